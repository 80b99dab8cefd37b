package com.bramenex.mojtermin.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;

import java.util.List;

/**
 * Groups the data holder and view holder used for the answer rows of the help list; the question
 * is the header above each answer.
 */
public class HelpQuestionHolders {
    /**
     * Data row for one answer of the help list. description must not be null, because isFiltered
     * calls toLowerCase on it.
     */
    public static class ListItem extends GenericExpandableAdapter.DataHolder {
        public String description;

        public ListItem(String description) {
            this.description = description;
        }

        @Override
        protected int getType() {
            return GenericExpandableAdapter.LIST_ITEM;
        }

        @Override
        protected List<GenericExpandableAdapter.DataHolder> getChildren() {
            // An answer row is a leaf with no children.
            return null;
        }

        @Override
        protected boolean isSelected() {
            // selected is not declared in this class, so it comes from the DataHolder base.
            return selected;
        }

        @Override
        public boolean isFiltered(String key) {
            // Matches on the lowercased answer text; the key comes lowercased from the adapter.
            return description.toLowerCase().contains(key);
        }
    }


    public static class ListItemHolder extends GenericExpandableAdapter.SectionedViewHolder<ListItem> {
        @BindView(R.id.tvHelpAnswer)
        TextView mTvAnswer;

        public ListItemHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindView(ListItem data, int position) {
            super.bindView(data, position);
            mTvAnswer.setText(data.description);
        }
    }
}
