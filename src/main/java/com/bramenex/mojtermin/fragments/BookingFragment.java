/*
 * Walks the user down a three-level list: municipalities, then institutions in the chosen one,
 * then that institution's doctors, where picking a doctor replaces this screen with a monthly
 * terms fragment. Each step sets mSearchState and mSelectedItem, then loadItems restarts loader 0
 * with them as arguments. onLoadFinished hands the results to the adapter and rewires the list's
 * click handlers for the current level. mPreviousSelectedItem keeps one step back, so the back key
 * and the two breadcrumb buttons return a level by restoring it. A search box filters the loaded
 * list, a long press on an institution shows its contact details in a popup, and the floating
 * button opens the personal medics activity.
 */
package com.bramenex.mojtermin.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramenex.mojtermin.PersonalMedicsActivity;
import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.SearchItemListAdapter;
import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.listeners.OnSwipeTouchListener;
import com.bramenex.mojtermin.loaders.BookingLoader;
import com.bramenex.mojtermin.loaders.HttpLoader;
import com.bramenex.mojtermin.model.Doctor;
import com.bramenex.mojtermin.model.Institution;
import com.bramenex.mojtermin.model.PersonalMedic;
import com.bramenex.mojtermin.model.SearchItem;
import com.bramenex.mojtermin.util.OnActiveFragment;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.xml.GeneralPractitionerParser;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BookingFragment extends Fragment implements OnActiveFragment, LoaderManager.LoaderCallbacks<List<SearchItem>>,
        HttpLoader
                .OnLoaderListener, SearchView.OnQueryTextListener {

    @BindView(R.id.bookingFragmentLinearLayout)
    LinearLayout mLinearLayout;

    @BindView(R.id.btnGeneralPractitionerBooking)
    FloatingActionButton mBtnGeneralPractitionerBooking;

    @BindView(R.id.btnMunicipality)
    Button mBtnMunicipality;

    @BindView(R.id.btnInstitution)
    Button mBtnInstitution;

    @BindView(R.id.lv)
    ListView mListView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.tvBookingLabel)
    TextView mTvBookingLabel;

    /**
     * These views live in the popup layout, not the fragment's root view, so initPopUp looks them
     * up by id instead of ButterKnife binding them.
     */
    TextView mTvAddress;
    TextView mTvEmail;
    TextView mTvPhoneNumber;
    TextView mTvClinicResourcesCount;

    Button mBtnOK;

    /**
     * The item whose id goes to the loader as "selected_id"; null sends -1.
     */
    SearchItem mSelectedItem;
    /**
     * The selection held just before the latest list click. Only one earlier item is kept, and
     * restoring it does not change it.
     */
    SearchItem mPreviousSelectedItem;
    Long mInstitutionId;
    /**
     * Both names are kept in fields so onViewCreated can put them back on the breadcrumb buttons
     * when the view is rebuilt. They stay null until a municipality or institution is picked.
     */
    String municipalityName;
    String institutionName;

    SearchView mSearchView;

    /**
     * Made again with each view, and dismissed when the view goes; onBackPressed checks it for
     * null before dismissing.
     */
    PopupWindow mPopupWindow;

    /**
     * The three list levels; loadItems passes the name through toString and onCreateLoader reads
     * it back with valueOf.
     */
    public static enum SearchState {
        CITIES,
        INSTITUTIONS,
        DOCTORS
    };

    /**
     * Stays null until the first onViewCreated and is kept when the view is rebuilt, so the user
     * returns to the level they left.
     */
    SearchState mSearchState;
    /**
     * The terms fragment shown over this one; while it is non-null, onBackPressed hands the back
     * key to it.
     */
    OnActiveFragment mCurrentFragment;
    SearchItemListAdapter mListAdapter;
    HttpClient mHttpClient;
    Preferences mPreferences;
    SearchView.SearchAutoComplete mSearchTextView;

    /**
     * Municipality breadcrumb: goes back to the municipality list and restores the earlier
     * selection.
     */
    View.OnClickListener mOnCityBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mSelectedItem = mPreviousSelectedItem;
            mSearchState = SearchState.CITIES;
            loadItems(true);
        }
    };

    /**
     * Institution breadcrumb, shown only on the doctors level, where the restored item is the one
     * chosen before the institution, so institutions reload for that parent.
     */
    View.OnClickListener mOnInstitutionBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mSelectedItem = mPreviousSelectedItem;
            mSearchState = SearchState.INSTITUTIONS;
            loadItems(true);
        }
    };

    /**
     * Pull to refresh reloads whatever level is showing.
     */
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = () -> {
        loadItems(true);
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setHasOptionsMenu makes the host call onCreateOptionsMenu. addGpIcon needs mPreferences,
        // so it runs after getInstance.
        View rootView = inflater.inflate(R.layout.booking_fragment, container, false);
        ButterKnife.bind(this, rootView);

        mHttpClient = HttpClient.getInstance(getContext());
        mPreferences = Preferences.getInstance(getContext());

        setHasOptionsMenu(true);
        addGpIcon();
        initPopUp();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An open popup goes with the view it was shown over.
        mPopupWindow.dismiss();
    }

    /**
     * A new adapter is made with each view, and the load is restarted so it fills that adapter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mBtnMunicipality.setOnClickListener(mOnCityBtnClickListener);
        mBtnInstitution.setOnClickListener(mOnInstitutionBtnClickListener);

        mListAdapter = new SearchItemListAdapter(getContext());
        mListView.setAdapter(mListAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // The default applies only on first creation; a rebuilt view keeps the level it had.
        if (mSearchState == null) {
            mSearchState = SearchState.CITIES;
        }
        // A view made again means the terms screen is no longer on top of this one.
        mCurrentFragment = null;

        mBtnMunicipality.setText(municipalityName);
        mBtnInstitution.setText(institutionName);

        loadItems(true);
    }

    /**
     * Builds a full-screen popup. setFocusable lets it take touches and keys while shown. A
     * downward swipe or the OK button dismisses it, and onInstitutionLongClick fills the text
     * views.
     */
    private void initPopUp() {
        View popupView = View.inflate(getActivity().getApplicationContext(), R.layout.institution_popup, null);
        mPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mPopupWindow.setAnimationStyle(R.style.Animation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();

        popupView.setOnTouchListener(new OnSwipeTouchListener(getActivity().getParent()) {
            public void onSwipeBottom() {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        mBtnOK = popupView.findViewById(R.id.btnOK);
        mBtnOK.setOnClickListener(v -> mPopupWindow.dismiss());
        mTvAddress = popupView.findViewById(R.id.tvAddress);
        mTvEmail = popupView.findViewById(R.id.tvEmail);
        mTvPhoneNumber = popupView.findViewById(R.id.tvPhoneNumber);
        mTvClinicResourcesCount = popupView.findViewById(R.id.tvClinicResources);
    }

    /**
     * Shows the refresh indicator, then opens the personal medics activity.
     */
    @OnClick(R.id.btnGeneralPractitionerBooking)
    public void onGeneralPractitionerBooking(FloatingActionButton button) {
        mSwipeRefreshLayout.setRefreshing(true);
        startPersonalMedicsActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hooks the toolbar search view to this fragment as its query listener. The submit button is
     * off because every keystroke already filters.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search) + "...");
        mSearchTextView = mSearchView.findViewById(R.id.search_src_text);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Submitting filters the same way typing does; returning true marks the query as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        mListAdapter.getFilter().filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        mListAdapter.getFilter().filter(query);
        return true;
    }

    /**
     * Returns true only when the caller may do its own back step. The checks run in order: the
     * popup first, then a shown terms fragment, then the list level. Example: on DOCTORS, back
     * restores the earlier item, switches to INSTITUTIONS, reloads and returns false.
     */
    @Override
    public boolean onBackPressed() {
        boolean callerMayGoBack = false;

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else if (mCurrentFragment != null) {
            // The terms fragment agreed to go back. The reference is dropped and the list is
            // reloaded, and the caller then pops the back stack.
            if (mCurrentFragment.onBackPressed()) {
                mCurrentFragment = null;
                loadItems(true);
                callerMayGoBack = true;
            }
        } else {
            if (mSearchState == SearchState.CITIES) {
                callerMayGoBack = true;
            } else if (mSearchState == SearchState.INSTITUTIONS) {
                mSelectedItem = mPreviousSelectedItem;
                mSearchState = SearchState.CITIES;
                loadItems(true);
            } else if (mSearchState == SearchState.DOCTORS) {
                mSelectedItem = mPreviousSelectedItem;
                mSearchState = SearchState.INSTITUTIONS;
                loadItems(true);
            }
        }
        return callerMayGoBack;
    }

    /**
     * Queries from the host's own search route go through the same adapter filter.
     */
    @Override
    public boolean onQueryTextEntered(String query) {
        mListAdapter.getFilter().filter(query);
        return true;
    }

    /**
     * Unpacks the bundle built by loadItems, where a selected_id of -1 means nothing is chosen.
     * This fragment registers as the loader's listener, so it receives onFailure and
     * onStartLoading.
     */
    @Override
    public Loader<List<SearchItem>> onCreateLoader(int id, Bundle args) {

        SearchState state = SearchState.valueOf(args.getString("search_state"));
        Long itemId = args.getLong("selected_id");
        BookingLoader bookingLoader = new BookingLoader(getContext(), state, itemId);
        bookingLoader.setOnLoaderListener(this);
        return bookingLoader;
    }

    /**
     * Items go into the adapter before the level setup, because that setup calls
     * notifyDataSetChanged and resets the scroll to the new data.
     */
    @Override
    public void onLoadFinished(Loader<List<SearchItem>> loader, List<SearchItem> items) {

        mListAdapter.setItems(items);
        if (mSearchState == SearchState.CITIES) {
            setMunicipalityListView();
        } else if (mSearchState == SearchState.INSTITUTIONS) {
            setInstitutionsListView();
        } else if (mSearchState == SearchState.DOCTORS) {
            setDoctorsListView();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<List<SearchItem>> loader) {
    }

    /**
     * A failed load only stops the indicator, so the list keeps its previous items.
     */
    @Override
    public void onFailure(int statusCode, @NotNull String error) {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStartLoading() {
    }

    /**
     * Saves the current selection as the earlier one, takes the clicked municipality, shows it on
     * the breadcrumb and moves down to institutions.
     */
    final AdapterView.OnItemClickListener onMunicipalityClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mPreviousSelectedItem = mSelectedItem;
            mSelectedItem = (SearchItem) mListAdapter.getItem(position);
            mBtnMunicipality.setText(mSelectedItem.getTitle());
            municipalityName = mSelectedItem.getTitle();
            mSearchState = SearchState.INSTITUTIONS;
            loadItems(true);
        }
    };

    /**
     * Same step one level down: records the institution and its name, then loads its doctors.
     */
    final AdapterView.OnItemClickListener onInstitutionClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mPreviousSelectedItem = mSelectedItem;
            mSelectedItem = (SearchItem) mListAdapter.getItem(position);
            mInstitutionId = mSelectedItem.getItemId();
            mBtnInstitution.setText(mSelectedItem.getTitle());
            institutionName = mSelectedItem.getTitle();
            mSearchState = SearchState.DOCTORS;
            loadItems(true);
        }
    };

    /**
     * Items on the institution level must be Institution instances for this cast. A missing field
     * shows as "/". Returning true consumes the press, so the item click does not also fire.
     */
    final AdapterView.OnItemLongClickListener onInstitutionLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

            mPopupWindow.showAtLocation(mLinearLayout, Gravity.BOTTOM, 0, 0);

            Institution institution = (Institution) mListAdapter.getItem(position);

            mTvAddress.setText((institution.getAddress() != null) ? institution.getAddress() : "/");
            mTvEmail.setText(institution.getEmail() != null ? institution.getEmail() : "/");
            mTvPhoneNumber.setText((institution.getPhoneNumber() != null) ? institution.getPhoneNumber() : "/");
            mTvClinicResourcesCount.setText((institution.getClinicResourcesCount() != null) ? institution.getClinicResourcesCount() : "/");
            return true;
        }
    };

    final AdapterView.OnItemClickListener onDoctorClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            startDoctorTermsFragment((Doctor) mListAdapter.getItem(position));
        }
    };

    /**
     * mCurrentFragment is set before the commit so onBackPressed delegates to the new fragment.
     * replace plus addToBackStack lets a back pop return to this list.
     */
    void startDoctorTermsFragment(Doctor doctor) {

        MonthlyTermsFragment fragment = new MonthlyTermsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);
        bundle.putBoolean("accessedFromGpClick", false);
        fragment.setArguments(bundle);
        mCurrentFragment = fragment;

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The activity gets only the accessedFromGpClick flag, set to true.
     */
    private void startPersonalMedicsActivity() {
        PersonalMedic personalMedic = new PersonalMedic();
        personalMedic.setGpName(mPreferences.getGp());
        personalMedic.setGpId(mPreferences.getGpId());
        personalMedic.setDentistName(mPreferences.getDentist());
        personalMedic.setDentistId(mPreferences.getDentistId());
        personalMedic.setGynecologistName(mPreferences.getGynecologist());
        personalMedic.setGynecologistId(mPreferences.getGynecologistId());

        Intent intent = new Intent(getContext(), PersonalMedicsActivity.class);
        intent.putExtra("accessedFromGpClick", true);
        startActivity(intent);
    }

    /**
     * On success, the XML reply is parsed into a Doctor and opens its terms fragment. On failure,
     * the error text is shown as a toast. Both paths stop the refresh indicator.
     */
    void getPersonalMedicsAvailableTerms(String personalMedicId) {
        mHttpClient.getMyPersonalMedicsAvailableTerms(personalMedicId, new HttpClient.GenericXmlResponseHandler() {

            @Override
            public void onSuccess(byte[] xml) {
                super.onSuccess(xml);

                mSwipeRefreshLayout.setRefreshing(false);
                Doctor doctor = new GeneralPractitionerParser().parseXml(xml);
                startDoctorTermsFragment(doctor);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                super.onFailure(statusCode, error);
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * reload true restarts loader 0 so the new arguments take effect; false uses initLoader, which
     * keeps an existing loader and its old arguments. Example: after a municipality with id 12 is
     * picked, args are search_state "INSTITUTIONS" and selected_id 12.
     */
    public void loadItems(boolean reload) {

        mSwipeRefreshLayout.setRefreshing(true);
        Bundle args = new Bundle();
        args.putString("search_state", mSearchState.toString());
        long id = -1;
        if (mSelectedItem != null) {
            id = mSelectedItem.getItemId();
        }
        args.putLong("selected_id", id);

        if (reload) {
            getLoaderManager().restartLoader(0, args, this);
        } else {
            getLoaderManager().initLoader(0, args, this);
        }
    }

    /**
     * On the top level both breadcrumbs are hidden and long press is off. Posting setSelection(0)
     * lets the list take in the new data before it scrolls to the top.
     */
    public void setMunicipalityListView() {
        mTvBookingLabel.setText(getString(R.string.municipality));
        mBtnMunicipality.setVisibility(View.GONE);
        mBtnInstitution.setVisibility(View.GONE);
        mListView.setOnItemClickListener(onMunicipalityClick);
        mListView.setOnItemLongClickListener(null);
        mListAdapter.notifyDataSetChanged();
        mListView.postDelayed(() -> mListView.setSelection(0), 1);
    }

    /**
     * Only the municipality breadcrumb shows here, and long press opens the institution popup.
     */
    public void setInstitutionsListView() {
        mTvBookingLabel.setText(getString(R.string.institution));
        mBtnInstitution.setVisibility(View.GONE);
        mBtnMunicipality.setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(onInstitutionClick);
        mListView.setOnItemLongClickListener(onInstitutionLongClick);
        mListAdapter.notifyDataSetChanged();
        mListView.postDelayed(() -> mListView.setSelection(0), 1);
    }

    /**
     * Both breadcrumbs show, so either upper level can be reached in one tap.
     */
    public void setDoctorsListView() {
        mTvBookingLabel.setText(getString(R.string.doctor));
        mBtnMunicipality.setVisibility(View.VISIBLE);
        mBtnInstitution.setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(onDoctorClick);
        mListView.setOnItemLongClickListener(null);
        mListAdapter.notifyDataSetChanged();
        mListView.postDelayed(() -> mListView.setSelection(0), 1);
    }

    /**
     * "sr" and "en" get their own icons; any other language value falls through to the Cyrillic
     * icon.
     */
    private void addGpIcon() {
        if (mPreferences.getLanguage().equals("sr")) // SRP
            mBtnGeneralPractitionerBooking.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gp_icon_srb));
        else if (mPreferences.getLanguage().equals("en")) // ENG
            mBtnGeneralPractitionerBooking.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gp_icon));
        else // SRP_CYRILLIC
            mBtnGeneralPractitionerBooking.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gp_icon_srb_cyrillic));
    }
}
