package com.bramenex.mojtermin.adapters;

import android.content.Context;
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
import com.bramenex.mojtermin.model.History;
import com.bramenex.mojtermin.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Adapter for history list.
 */
public class HistoryListAdapter extends BaseAdapter implements Filterable {

  private List<History> historyList;
  private List<History> filteredHistoryList;

  private LayoutInflater inflater;

  private Context context;

  /**
   * Default constructor that initializes all needed Objects.
   *
   * @param context the context in which this adapter will operate
   */
  public HistoryListAdapter(Context context) {
    this.historyList = new ArrayList<>();
    this.filteredHistoryList = new ArrayList<>();

    this.inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    this.context = context;
  }

  /**
   * Provides number of items in the history list
   *
   * @return number of diagnoses
   */
  @Override
  public int getCount() {
    return this.filteredHistoryList.size();
  }

  /**
   * Provides a diagnosis item for the given position
   *
   * @param position position of the item in the list
   * @return the item from the list view
   */
  @Override
  public Object getItem(int position) {
    return this.filteredHistoryList.get(position);
  }

  /**
   * Provides the ID for the item at given position. Using <b>position</b> as ID.
   *
   * @param position position of the item in the ListView
   * @return diagnosis ID
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Provides a filter for the list of diagnoses.
   * Filtering is made possible by the Filter interface implemented
   * by the HistoryFilter subclass of this Adapter.
   *
   * @return History filter
   */
  @Override
  public Filter getFilter() {
    return new HistoryFilter();
  }

  /**
   * Inflates the view to be displayed on screen at a given <b>position</b>.
   *
   * @param position    position of the item in the list element
   * @param convertView old view to reuse, if possible
   * @param parent      this view's parent
   * @return the view to be inflated at the given position
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    History history = (History) getItem(position);

    HistoryHolder hh;

    if (convertView == null) {
      hh = new HistoryHolder();

      hh.cardView = (CardView) inflater.inflate(R.layout.header, null);
      hh.itemLayout = hh.cardView.findViewById(R.id.rbEnglish);
      hh.name = hh.itemLayout.findViewById(R.id.swipe_layout);
      hh.diagnosisDate = hh.itemLayout.findViewById(R.id.chosenGp);

      convertView = hh.cardView;
      convertView.setTag(hh);
    }

    hh = (HistoryHolder) convertView.getTag();

    hh.name.setText(history.getName());
    hh.diagnosisDate.setText(TimeUtil.humanizeDateDifference(new Date(), history.getDiagnosisDate(), this.context));

    return convertView;
  }

  /**
   * Adds all items from a collection into list
   *
   * @param objects The objects to be added
   */
  public void addAll(List<History> objects) {
    // New items are merged with the existing ones and the whole list is sorted, then reversed, so
    // the latest comes first under the natural ordering.
    this.historyList.addAll(objects);
    Collections.sort(historyList);
    Collections.reverse(historyList);
    // The displayed list is rebuilt from the merged list, so earlier items are not shown twice.
    filteredHistoryList.clear();
    filteredHistoryList.addAll(this.historyList);
    notifyDataSetChanged();
  }

  /**
   * Clears List items.
   */
  public void clear() {
    historyList.clear();
    filteredHistoryList.clear();
    notifyDataSetChanged();
  }

  /**
   * Filtering class for the history list view.
   * <p>
   * The history item will be filtered if its name matches the provided constraint.
   */
  private class HistoryFilter extends Filter {

    /**
     * This method is invoked by the framework in order to filter the data
     *
     * @param constraint the filtering text
     * @return value with matching History-s
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults results = new FilterResults();
      if (constraint != null && constraint.length() > 0) {
        List<History> tempList = new ArrayList<History>();
        for (History t : historyList) {
          // Matching is a case-insensitive substring of the name and keeps the order of
          // historyList.
          if (t.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
            tempList.add(t);
          }
        }
        results.count = tempList.size();
        results.values = tempList;
      } else {
        results.count = historyList.size();
        // Copying gives the published list its own instance, so clear on filteredHistoryList
        // cannot empty historyList.
        List<History> tempList = new ArrayList<History>();
        for (History t : historyList) {
          tempList.add(t);
        }
        results.values = tempList;
      }
      return results;
    }

    /**
     * Publishes the filtered data. Replaces old list with filterResults.
     *
     * @param constraint    the filtering text
     * @param filterResults filtered History-s
     */
    @Override
    protected void publishResults(CharSequence constraint, FilterResults filterResults) {
      // The cast works because performFiltering always stores an ArrayList in values.
      filteredHistoryList = (ArrayList<History>) filterResults.values;
      notifyDataSetChanged();
    }
  }

  /**
   * Holder class for the History item
   */
  private class HistoryHolder {
    CardView cardView;
    RelativeLayout itemLayout;
    TextView name;
    TextView diagnosisDate;
  }
}
