/*
 * Shows the user's appointments as an expandable list with upcoming and past sections, loaded
 * through a loader and reloaded by pull-to-refresh. onCreateView binds the views, wires an adapter
 * whose item click fills and shows a bottom popup, starts the loader and then builds that popup.
 * onLoadFinished splits the loaded list around the current time, sorts each part and hands the
 * adapter a flat list of header and item holders. The popup, its text views and
 * mCurrentAppointment are state shared between the item click handler, the popup's buttons and
 * setLoading. A successful cancel request restarts the loader so the list is fetched anew.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;
import com.bramenex.mojtermin.adapters.holders.AppointmentHolders;
import com.bramenex.mojtermin.adapters.holders.ExpandableListViewHeaderHolders;
import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.listeners.OnSwipeTouchListener;
import com.bramenex.mojtermin.loaders.GPAppointmentsLoader;
import com.bramenex.mojtermin.loaders.HttpLoader;
import com.bramenex.mojtermin.model.Appointment;
import com.bramenex.mojtermin.util.OnActiveFragment;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.xml.GenericParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MyAppointmentsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Appointment>>, HttpLoader.OnLoaderListener, OnActiveFragment {
    GenericExpandableAdapter mAppointmentsAdapter;
    HttpClient mHttpClient;
    Preferences mPreferences;
    Button mBtnCancel;
    Button mBtnOK;
    /**
     * Set by the list item click and read by the cancel button, so the cancel request always
     * targets the appointment last opened in the popup.
     */
    Appointment mCurrentAppointment;
    ScrollView mSvAppointmentPopupContent;
    @BindView(R.id.rvAppointments) RecyclerView mRvAppointments;
    @BindView(R.id.swipe_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar mProgressCircle;
    @BindView(R.id.myAppointmentsFragment) RelativeLayout mRelativeLayout;
    TextView mTvDate;
    TextView mTvResource;
    TextView mTvDescription;
    TextView mTvMedicalNotes;
    TextView mTvInstitution;
    TextView mTvSpecialty;
    /**
     * Made again with each view, and dismissed when the view goes.
     */
    PopupWindow mPopupWindow;
    /**
     * Pull-to-refresh restarts the loader, so it fetches fresh data instead of handing back the
     * loader's last result.
     */
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = () -> loadAppointments(true);

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_appointments, container, false);
        ButterKnife.bind(this, view);
        mPreferences = Preferences.getInstance(getContext());
        mHttpClient = HttpClient.getInstance(getContext());
        mAppointmentsAdapter = new GenericExpandableAdapter(getContext(),
                R.layout.header_expandable_list_view, R.layout.list_item_appointment, ExpandableListViewHeaderHolders.HeaderHolder.class, AppointmentHolders.ListItemHolder.class);
        mAppointmentsAdapter.setOnListItemClick(new GenericExpandableAdapter.SectionedViewHolder.OnItemClick<AppointmentHolders.ListItem>() {
            @Override public void onClick(int position, AppointmentHolders.ListItem data) {
                // One popup is reused for every item, so each click overwrites every field; a
                // missing value shows as "/" rather than keeping the text of the appointment
                // opened before.
                mPopupWindow.showAtLocation(mRelativeLayout, Gravity.BOTTOM, 0, 0);
                Appointment ap = data.appointment;
                mTvDate.setText(GenericParser.formatDate(ap.getDate()));
                mTvResource.setText(ap.getDoctor() != null ? ap.getDoctor() : "/");
                mTvDescription.setText(ap.getExamDescription()!=null?ap.getExamDescription():"/");
                mTvMedicalNotes.setText(ap.getMedicalNotes()!=null?ap.getMedicalNotes():"/");
                mTvInstitution.setText(ap.getInstitution()!=null?ap.getInstitution():"/");
                mTvSpecialty.setText(ap.getSpecialty()!=null?ap.getSpecialty():"/");
                mCurrentAppointment = ap;
                // Only future appointments marked as cancellable can be cancelled
                if (!mCurrentAppointment.getCancellable() || mCurrentAppointment.getDate().before(new Date())) {
                    mBtnCancel.setVisibility(View.GONE);
                } else {
                    mBtnCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvAppointments.setLayoutManager(layoutManager);
        mRvAppointments.setAdapter(mAppointmentsAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // Passing false uses initLoader, which reuses an existing loader with id 0 and its last
        // result (for example when the view is recreated) instead of fetching again.
        loadAppointments(false);
        // Assigns the popup and the fields that the click handler and setLoading use; these are in
        // place before any click, since clicks come only after the view is returned.
        initPopUp();
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // An open popup goes with the view it was shown over.
        mPopupWindow.dismiss();
    }

    private void initPopUp() {
        // The popup content has no parent, so the window size is given explicitly as full width
        // and height on the next line.
        View customView = View.inflate(getActivity().getApplicationContext(), R.layout.appointment_popup, null);
        mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.Animation);
        // A downward swipe over the popup content closes it, but only while it is showing.
        customView.setOnTouchListener(new OnSwipeTouchListener(getActivity().getParent()) {
            @Override public void onSwipeBottom() {
                if (mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });
        mBtnOK = customView.findViewById(R.id.btnOK);
        mBtnOK.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
        mBtnCancel = customView.findViewById(R.id.btnCancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Hides the content and both buttons behind the progress circle for the duration
                // of the request.
                setLoading(true);
                mHttpClient.cancelAppointment(mCurrentAppointment.getExamNumber(), new HttpClient.GenericXmlResponseHandler() {
                    @Override public void onSuccess(byte[] responseBody) {
                        super.onSuccess(responseBody);
                        // This makes the cancel button visible again whatever the appointment
                        // allows; the popup is closed just after, and the next item click sets the
                        // button's visibility anew.
                        setLoading(false);
                        if (mPopupWindow != null && mPopupWindow.isShowing())
                            mPopupWindow.dismiss();
                        // Restarts the loader so the cancelled appointment is fetched again from
                        // the server rather than edited locally, unless the screen was left
                        // meanwhile.
                        if (!isAdded()) return;
                        loadAppointments(true);
                        Toast.makeText(getContext(), getString(R.string.appointment_cancelled), Toast.LENGTH_LONG).show();
                    }

                    @Override public void onFailure(int statusCode, String message) {
                        // As with success, the loading state is cleared and the popup closed
                        // before the fragment is checked, since those are popup views held in
                        // fields.
                        super.onFailure(statusCode, message);
                        setLoading(false);
                        if (mPopupWindow != null && mPopupWindow.isShowing())
                            mPopupWindow.dismiss();
                        // The server's error message is shown to the user as is.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        mTvDate = customView.findViewById(R.id.tvDate);
        mTvResource = customView.findViewById(R.id.tvResource);
        mTvDescription = customView.findViewById(R.id.tvDescription);
        mTvMedicalNotes = customView.findViewById(R.id.tvMedicalNotes);
        mTvInstitution = customView.findViewById(R.id.tvInstitution);
        mTvSpecialty = customView.findViewById(R.id.tvSpecialty);
        mProgressCircle = customView.findViewById(R.id.progressCircle);
        mSvAppointmentPopupContent = customView.findViewById(R.id.svAppointmentPopupContent);
    }

    /**
     * Switches the popup between the progress circle and its content; with false, both buttons
     * become visible.
     */
    void setLoading(boolean isLoading) {
        mProgressCircle.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mSvAppointmentPopupContent.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mBtnOK.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mBtnCancel.setVisibility(!isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Id 0 is the only loader here. restartLoader discards the current one and builds a new one
     * through onCreateLoader, while initLoader keeps an existing one.
     */
    void loadAppointments(boolean reloading) {
        if (reloading)
            getLoaderManager().restartLoader(0, null, this);
        else getLoaderManager().initLoader(0, null, this);
    }

    @Override public Loader<List<Appointment>> onCreateLoader(int id, Bundle args) {
        // The fragment is also set as the loader's listener, so onStartLoading and onFailure below
        // drive the refresh spinner.
        GPAppointmentsLoader appointmentsLoader = new GPAppointmentsLoader(getContext());
        appointmentsLoader.setOnLoaderListener(this);
        return appointmentsLoader;
    }

    /**
     * An appointment dated exactly now is not after now and lands in the past section. Each
     * section is sorted by Appointment's own ordering, and the past one is then reversed. A
     * section with no appointments gets no header, so an empty result gives the adapter an empty
     * list.
     */
    @Override public void onLoadFinished(Loader<List<Appointment>> loader, List<Appointment> data) {
        Date dateNow = new Date();
        List<Appointment> upcomingAppointments = new ArrayList<>();
        List<Appointment> pastAppointments = new ArrayList<>();
        // The loader's list is iterated directly, so onLoadFinished expects a non-null list and a
        // non-null date on every appointment.
        for (Appointment appointment : data) {
            if (appointment.getDate().after(dateNow))
                upcomingAppointments.add(appointment);
            else pastAppointments.add(appointment);
        }
        List<GenericExpandableAdapter.DataHolder> dataHolders = new ArrayList<>();
        if (!upcomingAppointments.isEmpty()) {
            Collections.sort(upcomingAppointments);
            createDataHolders(getString(R.string.upcoming), upcomingAppointments, dataHolders);
        }
        if (!pastAppointments.isEmpty()) {
            Collections.sort(pastAppointments);
            Collections.reverse(pastAppointments);
            createDataHolders(getString(R.string.past), pastAppointments, dataHolders);
        }
        mAppointmentsAdapter.setData(dataHolders);
        // Loading is complete, so the spinner that onStartLoading turned on is stopped.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Appends one header and then one item per appointment to the shared list. For example, two
     * upcoming and one past appointment give five holders: upcoming header, two items, past
     * header, one item.
     */
    private void createDataHolders(String title, List<Appointment> appointments, List<GenericExpandableAdapter.DataHolder> dataHolders) {
        ExpandableListViewHeaderHolders.Header header = new ExpandableListViewHeaderHolders.Header(title, true);
        dataHolders.add(header);
        for (Appointment appointment : appointments) {
            AppointmentHolders.ListItem listItem = new AppointmentHolders.ListItem(appointment, false);
            dataHolders.add(listItem);
        }
    }

    /**
     * Nothing is released here; the adapter keeps the data it was last given.
     */
    @Override public void onLoaderReset(Loader<List<Appointment>> loader) {
    }

    // Returns false when the back press was consumed by closing the popup
    @Override public boolean onBackPressed() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return false;
        } else {
            // True lets the caller carry on with its own back handling when no popup is open.
            return true;
        }
    }

    @Override public boolean onQueryTextEntered(String query) {
        // Filtering is left to the adapter, and the query is always reported as handled.
        mAppointmentsAdapter.filter(query);
        return true;
    }

    @Override public void onFailure(int statusCode, @NotNull String errorMessage) {
        // A loader failure only stops the spinner; the current list is left as it was and no
        // message is shown.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override public void onStartLoading() {
        // Called when the loader begins a fetch, including initial loads that did not come from a
        // pull gesture.
        mSwipeRefreshLayout.setRefreshing(true);
    }
}
