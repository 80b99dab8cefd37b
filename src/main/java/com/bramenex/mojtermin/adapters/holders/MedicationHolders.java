/*
 * Adapts prescribed medications to GenericExpandableAdapter rows. ListItem wraps one Medication as
 * a leaf with no children. Its search filter matches on the prescribed drug's name. ListItemHolder
 * binds its two views when it is constructed. Each bindView shows the drug and a text made by
 * TimeUtil from the current time and the prescription date, using the context saved in the
 * constructor.
 */
package com.bramenex.mojtermin.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;
import com.bramenex.mojtermin.model.Medication;
import com.bramenex.mojtermin.util.TimeUtil;

import java.util.Date;
import java.util.List;

public class MedicationHolders {
    public static class ListItem extends GenericExpandableAdapter.DataHolder {
        public Medication medication;

        public ListItem(Medication medication) {
            this.medication = medication;
        }

        @Override
        protected int getType() {
            return GenericExpandableAdapter.LIST_ITEM;
        }

        @Override
        protected List<GenericExpandableAdapter.DataHolder> getChildren() {
            // A null result marks this entry as a leaf, and callers must guard against it.
            return null;
        }

        @Override
        protected boolean isSelected() {
            return selected;
        }

        @Override
        public boolean isFiltered(String key) {
            // The drug name is lowercased but the key is not. For example, "asp" matches "Aspirin"
            // and "Asp" does not.
            return medication.getPrescribedDrug().toLowerCase().contains(key);
        }
    }


    public static class ListItemHolder extends GenericExpandableAdapter.SectionedViewHolder<ListItem> {
        @BindView(R.id.tvPrescribedDrug)
        TextView mTvPrescribedDrug;
        @BindView(R.id.tvPrescribedDate)
        TextView mTvPrescribedDate;

        Context mContext;

        public ListItemHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // mContext is read only by bindView, for the date text.
            mContext = context;
        }

        @Override
        public void bindView(ListItem data, int position) {
            super.bindView(data, position);
            mTvPrescribedDrug.setText(data.medication.getPrescribedDrug());
            // The date text is computed against the moment of binding. A row that is not rebound
            // keeps showing the text from when it was last bound.
            mTvPrescribedDate.setText(TimeUtil.humanizeDateDifference(new Date(), data.medication.getPrescribedDate(), mContext));
        }
    }
}
