package com.bramenex.mojtermin.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.util.OnActiveFragment;

/**
 * The user's own records as three tabs: appointments, history and medications. Back presses and
 * the search text from the options menu go to the tab that is showing.
 */
public class MeFragment extends Fragment implements OnActiveFragment, SearchView.OnQueryTextListener {

    @BindView(R.id.meTabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.meViewPager)
    ViewPager mViewPager;

    /**
     * Set each time the options menu is created. It is null before that.
     */
    SearchView mSearchView;

    /**
     * The tab fragments by position, as the pager's fragment manager holds them; a slot is null
     * until the pager has created that tab.
     */
    Fragment[] mPages = new Fragment[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this, view);

        // Without this, onCreateOptionsMenu is never called for this fragment, so the search field
        // would not be hooked up.
        setHasOptionsMenu(true);

        // The child fragment manager keeps the tabs inside this fragment, so they go away with it;
        // tabs of an earlier view are forgotten, as the pager makes new ones.
        mPages = new Fragment[3];
        mViewPager.setAdapter(new MePagerAdapter(getChildFragmentManager()));
        // The adapter must be set first. setupWithViewPager builds the tabs from the adapter's
        // count and getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        mSearchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mSearchView.setOnQueryTextListener(this);
        // The hint is the localized search text with "..." added.
        mSearchView.setQueryHint(getString(R.string.search) + "...");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit and every keystroke both go to the showing tab, so its list filters as the user
        // types.
        return onQueryTextEntered(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return onQueryTextEntered(query);
    }

    /**
     * The tab showing now, or null before the pager has created it.
     */
    OnActiveFragment getVisiblePage() {
        // getCurrentItem stays within 0..2, which matches mPages. The cast throws if a tab
        // fragment does not implement OnActiveFragment, so all three tabs must implement it.
        return (OnActiveFragment) mPages[mViewPager.getCurrentItem()];
    }

    /**
     * The showing tab decides: false when it used the press (closing its popup), true otherwise.
     */
    @Override
    public boolean onBackPressed() {
        OnActiveFragment page = getVisiblePage();
        // A tab not created yet cannot have used the press, so the host goes on with its own back
        // behaviour.
        return page == null || page.onBackPressed();
    }

    @Override
    public boolean onQueryTextEntered(String query) {
        OnActiveFragment page = getVisiblePage();
        // With no tab yet, the query is reported as handled without filtering anything.
        return page == null || page.onQueryTextEntered(query);
    }

    class MePagerAdapter extends FragmentPagerAdapter {

        MePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // This position order must match getPageTitle, because mPages is indexed by position.
            // Any position above 1 gives the medications tab.
            if (position == 0) return new MyAppointmentsFragment();
            else if (position == 1) return new MyHistoryFragment();
            else return new MyMedicationsFragment();
        }

        /**
         * Records the fragment for the position, whether newly made by getItem or already held by
         * the fragment manager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mPages[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count follows the array length. Adding a tab means growing mPages both here
            // and in onCreateView, and extending getItem and getPageTitle.
            return mPages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) return getString(R.string.me_tab_appointments);
            else if (position == 1) return getString(R.string.me_tab_history);
            else return getString(R.string.me_tab_medications);
        }
    }
}
