package com.bramenex.mojtermin.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;
import com.bramenex.mojtermin.model.Appointment;
import com.bramenex.mojtermin.util.TimeUtil;

import java.util.Date;
import java.util.List;

/**
 * Groups the data holder and view holder used for appointment rows, both in the user's own
 * appointments and in the history of appointments.
 */
public class AppointmentHolders {
    /**
     * One appointment row; isHistory picks which appointment field is its title.
     */
    public static class ListItem extends GenericExpandableAdapter.DataHolder {
        public Appointment appointment;
        /**
         * True for a history record (titled by its specialty), false for a booked appointment
         * (titled by its doctor).
         */
        boolean isHistory;

        public ListItem(Appointment appointment, boolean isHistory) {
            this.appointment = appointment;
            this.isHistory = isHistory;
        }

        /**
         * The text the row shows as its title; null when the appointment has none.
         */
        String getTitle() {
            return isHistory ? appointment.getSpecialty() : appointment.getDoctor();
        }

        @Override
        protected int getType() {
            return GenericExpandableAdapter.LIST_ITEM;
        }

        @Override
        protected List<GenericExpandableAdapter.DataHolder> getChildren() {
            // An appointment row is a leaf with no children.
            return null;
        }

        @Override
        protected boolean isSelected() {
            // selected comes from DataHolder.
            return selected;
        }

        @Override
        public boolean isFiltered(String key) {
            // Matches the lowercased title; the key comes lowercased from the adapter.
            return contains(getTitle(), key);
        }

        private static boolean contains(String text, String key) {
            // Lowercased with the default locale. An empty key matches every row that has a title;
            // a row without a title never matches.
            return text != null && text.toLowerCase().contains(key);
        }
    }


    public static class ListItemHolder extends GenericExpandableAdapter.SectionedViewHolder<ListItem> {
        @BindView(R.id.tvAppointmentTitle)
        TextView mTvTitle;
        @BindView(R.id.tvAppointmentInstitution)
        TextView mTvInstitution;
        @BindView(R.id.tvAppointmentDate)
        TextView mTvDate;

        Context mContext;

        /**
         * The context is kept for the date text, which is built on every bind.
         */
        public ListItemHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mContext = context;
        }

        @Override
        public void bindView(ListItem data, int position) {
            super.bindView(data, position);
            // Missing values are shown as "/", as in the appointment popup.
            String title = data.getTitle();
            mTvTitle.setText(title != null ? title : "/");
            String institution = data.appointment.getInstitution();
            mTvInstitution.setText(institution != null ? institution : "/");
            // Relative to the moment of binding, e.g. "in 3 days" or "2 days ago".
            mTvDate.setText(TimeUtil.humanizeDateDifference(new Date(), data.appointment.getDate(), mContext));
        }
    }
}
