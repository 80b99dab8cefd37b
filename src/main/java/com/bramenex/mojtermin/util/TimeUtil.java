package com.bramenex.mojtermin.util;

import android.content.Context;
import android.content.res.Resources;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.xml.GenericParser;

import java.util.Calendar;
import java.util.Date;

/**
 * Date texts shown in the lists.
 */
public class TimeUtil {

    /**
     * The words dateToString gives for a missing date, today and tomorrow. Callers compare the
     * result with these exact strings, so they are not translated.
     */
    private static final String NO_TERMS = "No terms";
    private static final String TODAY = "Today";
    private static final String TOMORROW = "Tomorrow";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. This still fits an int, but the L keeps all later
     * arithmetic in long.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * "No terms" for null, "Today" or "Tomorrow" for those calendar days, otherwise the date as
     * GenericParser.formatDateWithoutTime writes it.
     */
    public static String dateToString(Date date) {
        if (date == null) {
            return NO_TERMS;
        }
        // Counts calendar days, not elapsed hours: 23:59 today to 00:01 tomorrow gives 1. Past
        // dates give negative values and fall through to the formatted date.
        long days = daysBetween(new Date(), date);
        if (days == 0) {
            return TODAY;
        } else if (days == 1) {
            return TOMORROW;
        }
        return GenericParser.formatDateWithoutTime(date);
    }

    /**
     * Drawable for the term badge, from a text given by dateToString: gray for no terms, green for
     * today, orange for tomorrow and blue for any other date.
     */
    public static int getTermShape(String term) {
        if (NO_TERMS.equals(term)) {
            return R.drawable.shape_gray;
        } else if (TODAY.equals(term)) {
            return R.drawable.shape_green;
        } else if (TOMORROW.equals(term)) {
            return R.drawable.shape_orange;
        }
        return R.drawable.shape_blue;
    }

    /**
     * Localized distance from now to date in calendar days, e.g. "today", "in 3 days",
     * "2 days ago"; from 30 days on in months, from 365 days on in years.
     */
    public static String humanizeDateDifference(Date now, Date date, Context context) {
        Resources resources = context.getResources();
        long days = daysBetween(now, date);
        // The sign lives on only in future; count is always the size of the distance.
        long count = Math.abs(days);
        boolean future = days > 0;

        if (days == 0) {
            return resources.getString(R.string.time_today);
        } else if (days == 1) {
            return resources.getString(R.string.time_tomorrow);
        } else if (days == -1) {
            return resources.getString(R.string.time_yesterday);
        } else if (count < 30) {
            return quantityString(resources, future ? R.array.time_in_days : R.array.time_days_ago, count);
        } else if (count < 365) {
            // Months are 30 days each. 45 days gives 1 ("in a month"), 59 still gives 1, and 60
            // gives 2.
            long months = count / 30;
            if (months == 1) {
                return resources.getString(future ? R.string.time_in_a_month : R.string.time_a_month_ago);
            }
            return quantityString(resources, future ? R.array.time_in_months : R.array.time_months_ago, months);
        }
        // Years are 365 days each. 729 days gives 1 year and 730 gives 2. Leap days are not
        // counted.
        long years = count / 365;
        if (years == 1) {
            return resources.getString(future ? R.string.time_in_a_year : R.string.time_a_year_ago);
        }
        return quantityString(resources, future ? R.array.time_in_years : R.array.time_years_ago, years);
    }

    /**
     * Localized ordinal suffix of a day of the month: "st", "nd", "rd" or "th" in English, "." in
     * Serbian.
     */
    public static String getDayOfMonthSuffix(int day, Context context) {
        // 11th, 12th and 13th take "th" despite their last digit.
        if (day >= 11 && day <= 13) {
            return context.getString(R.string.time_suffix_th);
        }
        // Only the last digit counts here: 21 gives "st", 22 gives "nd", 23 gives "rd", 24 to 30
        // give "th".
        switch (day % 10) {
            case 1:
                return context.getString(R.string.time_suffix_st);
            case 2:
                return context.getString(R.string.time_suffix_nd);
            case 3:
                return context.getString(R.string.time_suffix_rd);
            default:
                return context.getString(R.string.time_suffix_th);
        }
    }

    /**
     * Number of calendar days from the day of "from" to the day of "to"; negative when "to" is
     * earlier.
     */
    private static long daysBetween(Date from, Date to) {
        // Rounding absorbs the hour a daylight saving change adds to or takes from a day.
        return Math.round((startOfDay(to) - startOfDay(from)) / (double) DAY_MILLIS);
    }

    private static long startOfDay(Date date) {
        // Uses the default time zone, so a day starts at local midnight. Both ends of daysBetween
        // get the same zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Formats count with one of the three forms in the array: [one, few, other]. The form is picked
     * by the Serbian rule (1, 21, 31... one; 2-4, 22-24... few; the rest other) for every language,
     * because the platform has no plural rules for the Cyrillic locale code the app uses. English
     * gives the same text in all three forms, since a count of 1 is worded separately.
     */
    private static String quantityString(Resources resources, int arrayId, long count) {
        String[] forms = resources.getStringArray(arrayId);
        // Examples: 21 gives one (last digit 1, last two 21); 22 gives few; 12 gives other (last
        // two 12); 112 gives other; 5 gives other.
        long lastDigit = count % 10;
        long lastTwoDigits = count % 100;
        String form;
        if (lastDigit == 1 && lastTwoDigits != 11) {
            form = forms[0];
        } else if (lastDigit >= 2 && lastDigit <= 4 && (lastTwoDigits < 12 || lastTwoDigits > 14)) {
            form = forms[1];
        } else {
            form = forms[2];
        }
        // Each form needs exactly one specifier that takes a long, such as %d. The default locale
        // decides how the digits are written.
        return String.format(form, count);
    }
}
