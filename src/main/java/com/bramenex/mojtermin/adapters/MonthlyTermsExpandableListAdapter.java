/*
 * Builds an expandable list of a doctor's time slots, with one group per calendar day. The
 * constructor buckets the doctor's slots by month and day, then flattens them into mTermsHeaders,
 * one MonthListItem per day in ascending date order. All the adapter getters read mTermsHeaders.
 * The constructor also fills mDoctorsData with per-month lists of only the days that have a free
 * slot. Group rows show the date and up to three free times, and child rows show every slot's time
 * with a free or busy label.
 */
package com.bramenex.mojtermin.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.model.Doctor;
import com.bramenex.mojtermin.model.MonthListItem;
import com.bramenex.mojtermin.model.TimeSlot;
import com.bramenex.mojtermin.util.FontHelper;
import com.bramenex.mojtermin.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MonthlyTermsExpandableListAdapter extends BaseExpandableListAdapter {
    Context mContext;
    LayoutInflater mInflater;
    Typeface mTfCondBold, mTfRegular;
    /**
     * Keys are month indexes of the form year * 12 + month and values are that month's days with
     * at least one available slot; a month with no available slot has no entry.
     */
    Map<Integer, List<MonthListItem>> mDoctorsData;
    /**
     * Holds one item for every day that has any slot, free or busy, in ascending date order; group
     * positions index into it.
     */
    List<MonthListItem> mTermsHeaders;
    List<TimeSlot> mTimeSlots;
    /**
     * Zero-based Calendar.MONTH of the moment the adapter was built (0 is January), not a year *
     * 12 + month index.
     */
    Integer mCurrentMonth;

    public MonthlyTermsExpandableListAdapter(Context context, Doctor doctor) {
        this.mContext = context;
        // Order matters here: groupTimeSlotsByMonth sets mCurrentMonth, and mapListMonthItemValues
        // fills mTermsHeaders, which getGroupCount and the other getters need.
        this.mDoctorsData = mapListMonthItemValues(groupTimeSlotsByMonth(doctor));
        this.mInflater = LayoutInflater.from(context);
        this.mTfCondBold = FontHelper.getSansCondensed(context, true);
        this.mTfRegular = FontHelper.getSansRegular(context);
        mTimeSlots = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return mTermsHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are all slots of that day, busy ones included, unlike the group row, which
        // shows only free times.
        return mTermsHeaders.get(groupPosition).getSlots().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTermsHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mTermsHeaders.get(groupPosition).getSlots().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TermsHolder holder;
        MonthListItem monthListItem = mTermsHeaders.get(groupPosition);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_terms_item, null);
            holder = new TermsHolder();
            holder.txtMonthDay = convertView.findViewById(R.id.txtMonthDay);
            holder.txtMonthDay.setTypeface(mTfRegular);
            holder.txtFirstTerm = convertView.findViewById(R.id.txtFirstTerm);
            holder.txtFirstTerm.setTypeface(mTfRegular);
            holder.txtSecondTerm = convertView.findViewById(R.id.txtSecondTerm);
            holder.txtSecondTerm.setTypeface(mTfRegular);
            holder.txtThirdTerm = convertView.findViewById(R.id.txtThirdTerm);
            holder.txtThirdTerm.setTypeface(mTfRegular);
            convertView.setTag(holder);
        } else {
            holder = (TermsHolder) convertView.getTag();
        }

        // Formats in the device's default time zone; a new formatter is created on every bind.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        TextView[] termViews = {holder.txtFirstTerm, holder.txtSecondTerm, holder.txtThirdTerm};
        // All three term views are reset first, so a recycled row does not keep times from the day
        // it showed before.
        for (int k = 0; k < 3; k++) {
            termViews[k].setVisibility(View.INVISIBLE);
            termViews[k].setText("00:00");
        }

        int j = 0;
        // i scans the day's slots and j counts the views filled so far, stopping at three; with
        // slots busy 09:00, free 09:30, free 10:00, free 10:30 and free 11:00, the row shows
        // 09:30, 10:00 and 10:30. Slots appear in the order the doctor's list supplied them.
        for (int i = 0; (j < 3) && (i < monthListItem.getSlots().size()); i++) {

            if (monthListItem.getSlots().get(i).isAvailable()) {
                termViews[j].setVisibility(View.VISIBLE);
                termViews[j].setText(sdf.format(monthListItem.getSlots().get(i).getDate()));
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    termViews[j].setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_green));
                } else {
                    termViews[j].setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_green));
                }
                j++;
            }
        }

        // Renders the month abbreviation, the day number and the suffix TimeUtil picks for that
        // day, joined as "%s, %d%s".
        holder.txtMonthDay.setText(String.format("%s, %d%s", monthListItem.getMonth(), monthListItem.getDay(), TimeUtil.getDayOfMonthSuffix(monthListItem.getDay(), mContext)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final TimeSlot timeSlot = (TimeSlot) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_expand, null);
        }

        TextView txtHour = convertView.findViewById(R.id.txtName);
        TextView txtTerm = convertView.findViewById(R.id.txtFreeTerm);

        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        txtHour.setText(sdfTime.format(timeSlot.getDate()));

        // Both branches set the label and background, so a recycled child view never keeps the
        // previous slot's state.
        if (timeSlot.isAvailable()) {
            txtTerm.setText(mContext.getString(R.string.free_term));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                txtTerm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_green));
            } else {
                txtTerm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_green));
            }
        } else {
            txtTerm.setText(mContext.getString(R.string.busy_term));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                txtTerm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_red));
            } else {
                txtTerm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_red));
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class TermsHolder {
        TextView txtMonthDay;
        TextView txtFirstTerm;
        TextView txtSecondTerm;
        TextView txtThirdTerm;
    }

    /**
     * Buckets slots by month (year * 12 + Calendar.MONTH) and then by day of month. The TreeMaps
     * keep both levels in ascending order, so a January slot of next year sorts after this
     * December.
     */
    private Map<Integer, Map<Integer, List<TimeSlot>>> groupTimeSlotsByMonth(Doctor doctor) {
        // One Calendar is reused for every slot; its initial value only supplies mCurrentMonth.
        Calendar cal = Calendar.getInstance();
        mCurrentMonth = cal.get(Calendar.MONTH);

        Map<Integer, Map<Integer, List<TimeSlot>>> temp = new TreeMap<>();

        for (TimeSlot ts : doctor.getTimeSlots()) {
            cal.setTime(ts.getDate());
            // A combined index keeps months of different years apart and in order: December of
            // year Y gives Y * 12 + 11, and January of Y + 1 gives Y * 12 + 12.
            int month = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);

            // Get-or-create for both levels; putting the same map or list back is harmless when it
            // already exists.
            Map<Integer, List<TimeSlot>> monthTemp = temp.get(month);
            if (monthTemp == null) {
                monthTemp = new TreeMap<>();
            }

            int day = cal.get(Calendar.DAY_OF_MONTH);
            List<TimeSlot> terms = monthTemp.get(day);
            if (terms == null) {
                terms = new ArrayList<>();
            }

            terms.add(ts);
            monthTemp.put(day, terms);
            temp.put(month, monthTemp);
        }
        return temp;
    }

    /**
     * Walks both TreeMap levels in ascending order, so mTermsHeaders comes out in date order;
     * every day goes into mTermsHeaders, but only days with a free slot go into the month's list,
     * and a month enters the result only when numAvailable is above zero.
     */
    private Map<Integer, List<MonthListItem>> mapListMonthItemValues(Map<Integer, Map<Integer, List<TimeSlot>>> temp) {
        Map<Integer, List<MonthListItem>> data = new TreeMap<>();
        String[] months = this.mContext.getResources().getStringArray(R.array.month_abbreviations);

        mTermsHeaders = new ArrayList<>();
        MonthListItem item;
        for (Map.Entry<Integer, Map<Integer, List<TimeSlot>>> entry : temp.entrySet()) {
            int numAvailable = 0;
            List<MonthListItem> mapValues = new ArrayList<>();
            for (Map.Entry<Integer, List<TimeSlot>> x : entry.getValue().entrySet()) {
                item = new MonthListItem();
                // The month within the year is zero-based and indexes the abbreviation array, so
                // the array needs twelve entries in calendar order.
                item.setMonth(months[entry.getKey() % 12]);
                item.setDay(x.getKey());
                item.setSlots(x.getValue());
                mTermsHeaders.add(item);

                // Stops at the first available slot, since one free slot is enough to include the
                // day.
                boolean hasOneAvailable = false;
                for (TimeSlot ts : item.getSlots()) {
                    if (ts.isAvailable()) {
                        hasOneAvailable = true;
                        break;
                    }
                }

                if (hasOneAvailable) {
                    numAvailable++;
                    mapValues.add(item);
                }
            }
            if (numAvailable > 0) data.put(entry.getKey(), mapValues);
        }

        return data;
    }

    /**
     * Returns the zero-based month from construction time; compare it with mDoctorsData keys only
     * after converting it with the year * 12 + month rule.
     */
    public Integer getCurrentMonth() {
        return mCurrentMonth;
    }
}
