/*
 * Adapts medical history records to GenericExpandableAdapter rows. ListItem wraps one History as a
 * childless leaf and matches the search filter on the record's name. ListItemHolder binds its
 * views at construction. bindView shows the name and a text made by TimeUtil from the current time
 * and the diagnosis date.
 */
package com.bramenex.mojtermin.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;
import com.bramenex.mojtermin.model.History;
import com.bramenex.mojtermin.util.TimeUtil;

import java.util.Date;
import java.util.List;

public class HistoryHolders {
    public static class ListItem extends GenericExpandableAdapter.DataHolder {
        public History history;

        public ListItem(History history) {
            this.history = history;
        }

        @Override
        protected int getType() {
            return GenericExpandableAdapter.LIST_ITEM;
        }

        @Override
        protected List<GenericExpandableAdapter.DataHolder> getChildren() {
            // Leaf rows report null children, not an empty list.
            return null;
        }

        @Override
        protected boolean isSelected() {
            return selected;
        }

        @Override
        public boolean isFiltered(String key) {
            // Only the name is lowercased here, so callers must pass a lowercase key. An empty key
            // matches every record.
            return history.getName().toLowerCase().contains(key);
        }
    }


    public static class ListItemHolder extends GenericExpandableAdapter.SectionedViewHolder<ListItem> {

        @BindView(R.id.lbo)
        TextView mTvName;
        @BindView(R.id.ivArrow)
        TextView mTvDiagnosisDate;
        Context mContext;

        public ListItemHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The context is kept for bindView, which passes it to TimeUtil to build the date
            // text.
            mContext = context;
        }

        @Override
        public void bindView(ListItem data, int position) {
            super.bindView(data, position);
            mTvName.setText(data.history.getName());
            // new Date() is taken on every bind, so the shown text is relative to when the row was
            // last bound, not when the list was loaded.
            mTvDiagnosisDate.setText(TimeUtil.humanizeDateDifference(new Date(), data.history.getDiagnosisDate(), mContext));
        }
    }
}
