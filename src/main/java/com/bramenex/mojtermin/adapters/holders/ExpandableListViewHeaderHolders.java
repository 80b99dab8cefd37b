/*
 * Models expandable section headers and draws them. Header is a DataHolder that has a title, a
 * mutable list of child entries and a selected flag. The selected flag is set when the header is
 * built and is read back by isSelected. HeaderHolder shows the title. It uses the selected flag to
 * pick the arrow icon and the background colour, so a selected header looks expanded and an
 * unselected one looks collapsed.
 */
package com.bramenex.mojtermin.adapters.holders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListViewHeaderHolders {

    public static class Header extends GenericExpandableAdapter.DataHolder {
        List<GenericExpandableAdapter.DataHolder> children;
        String title;

        /**
         * selected is the inherited DataHolder field, so the state passed in here is what
         * isSelected and bindView later report.
         */
        public Header(String title, boolean selected) {
            this.title = title;
            this.selected = selected;
            // The list starts empty and is returned by reference from getChildren, so callers add
            // children through that getter.
            children = new ArrayList<>();
        }

        @Override
        public int getType() {
            return GenericExpandableAdapter.HEADER_ITEM;
        }

        @Override
        public List<GenericExpandableAdapter.DataHolder> getChildren() {
            return children;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public boolean isFiltered(String key) {
            // Headers always pass the filter, which keeps every section visible while its children
            // are searched.
            return true;
        }
    }

    public static class HeaderHolder extends GenericExpandableAdapter.SectionedViewHolder<Header> {

        @BindView(R.id.ivArrow)
        ImageView mIvArrow;
        @BindView(R.id.tvText)
        TextView mTvText;
        @BindView(R.id.rlHeaderAppointment)
        RelativeLayout mRlHeaderAppointment;
        Context mContext;

        public HeaderHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mContext = context;
        }

        @Override
        public void bindView(Header data, int position) {
            super.bindView(data, position);
            mTvText.setText(data.title);
            // Both branches set both the icon and the background. A recycled view therefore never
            // keeps the previous header's look.
            if (data.isSelected()) {
                // A selected header gets the darker menu colour and a downward arrow.
                mRlHeaderAppointment.setBackgroundColor(
                        ContextCompat.getColor(mContext,R.color.menu_color));
                mIvArrow.setImageResource(R.drawable.ic_arrow_down_white);
            } else {
                // An unselected header gets a right arrow and the lighter menu colour.
                mIvArrow.setImageResource(R.drawable.ic_arrow_right_white);
                mRlHeaderAppointment.setBackgroundColor(
                        ContextCompat.getColor(mContext,R.color.menu_color_light));
            }
        }
    }

}
