/*
 * Inflates the profile layout, binds its tab strip and pager, and gives the pager an adapter that
 * makes the contact info and password fragments when they are first shown. The tab strip then
 * builds its tabs from the adapter's count and titles.
 */
package com.bramenex.mojtermin.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;

/**
 * The user's profile as two tabs: contact info and password change.
 */
public class ProfileFragment extends Fragment {

    @BindView(R.id.profileTabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.profileViewPager)
    ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Both fields stay null until this bind, so it has to come before the pager and the tab
        // strip are used.
        ButterKnife.bind(this, view);

        // The child fragment manager keeps the tabs inside this fragment, so they go away with it.
        mViewPager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager()));
        // This comes after setAdapter so the tab strip can read the two titles from the adapter
        // that is already set.
        mTabLayout.setupWithViewPager(mViewPager);
        return view;
    }

    class ProfilePagerAdapter extends FragmentPagerAdapter {

        ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the password tab; getCount keeps the pager asking
            // only for 0 and 1.
            if (position == 0) return new UpdateContactInfoFragment();
            else return new ChangePasswordFragment();
        }

        @Override
        public int getCount() {
            // This must match the branches in getItem and getPageTitle; a third tab needs all
            // three changed together.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) return getString(R.string.contact_info);
            else return getString(R.string.change_password);
        }
    }
}
