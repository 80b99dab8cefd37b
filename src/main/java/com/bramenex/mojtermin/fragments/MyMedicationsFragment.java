/*
 * Shows the signed-in user's medications as a pull-to-refresh list grouped under acute, chronic
 * and narcotic headers, with a popup for one entry's details. onCreateView binds the views, builds
 * the adapter and popup, and starts loader 0 only for users marked as QR-authenticated. The
 * loader's listener callbacks drive the refresh spinner, and onLoadFinished sorts, groups and
 * hands the rows to the adapter. The popup is owned by the fragment: a row click fills and shows
 * it, and it is closed by its button, a downward swipe, the back key or the view being destroyed.
 */
package com.bramenex.mojtermin.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;
import com.bramenex.mojtermin.adapters.holders.ExpandableListViewHeaderHolders;
import com.bramenex.mojtermin.adapters.holders.MedicationHolders;
import com.bramenex.mojtermin.enums.TherapyType;
import com.bramenex.mojtermin.listeners.OnSwipeTouchListener;
import com.bramenex.mojtermin.loaders.HttpLoader;
import com.bramenex.mojtermin.loaders.MedicationsLoader;
import com.bramenex.mojtermin.model.Medication;
import com.bramenex.mojtermin.util.OnActiveFragment;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.xml.GenericParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MyMedicationsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Medication>>, HttpLoader.OnLoaderListener, OnActiveFragment {


    /**
     * Filled by ButterKnife.bind in onCreateView, so these ids must exist in
     * fragment_my_medications.
     */
    @BindView(R.id.rvMedications)
    RecyclerView mRvMedications;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tvAccessInfoTitle)
    TextView mTvAccessInfoTitle;
    @BindView(R.id.tvAccessInfoMessage)
    TextView mTvAccessInfoMessage;
    @BindView(R.id.myMedicationsFragment)
    RelativeLayout mRelativeLayout;

    /**
     * Text views inside the popup layout, looked up in initPopUp and written by the row click
     * handler.
     */
    TextView mTvPrescribedDrug,mTvPrescribedDate,mTvIssuedDrug, mTvIssuedDate,mTvPharmacy,mTvMedicalNotes;

    GenericExpandableAdapter mMedicationsAdapter;
    /**
     * Made again with each view, and dismissed when the view goes.
     */
    PopupWindow mPopupWindow;

    Preferences mPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_medications, container, false);
        ButterKnife.bind(this, view);

        mPreferences = Preferences.getInstance(getContext());

        if(!mPreferences.getIsQRAuthenticatedUser()){
            mRvMedications.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mTvAccessInfoTitle.setVisibility(View.VISIBLE);
            mTvAccessInfoMessage.setVisibility(View.VISIBLE);
        }
        else {
            mRvMedications.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mTvAccessInfoTitle.setVisibility(View.GONE);
            mTvAccessInfoMessage.setVisibility(View.GONE);
        }

        mMedicationsAdapter = new GenericExpandableAdapter(getContext(), R.layout.header_expandable_list_view,
                R.layout.list_item_medication, ExpandableListViewHeaderHolders.HeaderHolder.class, MedicationHolders.ListItemHolder.class);

        // Runs only on a user click, which comes after initPopUp has set mPopupWindow and the
        // popup text views, so building the popup after this listener is safe.
        mMedicationsAdapter.setOnListItemClick(new GenericExpandableAdapter.SectionedViewHolder.OnItemClick<MedicationHolders.ListItem>() {
            @Override
            public void onClick(int position, MedicationHolders.ListItem data) {

                mPopupWindow.showAtLocation(mRelativeLayout, Gravity.BOTTOM, 0,0);

                Medication medication = data.medication;

                mTvPrescribedDrug.setText(medication.getPrescribedDrug());
                mTvPrescribedDate.setText(GenericParser.formatDate(medication.getPrescribedDate()));
                // Optional fields that are null are shown as "/" so that no stale text from an
                // earlier entry stays in the reused popup.
                if(medication.getIssuedDrug()!=null)
                    mTvIssuedDrug.setText(medication.getIssuedDrug());
                else
                    mTvIssuedDrug.setText("/");
                if(medication.getIssuedDate() != null)
                    mTvIssuedDate.setText(GenericParser.formatDate(medication.getIssuedDate()));
                else
                    mTvIssuedDate.setText("/");
                if(medication.getPharmacy() !=null)
                    mTvPharmacy.setText(medication.getPharmacy());
                else
                    mTvPharmacy.setText("/");
                if(medication.getMedicalNotes() !=null)
                    mTvMedicalNotes.setText(medication.getMedicalNotes());
                else
                    mTvMedicalNotes.setText("/");


            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvMedications.setLayoutManager(layoutManager);
        mRvMedications.setAdapter(mMedicationsAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);


        if(mPreferences.getIsQRAuthenticatedUser()){
            loadMedications(false);
        }

        initPopUp();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An open popup goes with the view it was shown over.
        mPopupWindow.dismiss();
    }

    /**
     * Pull-to-refresh always restarts the loader so that a new fetch replaces any cached result.
     */
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = () -> loadMedications(true);

    private void initPopUp(){

        // Inflated with no parent, so the popup's size comes from the MATCH_PARENT arguments
        // passed to the PopupWindow.
        View customView = View.inflate(getActivity().getApplicationContext(), R.layout.medication_popup, null);

        mPopupWindow = new PopupWindow(
                customView ,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        mPopupWindow.setAnimationStyle(R.style.Animation);

        // A downward swipe on the popup content closes it, as an alternative to the OK button.
        customView.setOnTouchListener(new OnSwipeTouchListener(getActivity().getParent()) {
            @Override
            public void onSwipeBottom() {
                if(mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();

                }
            }
        });

        Button btnOK = customView.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(v -> mPopupWindow.dismiss());

        mTvPrescribedDrug = customView.findViewById(R.id.tvPrescribedDrug);
        mTvPrescribedDate = customView.findViewById(R.id.tvPrescribedDate);
        mTvIssuedDrug = customView.findViewById(R.id.tvIssuedDrug);
        mTvIssuedDate = customView.findViewById(R.id.tvIssuedDate);
        mTvPharmacy = customView.findViewById(R.id.tvPharmacy);
        mTvMedicalNotes = customView.findViewById(R.id.tvMedicalNotes);

    }

    /**
     * initLoader reuses loader 0 and redelivers its last result if it already exists, for example
     * when the view is created again; restartLoader discards it and starts a new load.
     */
    void loadMedications(boolean restart) {
        if (restart) {
            getLoaderManager().restartLoader(0, null, this);
        } else {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public Loader<List<Medication>> onCreateLoader(int id, Bundle args) {
        MedicationsLoader medicationsLoader = new MedicationsLoader(getContext());
        // The fragment receives the loader's start and failure callbacks, which turn the refresh
        // spinner on and off.
        medicationsLoader.setOnLoaderListener(this);
        return medicationsLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<Medication>> loader, List<Medication> data) {
        // Sorting by Medication's natural order and then reversing gives descending order, and
        // that order is kept within each group below.
        Collections.sort(data);
        Collections.reverse(data);
        List<Medication> acuteTherapies = new ArrayList<>();
        List<Medication> chronicTherapies = new ArrayList<>();
        List<Medication> narcoticTherapies = new ArrayList<>();
        for (Medication medication: data) {
            // The type string is compared with the enum names; any value other than ACUTE or
            // CHRONIC falls into the narcotic group.
            if(medication.getTherapyType().equals(TherapyType.ACUTE.name())){
                acuteTherapies.add(medication);
            }
            else if(medication.getTherapyType().equals(TherapyType.CHRONIC.name())){
                chronicTherapies.add(medication);
            }
            else {
                narcoticTherapies.add(medication);

            }
        }

        // Empty groups get no header; for example types ACUTE, NARCOTIC, ACUTE give the rows:
        // acute header, two items, narcotic header, one item.
        List<GenericExpandableAdapter.DataHolder> dataHolders = new ArrayList<>();
        if(!acuteTherapies.isEmpty())
            createDataHolders(getString(R.string.acute), acuteTherapies, dataHolders);
        if(!chronicTherapies.isEmpty())
            createDataHolders(getString(R.string.chronic), chronicTherapies, dataHolders);
        if(!narcoticTherapies.isEmpty())
            createDataHolders(getString(R.string.narcotic), narcoticTherapies, dataHolders);

        mMedicationsAdapter.setData(dataHolders);
        // Stops the spinner that onStartLoading switched on.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Appends an expanded header followed by one list row per medication, in the given order, to
     * the shared row list.
     */
    private void createDataHolders(String title, List<Medication> medications, List<GenericExpandableAdapter.DataHolder> dataHolders){
        ExpandableListViewHeaderHolders.Header header = new ExpandableListViewHeaderHolders.Header(title, true);
        dataHolders.add(header);
        for (Medication medication : medications) {
            MedicationHolders.ListItem listItem = new MedicationHolders.ListItem(medication);
            dataHolders.add(listItem);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Medication>> loader) {

    }

    @Override
    public void onFailure(int statusCode, @NotNull String errorMessage) {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStartLoading() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public boolean onBackPressed() {

        if (mPopupWindow != null && mPopupWindow.isShowing()) { // Close popup if it's showing
            mPopupWindow.dismiss();
            return false;
        }else
            return true;
    }

    @Override
    public boolean onQueryTextEntered(String text) {
        mMedicationsAdapter.filter(text);
        return true;
    }
}
