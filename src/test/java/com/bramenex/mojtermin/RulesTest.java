/*
 * Robolectric unit tests with no server. They check the order of the monthly term groups across a
 * year's end, TimeUtil's term texts, badge shapes, humanized day differences and day-of-month
 * suffixes, and that the history adapter adds to its items across addAll calls.
 */
package com.bramenex.mojtermin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bramenex.mojtermin.adapters.HistoryListAdapter;
import com.bramenex.mojtermin.adapters.MonthlyTermsExpandableListAdapter;
import com.bramenex.mojtermin.model.Doctor;
import com.bramenex.mojtermin.model.History;
import com.bramenex.mojtermin.model.MonthListItem;
import com.bramenex.mojtermin.model.TimeSlot;
import com.bramenex.mojtermin.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** The date rules that the term lists and badges rest on, and the history list's merging. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The application context supplies the string resources that TimeUtil and the adapters read.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void monthlyTermsRunInDateOrderAcrossTheYearsEnd() {
        Doctor doctor = new Doctor(1, "dr Test", null);
        // The slots are given out of order, 2 January 2027 before 30 December 2026, so grouping by
        // month name or day number alone would put January first.
        doctor.setTimeSlots(Arrays.asList(
                new TimeSlot(1, new GregorianCalendar(2027, Calendar.JANUARY, 2, 9, 0).getTime(), "20", true, null, null),
                new TimeSlot(2, new GregorianCalendar(2026, Calendar.DECEMBER, 30, 9, 0).getTime(), "20", true, null, null)));
        MonthlyTermsExpandableListAdapter adapter = new MonthlyTermsExpandableListAdapter(mApp, doctor);

        MonthListItem first = (MonthListItem) adapter.getGroup(0);
        MonthListItem second = (MonthListItem) adapter.getGroup(1);
        // Group 0 must be the December date, the earlier one in time.
        assertEquals("Dec 30", first.getMonth() + " " + first.getDay());
        assertEquals("Jan 2", second.getMonth() + " " + second.getDay());
    }

    @Test
    public void termTextsAndBadgesTellNoTermTodayTomorrowAndLaterApart() {
        Date now = new Date();
        // A null date stands for no term; the others are today, tomorrow and five days ahead.
        String[] terms = {TimeUtil.dateToString(null), TimeUtil.dateToString(daysFrom(now, 0)),
                TimeUtil.dateToString(daysFrom(now, 1)), TimeUtil.dateToString(daysFrom(now, 5))};
        // Only the first three texts are fixed; the five-day text is checked only through its
        // badge below.
        assertEquals(Arrays.asList("No terms", "Today", "Tomorrow"), Arrays.asList(terms).subList(0, 3));
        int[] shapes = {R.drawable.shape_gray, R.drawable.shape_green, R.drawable.shape_orange, R.drawable.shape_blue};
        // Each text maps to one shape in order: gray for none, green for today, orange for
        // tomorrow, blue for later.
        for (int i = 0; i < terms.length; i++) assertEquals(shapes[i], TimeUtil.getTermShape(terms[i]));

        assertEquals("today", TimeUtil.humanizeDateDifference(now, now, mApp));
        assertEquals("in 3 days", TimeUtil.humanizeDateDifference(now, daysFrom(now, 3), mApp));
        assertEquals("2 days ago", TimeUtil.humanizeDateDifference(now, daysFrom(now, -2), mApp));
        // 22 takes "nd", but 12 takes "th", like the other teens.
        assertEquals("nd", TimeUtil.getDayOfMonthSuffix(22, mApp));
        assertEquals("th", TimeUtil.getDayOfMonthSuffix(12, mApp));
    }

    @Test
    public void moreHistoryLoadedListsEachDiagnosisOnce() {
        HistoryListAdapter adapter = new HistoryListAdapter(mApp);
        adapter.addAll(Arrays.asList(new History(1, "Flu", new Date(), null)));
        adapter.addAll(Arrays.asList(new History(2, "Cold", new Date(), null)));
        // A count of 2 shows that the second addAll kept the first item and did not replace it.
        assertEquals(2, adapter.getCount());
    }

    private static Date daysFrom(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH rolls over months and years; for example, 30 December plus 3
        // gives 2 January.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
