/*
 * Shows a month calendar of general practitioner appointments and, when a day is picked, a
 * full-screen popup listing that day's appointments grouped by doctor. onCreateView configures the
 * calendar, starts a GPAppointmentsLoader and builds the popup. onLoadFinished groups the loaded
 * appointments by calendar day into dayToAppointmentListMap and replaces the day decorators, which
 * color days with upcoming or past appointments and disable the rest. The date listener then reads
 * that map and feeds header and item holders to a GenericExpandableAdapter. The popup and its
 * adapter are made once per view and reused for each selection.
 */
package com.bramenex.mojtermin.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;
import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;
import com.bramenex.mojtermin.adapters.holders.CalendarAppointmentHolders;
import com.bramenex.mojtermin.adapters.holders.ExpandableListViewHeaderHolders;
import com.bramenex.mojtermin.listeners.OnSwipeTouchListener;
import com.bramenex.mojtermin.loaders.GPAppointmentsLoader;
import com.bramenex.mojtermin.loaders.HttpLoader;
import com.bramenex.mojtermin.model.Appointment;
import com.bramenex.mojtermin.util.OnActiveFragment;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.xml.GenericParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CalendarFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Appointment>>, HttpLoader.OnLoaderListener, OnActiveFragment {

    @BindView(R.id.calendarView)
    MaterialCalendarView mCalendarView;
    @BindView(R.id.progressCircle)
    ProgressBar mProgressCircle;
    @BindView(R.id.calendarFragment)
    FrameLayout mFrameLayout;
    /**
     * Made again with each view, and dismissed when the view goes.
     */
    PopupWindow mPopupWindow;
    GenericExpandableAdapter mCalendarAppointmentsAdapter;
    RecyclerView mRvCalendarAppointments;
    TextView mTvAppointmentsForDate;
    /**
     * Keyed by CalendarDay, so appointments on the same day at different times share one list; it
     * is rebuilt from scratch on each finished load and read by the date listener.
     */
    Map<CalendarDay, List<Appointment>> dayToAppointmentListMap;
    Preferences mPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        ButterKnife.bind(this, view);
        mPreferences = Preferences.getInstance(getContext());

        // Weeks start on Monday in month mode, and the month titles and weekday labels are taken
        // from the app's string arrays.
        mCalendarView.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        String[] months = getResources().getStringArray(R.array.months);
        String[] weekDays = getResources().getStringArray(R.array.week_days_abbreviations);
        mCalendarView.setTitleFormatter(new MonthArrayTitleFormatter(months));
        mCalendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(weekDays));
        mCalendarView.setOnDateChangedListener(onDateSelectedListener);

        // If a loader with id 0 already exists, for example after the view is recreated,
        // LoaderManager reuses it and delivers its result again instead of calling onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
        // The popup must exist before any date can be selected or the view destroyed, since both
        // use mPopupWindow without a null check.
        initPopUp();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An open popup goes with the view it was shown over.
        mPopupWindow.dismiss();
    }

    private void initPopUp() {

        View customView = View.inflate(getActivity().getApplicationContext(), R.layout.calendar_appointment_popup,null);

        // Full size in both directions, so it covers the calendar until a swipe down, the OK
        // button or the back press dismisses it.
        mPopupWindow = new PopupWindow(customView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        mPopupWindow.setAnimationStyle(R.style.Animation);

        customView.setOnTouchListener(new OnSwipeTouchListener(getActivity().getParent()) {
            @Override
            public void onSwipeBottom() {
                if (mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });

        Button btnOK = customView.findViewById(R.id.btnOK);

        btnOK.setOnClickListener(v -> mPopupWindow.dismiss());

        // Header rows and appointment rows get separate layouts and holder classes, and this one
        // adapter serves every later selection.
        mCalendarAppointmentsAdapter = new GenericExpandableAdapter(
                getContext(),
                R.layout.header_expandable_list_view,
                R.layout.list_item_calendar_appointment,
                ExpandableListViewHeaderHolders.HeaderHolder.class,
                CalendarAppointmentHolders.ListItemHolder.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvCalendarAppointments = customView.findViewById(R.id.rvCalendarAppointments);
        mRvCalendarAppointments.setLayoutManager(layoutManager);
        mRvCalendarAppointments.setAdapter(mCalendarAppointmentsAdapter);

        mTvAppointmentsForDate = customView.findViewById(R.id.tvAppointmentsForDate);
    }

    /**
     * DisableSelectionDecorator disables days without appointments, so after a load any selectable
     * day has a list in dayToAppointmentListMap.
     */
    OnDateSelectedListener onDateSelectedListener = new OnDateSelectedListener() {
        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
                                   boolean selected) {

            mPopupWindow.showAtLocation(mFrameLayout, Gravity.BOTTOM, 0, 0);
            mTvAppointmentsForDate.setText(getString(R.string.appointments_for_date) + " " + GenericParser.formatDateWithoutTime(date.getDate()));

            List<Appointment> appointments = dayToAppointmentListMap.get(date);
            // The sort works in place on the list held in the map, so the stored list keeps the
            // sorted order for later selections.
            Collections.sort(appointments);
            List<String> headers = new ArrayList<>();
            Map<String, List<Appointment>> data = new HashMap<>();

            // Worked example: sorted appointments a1 (doctor A), b2 (B), a3 (A) give headers [A,
            // B] in first-seen order and data A→[a1, a3], B→[b2]; the header list keeps the order,
            // while the map keeps only the grouping.
            for (Appointment appointment : appointments) {

                if (!headers.contains(appointment.getDoctor())) headers.add(appointment.getDoctor());
                if (!data.containsKey(appointment.getDoctor())) data.put(appointment.getDoctor(), new ArrayList<>());
                data.get(appointment.getDoctor()).add(appointment);
            }

            List<GenericExpandableAdapter.DataHolder> dataHolders = new ArrayList<>();

            // Continuing the example, the flat list becomes Header A, a1, a3, Header B, b2, and
            // that row order is handed to the adapter.
            for (String header : headers) {
                createDataHolders(header, data.get(header), dataHolders);
            }

            mCalendarAppointmentsAdapter.setData(dataHolders);
        }
    };

    /**
     * Appends one header row and then one item row per appointment, in the given order, to the
     * shared output list.
     */
    private void createDataHolders(String title, List<Appointment> appointments, List<GenericExpandableAdapter.DataHolder> dataHolders) {
        ExpandableListViewHeaderHolders.Header header = new ExpandableListViewHeaderHolders.Header(title, true);
        dataHolders.add(header);

        for (Appointment appointment : appointments) {

            CalendarAppointmentHolders.ListItem listItem = new CalendarAppointmentHolders.ListItem(appointment);
            dataHolders.add(listItem);
        }
    }

    /**
     * The spinner and the calendar are never shown together.
     */
    void setLoading(boolean loading) {
        mProgressCircle.setVisibility(loading ? View.VISIBLE : View.GONE);
        mCalendarView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public Loader<List<Appointment>> onCreateLoader(int id, Bundle args) {
        // The spinner is shown only when a new loader is created, because a reused loader skips
        // this method.
        setLoading(true);
        GPAppointmentsLoader appointmentsLoader = new GPAppointmentsLoader(getContext());
        appointmentsLoader.setOnLoaderListener(this);
        return appointmentsLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<Appointment>> loader, List<Appointment> data) {
        setLoading(false);
        dayToAppointmentListMap = new HashMap<>();

        // CalendarDay.from drops the time of day, so appointments at 09:00 and 15:00 on the same
        // date land in one list.
        for (Appointment appointment : data) {

            CalendarDay calendarDay = CalendarDay.from(appointment.getDate());

            if (!dayToAppointmentListMap.containsKey(calendarDay))
                dayToAppointmentListMap.put(calendarDay, new ArrayList<>());

            dayToAppointmentListMap.get(calendarDay).add(appointment);
        }

        // Each decorator splits the same data into past and upcoming days by itself, and the three
        // are built one after another from one list.
        UpcomingAppointmentDecorator upcomingAppointmentDecorator = new UpcomingAppointmentDecorator(data);
        PastAppointmentDecorator pastAppointmentDecorator = new PastAppointmentDecorator(data);
        DisableSelectionDecorator disableSelectionDecorator = new DisableSelectionDecorator(data);

        // The previous load's decorators are removed first, so days are marked from this data only.
        mCalendarView.removeDecorators();
        mCalendarView.addDecorators(upcomingAppointmentDecorator, pastAppointmentDecorator,
                disableSelectionDecorator);
    }

    private void removePastAppointments(List<Appointment> data) {
        Date dateNow = new Date();
        for (int i = data.size() - 1; i >= 0; i--) {
            if (!data.get(i).getDate().after(dateNow))
                data.remove(i);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Appointment>> loader) {

    }

    @Override
    public void onStartLoading() {

    }

    /**
     * On a failed load the calendar comes back without new decorators, and the map stays as the
     * last successful load left it.
     */
    @Override
    public void onFailure(int statusCode, @NotNull String errorMessage) {
        setLoading(false);
    }

    /**
     * Returns false after closing an open popup, and true when there is no popup to close.
     */
    @Override
    public boolean onBackPressed() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return false;
        }
        return true;
    }

    @Override
    public boolean onQueryTextEntered(String query) {
        return true;
    }

    /**
     * Base for the three day decorators. The constructor puts each appointment's day into upcoming
     * if its time is after now and into past otherwise, so an appointment at exactly the current
     * moment counts as past. A day with one earlier and one later appointment today lands in both
     * sets.
     */
    abstract class AppointmentDecorator {

        Set<CalendarDay> upcoming = new HashSet<>();
        Set<CalendarDay> past = new HashSet<>();

        AppointmentDecorator(List<Appointment> appointments) {
            Date dateNow = new Date();
            for (Appointment appointment : appointments) {
                if (appointment.getDate().after(dateNow))
                    upcoming.add(CalendarDay.from(appointment.getDate()));
                else past.add(CalendarDay.from(appointment.getDate()));
            }
        }
    }

    /**
     * Matches the days in upcoming and gives them the green calendar shape; getActivity is called
     * when a day is decorated, so the fragment must still be attached then.
     */
    class UpcomingAppointmentDecorator extends AppointmentDecorator implements DayViewDecorator {

        UpcomingAppointmentDecorator(List<Appointment> appointments) {
            super(appointments);
        }

        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            return upcoming.contains(calendarDay);
        }

        @Override
        public void decorate(DayViewFacade dayViewFacade) {
            dayViewFacade.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_green_calendar));
        }
    }

    /**
     * Matches the days in past and gives them the gray calendar shape.
     */
    class PastAppointmentDecorator extends AppointmentDecorator implements DayViewDecorator {

        PastAppointmentDecorator(List<Appointment> appointments) {
            super(appointments);
        }

        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            return past.contains(calendarDay);
        }

        @Override
        public void decorate(DayViewFacade dayViewFacade) {
            dayViewFacade.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_gray_calendar));
        }
    }

    /**
     * Disables every day that is in neither set, so only days with at least one loaded appointment
     * can be selected.
     */
    class DisableSelectionDecorator extends AppointmentDecorator implements DayViewDecorator {

        DisableSelectionDecorator(List<Appointment> appointments) {
            super(appointments);
        }

        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            return !past.contains(calendarDay) && !upcoming.contains(calendarDay);
        }

        @Override
        public void decorate(DayViewFacade dayViewFacade) {
            dayViewFacade.setDaysDisabled(true);
        }
    }
}
