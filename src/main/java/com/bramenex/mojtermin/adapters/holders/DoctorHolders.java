/*
 * Adapts doctors to the row model that GenericExpandableAdapter expects, and fills a doctor row's
 * views. ListItem wraps one Doctor as a leaf entry with no children and answers the adapter's
 * search filter by doctor name. ListItemHolder gets its views through ButterKnife at construction.
 * On each bindView it shows the doctor's name and the title of the doctor's institution.
 */
package com.bramenex.mojtermin.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;
import com.bramenex.mojtermin.model.Doctor;

import java.util.List;

public class DoctorHolders {
    public static class ListItem extends GenericExpandableAdapter.DataHolder {
        public Doctor doctor;

        public ListItem(Doctor doctor) {
            this.doctor = doctor;
        }

        @Override
        protected int getType() {
            return GenericExpandableAdapter.LIST_ITEM;
        }

        @Override
        protected List<GenericExpandableAdapter.DataHolder> getChildren() {
            // A leaf returns null, not an empty list, so callers must null-check before walking
            // children.
            return null;
        }

        @Override
        protected boolean isSelected() {
            return selected;
        }

        @Override
        public boolean isFiltered(String key) {
            // Only the name is lowercased, so the key must already be lowercase to match. For
            // example, "ana" matches "Ana Kovač", but "Ana" does not.
            return doctor.getName().toLowerCase().contains(key);
        }
    }


    public static class ListItemHolder extends GenericExpandableAdapter.SectionedViewHolder<ListItem> {

        @BindView(R.id.tvDoctorName)
        TextView mTvName;
        @BindView(R.id.tvDoctorInstitution)
        TextView mTvInstitution;
        Context mContext;

        public ListItemHolder(View itemView, Context context) {
            super(itemView);
            // Binding happens before any bindView call, because bindView writes to these fields.
            ButterKnife.bind(this, itemView);
            mContext = context;
        }

        @Override
        public void bindView(ListItem data, int position) {
            super.bindView(data, position);
            mTvName.setText(data.doctor.getName());
            // The institution is dereferenced without a check, so a doctor with no institution
            // fails here.
            mTvInstitution.setText(data.doctor.getInstitution().getTitle());
        }
    }

}
