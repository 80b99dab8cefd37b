package com.bramenex.mojtermin.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;
import com.bramenex.mojtermin.model.Appointment;
import com.bramenex.mojtermin.xml.GenericParser;

import java.util.List;

/**
 * Groups the data holder and view holder used for the rows of one day's appointments in the
 * calendar popup, where the header is the doctor.
 */
public class CalendarAppointmentHolders {
    /**
     * One appointment on the chosen day; the holder reads appointment directly.
     */
    public static class ListItem extends GenericExpandableAdapter.DataHolder {
        public Appointment appointment;

        public ListItem(Appointment appointment) {
            this.appointment = appointment;
        }

        @Override
        protected int getType() {
            return GenericExpandableAdapter.LIST_ITEM;
        }

        @Override
        protected List<GenericExpandableAdapter.DataHolder> getChildren() {
            // A calendar appointment row is a leaf with no children.
            return null;
        }

        @Override
        protected boolean isSelected() {
            // selected comes from DataHolder.
            return selected;
        }

        @Override
        public boolean isFiltered(String key) {
            // Matches on the lowercased doctor name; an appointment without a doctor never
            // matches a non-empty key.
            return appointment.getDoctor() != null && appointment.getDoctor().toLowerCase().contains(key);
        }
    }


    public static class ListItemHolder extends GenericExpandableAdapter.SectionedViewHolder<ListItem> {
        @BindView(R.id.tvCalendarAppointmentTime)
        TextView mTvTime;
        @BindView(R.id.tvCalendarAppointmentDuration)
        TextView mTvDuration;
        @BindView(R.id.tvCalendarAppointmentNotes)
        TextView mTvMedicalNotes;

        /**
         * ButterKnife fills the three views before any bindView call. The context is not kept.
         */
        public ListItemHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindView(ListItem data, int position) {
            super.bindView(data, position);
            // Only the time is shown; the day is already in the popup's title.
            mTvTime.setText(GenericParser.formatTime(data.appointment.getDate()));
            // A missing value is shown as "/" so a recycled row never keeps the previous text.
            mTvDuration.setText(data.appointment.getDuration() != null ? data.appointment.getDuration() : "/");
            mTvMedicalNotes.setText(data.appointment.getMedicalNotes() != null ? data.appointment.getMedicalNotes() : "/");
        }
    }
}
