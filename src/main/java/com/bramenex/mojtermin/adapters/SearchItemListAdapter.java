/*
 * Lists search results as cards, filters them by title, and dims and disables rows that have no
 * term. setItems sorts the given list and makes it both the source list and the displayed list.
 * The filter builds a new list from mItems and publishes it as mFilteredList, which the count,
 * item, id and view lookups all read. Row appearance depends on TimeUtil.dateToString of the
 * item's term date. "Today", "Tomorrow" and "No terms" blank the term text, and "No terms" also
 * lightens the row and makes isEnabled return false.
 */
package com.bramenex.mojtermin.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.model.SearchItem;
import com.bramenex.mojtermin.util.FontHelper;
import com.bramenex.mojtermin.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchItemListAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater mInflater;
    Context mContext;
    Typeface mTfCondBold, mTfRegular;
    /**
     * Both lists start empty, so getCount returns 0 until setItems is called.
     */
    List<SearchItem> mItems = new ArrayList<>();
    List<SearchItem> mFilteredList = new ArrayList<>();

    public SearchItemListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mTfCondBold = FontHelper.getSansCondensed(context, true);
        this.mTfRegular = FontHelper.getSansRegular(context);
    }

    @Override
    public int getCount() {
        return mFilteredList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item itself, not from its position.
        return mFilteredList.get(position).getItemId();
    }

    @Override
    public Filter getFilter() {
        return new SearchItemFilter();
    }

    @Override
    public boolean isEnabled(int position) {
        SearchItem item = mFilteredList.get(position);
        // Depends on dateToString returning exactly "No terms" for an item without a term; any
        // other text leaves the row clickable.
        return !(TimeUtil.dateToString(item.getTermDate()).equals("No terms"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemHolder holder;
        final SearchItem item = mFilteredList.get(position);

        if (convertView == null) {
            holder = new SearchItemHolder();
            holder.cardView = (CardView) mInflater.inflate(R.layout.list_item, null);
            holder.itemLayout = holder.cardView.findViewById(R.id.rlSearchItem);
            holder.txtName = holder.itemLayout.findViewById(R.id.txtName);
            holder.txtName.setTypeface(mTfRegular);
            holder.txtFreeTerm = holder.itemLayout.findViewById(R.id.txtFreeTerm);
            holder.txtFreeTerm.setTypeface(mTfCondBold);
            convertView = holder.cardView;
            convertView.setTag(holder);
        } else {
            holder = (SearchItemHolder) convertView.getTag();
        }

        holder.txtName.setText(item.getTitle());
        String itemDate = TimeUtil.dateToString(item.getTermDate());

        // For these three values the term text is blanked, but the term shape is still applied as
        // a background further down.
        if (itemDate.equals("Today") || itemDate.equals("Tomorrow") || itemDate.equals("No terms")) {
            holder.txtFreeTerm.setText("");
        } else {
            holder.txtFreeTerm.setText(item.getTerm());
        }

        // Both branches set the background and the name color, so a recycled card does not keep
        // the previous row's look.
        if (itemDate.equals("No terms")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.itemLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_without_border_transparent));
            } else {
                holder.itemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_white_without_border_transparent));
            }

            holder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.gray_light));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.itemLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_without_border));
            } else {
                holder.itemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_white_without_border));
            }
            holder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
        }

        // TimeUtil picks the drawable from the term text itself, independent of the date checks
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.txtFreeTerm.setBackground(ContextCompat.getDrawable(mContext, TimeUtil.getTermShape(item.getTerm())));
        } else {
            holder.txtFreeTerm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, TimeUtil.getTermShape(item.getTerm())));
        }

        return convertView;
    }

    private class SearchItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<SearchItem> tempList = new ArrayList<>();
            // Case-insensitive substring match on the title, for example "card" matches
            // "Cardiology".
            if (constraint != null && constraint.length() > 0) {

                for (SearchItem item : mItems) {
                    if (item.getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(item);
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {

                // An empty or null constraint copies all items into a new list, so the published
                // list is separate from mItems.
                for (SearchItem item : mItems) {
                    tempList.add(item);
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast relies on performFiltering always storing an ArrayList of
            // SearchItem.
            mFilteredList = (ArrayList<SearchItem>) results.values;
            notifyDataSetChanged();
        }
    }

    private class SearchItemHolder {
        CardView cardView;
        RelativeLayout itemLayout;
        TextView txtName;
        TextView txtFreeTerm;
    }

    /**
     * Sorts the caller's list in place by SearchItem's natural order, and mItems and mFilteredList
     * then share that one list until a filter publishes. This method does not call
     * notifyDataSetChanged, so a visible list redraws only when something else notifies it.
     */
    public void setItems(List<SearchItem> searchItems) {
        Collections.sort(searchItems);
        mItems = searchItems;
        mFilteredList = searchItems;
    }
}
