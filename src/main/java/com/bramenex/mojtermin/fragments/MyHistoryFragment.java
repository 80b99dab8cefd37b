/*
 * Shows the user's past appointments in an expandable list grouped by appointment type, but only
 * for users whom Preferences marks as QR-authenticated; everyone else sees an access message
 * instead. Loading runs through the LoaderManager under loader id 0. onCreateView starts it with
 * initLoader, while swipe-to-refresh and a successful cancellation restart it.
 * HistoryAppointmentsLoader reports its start and its failures back through OnLoaderListener, and
 * those callbacks drive the refresh spinner. onLoadFinished sorts and reverses the result, buckets
 * it by type and flattens it into header and item holders for the adapter. Tapping an item opens a
 * full-screen popup, built once per view by initPopUp and filled from that appointment; OK, a
 * downward swipe, the back button or destruction of the view closes it.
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
import com.bramenex.mojtermin.loaders.HistoryAppointmentsLoader;
import com.bramenex.mojtermin.loaders.HttpLoader;
import com.bramenex.mojtermin.model.Appointment;
import com.bramenex.mojtermin.util.OnActiveFragment;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.xml.GenericParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment showing list of the user history
 */
public class MyHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Appointment>>,
    HttpLoader.OnLoaderListener, OnActiveFragment {

  /**
   * The fields with BindView are filled by ButterKnife.bind in onCreateView. The popup's views
   * further down live in the popup's own layout, so initPopUp looks them up by hand instead.
   */
  @BindView(R.id.rvHistory)
  RecyclerView mRvHistory;

  @BindView(R.id.swipe_layout)
  SwipeRefreshLayout mSwipeRefreshLayout;

  @BindView(R.id.tvAccessInfoTitle)
  TextView mTvAccessInfoTitle;

  @BindView(R.id.tvAccessInfoMessage)
  TextView mTvAccessInfoMessage;

  /**
   * Created anew in each onCreateView; it holds one flat list of section headers and appointment
   * items.
   */
  GenericExpandableAdapter mHistoryAdapter;

  @BindView(R.id.myHistoryFragment)
  RelativeLayout mRelativeLayout;

  /**
   * The popup's detail views are rewritten on every item click.
   */
  TextView mTvDate;

  TextView mTvResource;

  TextView mTvDescription;

  TextView mTvMedicalNotes;

  TextView mTvInstitution;

  TextView mTvSpecialty;

  HttpClient mHttpClient;
  Preferences mPreferences;
  PopupWindow mPopupWindow;
  Button mBtnOK;
  Button mBtnCancel;
  /**
   * The exam number of this appointment is what the popup's cancel button sends to the server.
   */
  Appointment mCurrentAppointment;
  ProgressBar mProgressCircle;
  ScrollView mSvAppointmentPopupContent;

  /**
   * Refreshing restarts the loader so a fresh request is made instead of handing back the data the
   * loader already has.
   */
  SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = () -> loadHistoryList(true);




  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    View view = inflater.inflate(R.layout.fragment_my_history, container, false);
    ButterKnife.bind(this, view);

    mHttpClient = HttpClient.getInstance(getContext());
    mPreferences = Preferences.getInstance(getContext());

    // The list and the access message are mutually exclusive: exactly one of the two groups is
    // visible, depending on the QR-authentication flag.
    if (!mPreferences.getIsQRAuthenticatedUser()) {
      mRvHistory.setVisibility(View.GONE);
      mSwipeRefreshLayout.setVisibility(View.GONE);
      mTvAccessInfoTitle.setVisibility(View.VISIBLE);
      mTvAccessInfoMessage.setVisibility(View.VISIBLE);
    } else {
      mRvHistory.setVisibility(View.VISIBLE);
      mSwipeRefreshLayout.setVisibility(View.VISIBLE);
      mTvAccessInfoTitle.setVisibility(View.GONE);
      mTvAccessInfoMessage.setVisibility(View.GONE);
    }

    // Pairs the header layout with the header holder class and the item layout with the
    // appointment holder class, matching the Header and ListItem entries that createDataHolders
    // produces.
    mHistoryAdapter = new GenericExpandableAdapter(getContext(), R.layout.header_expandable_list_view,
        R.layout.list_item_appointment, ExpandableListViewHeaderHolders.HeaderHolder.class,
        AppointmentHolders.ListItemHolder.class);

    // Set an interface implementation when the list item is clicked
    mHistoryAdapter.setOnListItemClick(new GenericExpandableAdapter.SectionedViewHolder.OnItemClick<AppointmentHolders.ListItem>() {
      @Override
      public void onClick(int position, AppointmentHolders.ListItem listItem) {
        // The popup views referenced below exist by the time this runs, because initPopUp is
        // called later in onCreateView but before any click can arrive.
        mPopupWindow.showAtLocation(mRelativeLayout, Gravity.BOTTOM, 0, 0);

        // Get appointment object from the list item and fill the popup with data
        Appointment appointment = listItem.appointment;

        mTvDate.setText(GenericParser.formatDate(appointment.getDate()));
        // Missing fields are shown as "/" rather than left blank.
        mTvResource.setText(appointment.getDoctor() != null ? appointment.getDoctor() : "/");
        mTvDescription.setText(appointment.getExamDescription() != null ? appointment.getExamDescription() : "/");
        mTvMedicalNotes.setText(appointment.getMedicalNotes() != null ? appointment.getMedicalNotes() : "/");
        mTvInstitution.setText(appointment.getInstitution() != null ? appointment.getInstitution() : "/");
        mTvSpecialty.setText(appointment.getSpecialty() != null ? appointment.getSpecialty() : "/");
        // History entries are read-only here, so the popup can be closed but the cancel action is
        // hidden.
        mBtnCancel.setVisibility(View.GONE);
      }
    });

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    mRvHistory.setLayoutManager(layoutManager);
    mRvHistory.setAdapter(mHistoryAdapter);
    mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    // Only authenticated users trigger a load. initLoader reuses an existing loader with id 0 and
    // its last result, for example when the view is recreated.
    if (mPreferences.getIsQRAuthenticatedUser()) {
      loadHistoryList(false);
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
   * Set up pop up
   */
  private void initPopUp() {
    // Initialize pop up
    View customView = View.inflate(getActivity().getApplicationContext(), R.layout.appointment_popup, null);

    // The popup belongs to this view and is dismissed when the view goes.
    mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // Set up animations for the pop up's appearance and disappearance
    mPopupWindow.setAnimationStyle(R.style.Animation);

    // Close the popup when the user swipes the view down
    customView.setOnTouchListener(new OnSwipeTouchListener(getActivity().getParent()) {
      // Closes the popup only if it is showing, so a swipe on a hidden popup does nothing.
      @Override
      public void onSwipeBottom() {
        if (mPopupWindow.isShowing()) {
          mPopupWindow.dismiss();
        }
      }
    });

    mBtnOK = customView.findViewById(R.id.btnOK);
    mBtnOK.setOnClickListener((view) -> {
      mPopupWindow.dismiss();
    });

    mBtnCancel = customView.findViewById(R.id.btnCancel);
    mBtnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hides the popup content and the OK button and shows the progress circle while the
        // request runs; both outcomes below undo this.
        setLoading(true);
        mHttpClient.cancelAppointment(mCurrentAppointment.getExamNumber(), new HttpClient.GenericXmlResponseHandler() {
          @Override
          public void onSuccess(byte[] responseBody) {
            super.onSuccess(responseBody);
            setLoading(false);
            // The popup may already have been closed by a swipe or the back button while the
            // request was in flight.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
              mPopupWindow.dismiss();
            }
            // Restarting the loader makes the list reflect the cancellation.
            loadHistoryList(true);
            Toast.makeText(getContext(), getString(R.string.appointment_cancelled), Toast.LENGTH_LONG).show();
          }

          @Override
          public void onFailure(int statusCode, String message) {
            super.onFailure(statusCode, message);
            setLoading(false);
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
              mPopupWindow.dismiss();
            }
            // The toast shows the failure message passed to the handler.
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
   * Load history list
   *
   * @param isReload Boolean arg to decide which loader method will be called
   */
  void loadHistoryList(boolean isReload) {
    // A reload discards the current loader and its data; otherwise an existing loader and its
    // result are kept.
    if (isReload) {
      getLoaderManager().restartLoader(0, null, this);
    } else {
      getLoaderManager().initLoader(0, null, this);
    }
  }

  /**
   * Set loading elements
   *
   * @param loading Set loading value
   */
  void setLoading(boolean loading) {
    // With true, only the progress circle is visible; with false, the content and OK return. The
    // cancel button's visibility is left as it is.
    mProgressCircle.setVisibility(loading ? View.VISIBLE : View.GONE);
    mSvAppointmentPopupContent.setVisibility(loading ? View.GONE : View.VISIBLE);
    mBtnOK.setVisibility(loading ? View.GONE : View.VISIBLE);
  }



  @Override
  public Loader<List<Appointment>> onCreateLoader(int id, Bundle args) {
    // Each loader gets this fragment as its listener, so onStartLoading and onFailure below drive
    // the swipe spinner.
    HistoryAppointmentsLoader historyAppointmentsLoader = new HistoryAppointmentsLoader(getContext());
    historyAppointmentsLoader.setOnLoaderListener(this);
    return historyAppointmentsLoader;
  }

  @Override
  public void onLoadFinished(Loader<List<Appointment>> loader, List<Appointment> data) {
    // Sort the appointment history records, then reverse their order
    Collections.sort(data);
    Collections.reverse(data);

    List<Appointment> specialistAppointments = new ArrayList<>();
    List<Appointment> diagnosticAppointments = new ArrayList<>();
    List<Appointment> stationaryAppointments = new ArrayList<>();
    List<Appointment> laboratoryAppointments = new ArrayList<>();

    // Group the incoming data by appointment type
    for (Appointment historyAppointment : data) {
      if (historyAppointment.getAppointmentType() != null) {
        switch (historyAppointment.getAppointmentType()) {
          case SPECIALIST:
            specialistAppointments.add(historyAppointment);
            break;
          case DIAGNOSTIC:
            diagnosticAppointments.add(historyAppointment);
            break;
          case STATIONARY:
            stationaryAppointments.add(historyAppointment);
            break;
          case LABORATORY:
            laboratoryAppointments.add(historyAppointment);
            break;
          default:
            break;
        }
      }
    }

    List<GenericExpandableAdapter.DataHolder> dataHolders = new ArrayList<>();

    // Sections always appear in the order specialist, diagnostic, stationary, laboratory, and
    // empty groups get no header. For example, two specialist and one laboratory appointment give
    // five holders: header, item, item, header, item.
    if (!specialistAppointments.isEmpty()) {
      createDataHolders(getString(R.string.specialist_appointments), specialistAppointments, dataHolders);
    }
    if (!diagnosticAppointments.isEmpty()) {
      createDataHolders(getString(R.string.diagnostic_appointments), diagnosticAppointments, dataHolders);
    }
    if (!stationaryAppointments.isEmpty()) {
      createDataHolders(getString(R.string.stationary_appointments), stationaryAppointments, dataHolders);
    }
    if (!laboratoryAppointments.isEmpty()) {
      createDataHolders(getString(R.string.laboratory_appointments), laboratoryAppointments, dataHolders);
    }

    mHistoryAdapter.setData(dataHolders);

    // Stops the spinner that onStartLoading turned on.
    mSwipeRefreshLayout.setRefreshing(false);
  }

  /**
   * Create data holders
   *
   * @param typeOfAppointments       Type of appointment
   * @param historyAppointments      List of appointments
   * @param dataHolders              List of data
   */
  private void createDataHolders(String typeOfAppointments, List<Appointment> historyAppointments, List<GenericExpandableAdapter.DataHolder> dataHolders) {
    // The header is added first and is followed by its items in list order, so the items that
    // follow a header form that header's section in the flat list.
    ExpandableListViewHeaderHolders.Header header = new ExpandableListViewHeaderHolders.Header(typeOfAppointments, true);
    dataHolders.add(header);
    for (Appointment appointment : historyAppointments) {
      AppointmentHolders.ListItem listItem = new AppointmentHolders.ListItem(appointment, true);
      dataHolders.add(listItem);
    }
  }

  @Override
  public void onLoaderReset(Loader<List<Appointment>> loader) {
  }

  /**
   * A failed load only stops the spinner; no message is shown and the list keeps whatever it
   * showed before.
   */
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
    // Returns false when the back press was used up by closing the popup, and true to let the
    // caller navigate back.
    boolean callerMayGoBack = true;

    if (mPopupWindow != null && mPopupWindow.isShowing()) {
      callerMayGoBack = false;
      mPopupWindow.dismiss();
    }

    return callerMayGoBack;
  }

  @Override
  public boolean onQueryTextEntered(String query) {
    // Filtering is left entirely to the adapter, and the query always counts as handled.
    mHistoryAdapter.filter(query);
    return true;
  }
}
