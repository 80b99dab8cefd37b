package com.bramenex.mojtermin.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.model.Appointment;
import com.bramenex.mojtermin.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the appointments expandable list view
 * Has two parents, Upcoming and History
 */
public class AppointmentExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

  private Context context;
  private LayoutInflater inflater;

  private String upcoming;
  private String past;

  private List<String> headers;
  private Map<String, List<Appointment>> data;
  private Map<String, List<Appointment>> filteredData;

  /**
   * Default constructor that initializes all needed Objects.
   *
   * @param context the context in which this adapter will operate
   */
  public AppointmentExpandableListAdapter(Context context) {
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // The two header strings double as the keys of data and filteredData, so every lookup depends
    // on these exact values; if both resources resolved to the same text the two groups would
    // share one map entry.
    upcoming = context.getString(R.string.privacy_policy);
    past = context.getString(R.string.my_history);

    // Order matters: index 0 is the upcoming group and index 1 the past group, as used by getGroup
    // and getChildrenCount.
    headers = new ArrayList<>();
    headers.add(upcoming);
    headers.add(past);

    // data keeps every appointment added; filteredData holds what is shown, and each child lookup
    // reads it.
    data = new HashMap<>();
    data.put(upcoming, new ArrayList<Appointment>());
    data.put(past, new ArrayList<Appointment>());

    filteredData = new HashMap<>();
    filteredData.put(upcoming, new ArrayList<Appointment>());
    filteredData.put(past, new ArrayList<Appointment>());
  }

  /**
   * Adds all items from a collection into data.
   * Also sorts the items, separating them into groups.
   *
   * @param objects The objects to be added
   */
  public void addAll(List<Appointment> objects) {
    // One timestamp is taken for the whole batch so every appointment is split against the same
    // moment; an appointment dated exactly now counts as past, because after() is strict.
    Date dateNow = new Date();
    for (Appointment a : objects) {
      if (a.getDate().after(dateNow)) {
        data.get(upcoming).add(a);
        filteredData.get(upcoming).add(a);
      } else {
        data.get(past).add(a);
        filteredData.get(past).add(a);
      }
    }

    // Upcoming appointments are in ascending natural order, so the nearest comes first; past ones
    // are sorted and then reversed, so the most recent comes first.
    Collections.sort(data.get(upcoming));
    Collections.sort(data.get(past));
    Collections.reverse(data.get(past));

    // filteredData gets the same items and order, so an unfiltered list matches data until a
    // filter is published.
    Collections.sort(filteredData.get(upcoming));
    Collections.sort(filteredData.get(past));
    Collections.reverse(filteredData.get(past));

    // Appending keeps earlier items, so calling addAll twice with the same list shows duplicates;
    // call clear first to replace the contents.
    notifyDataSetChanged();
  }

  /**
   * Clears data of all items.
   */
  public void clear() {
    // Fresh lists are put in, not cleared in place, so a FilterResults map built earlier still
    // holds its own lists.
    data.put(upcoming, new ArrayList<Appointment>());
    data.put(past, new ArrayList<Appointment>());

    filteredData.put(upcoming, new ArrayList<Appointment>());
    filteredData.put(past, new ArrayList<Appointment>());

    notifyDataSetChanged();
  }

  /**
   * Provides the number of groups for this expandable list view. In this case there are only two,
   * as the data has two sections
   *
   * @return number of groups or parents
   */
  @Override
  public int getGroupCount() {
    return headers.size();
  }

  /**
   * Provides number of children in a certain group
   *
   * @param groupPosition position of the parent in the ExpandableListView
   * @return number of items in the associated group
   */
  @Override
  public int getChildrenCount(int groupPosition) {
    // headers always has two entries and both keys always exist in filteredData, so the lookup
    // does not return null for positions 0 and 1.
    return filteredData.get(headers.get(groupPosition)).size();
  }

  /**
   * Provides an item for the group at given position
   *
   * @param groupPosition position of the parent in the ExpandableListView
   * @return the header title of the group
   */
  @Override
  public Object getGroup(int groupPosition) {
    return headers.get(groupPosition);
  }

  /**
   * Provides an appointment item for the group at given position
   *
   * @param groupPosition position of the group in the ExpandableListView
   * @param childPosition position of the child in the parent of the ExpandableListView
   * @return the appointment at the given position
   */
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return filteredData.get(headers.get(groupPosition)).get(childPosition);
  }

  /**
   * Provides the ID for the group at given position. Using <b>groupPosition</b> as ID.
   *
   * @param groupPosition position of the parent in the ExpandableListView
   * @return group ID
   */
  @Override
  public long getGroupId(int groupPosition) {
    // Positions are used as IDs, which is why hasStableIds reports false.
    return groupPosition;
  }

  /**
   * Provides ID for the children of the group, Using <b>childPosition</b> as ID.
   *
   * @param groupPosition position of the parent in the ExpandableListView
   * @param childPosition position of the child in the parent of the ExpandableListView
   * @return childId ID of the child on the given position
   */
  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  /**
   * Flag used by framework for optimization purposes. Returns <b>false</b>.
   *
   * @return whether each children has a unique ID
   */
  @Override
  public boolean hasStableIds() {
    return false;
  }

  /**
   * Inflates the view given by <b>parent</b> with the data that should be visible on the parent.
   *
   * @param groupPosition position of the parent in the ExpandableListView
   * @param isExpanded    flag set when the group is expanded
   * @param convertView   old view to reuse, if possible
   * @param parent        view to be inflated
   * @return the view for the parent
   */
  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    String headerTitle = (String) getGroup(groupPosition);
    // A recycled header view already holds the inflated layout, so only the title text is reset.
    if (convertView == null) {
      LayoutInflater infalInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      convertView = infalInflater.inflate(R.layout.institution_popup, null);
    }

    TextView lblListHeader = convertView.findViewById(R.id.rlPersonalInfo);

    lblListHeader.setText(headerTitle);

    return convertView;
  }

  /**
   * Inflates the view given by ExpandableListView with the child At <b>childPosition</b>.
   *
   * @param groupPosition position of the parent in the ExpandableListView
   * @param childPosition position of the child in the parent of the ExpandableListView
   * @param isLastChild   flag set when last child in the list
   * @param convertView   old view to reuse, if possible
   * @param parent        view to be inflated
   * @return the view for the child
   */
  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                           View convertView, ViewGroup parent) {
    final Appointment appointment = (Appointment) getChild(groupPosition, childPosition);

    AppointmentHolder ah;

    // The holder is created once per inflated view and kept in its tag, so recycled rows skip the
    // findViewById calls.
    if (convertView == null) {
      ah = new AppointmentHolder();

      ah.cardView = (CardView) inflater.inflate(R.layout.fragment_update_contact_info, null);
      ah.itemLayout = ah.cardView.findViewById(R.id.gynecologistFreeTerm);
      ah.date = ah.itemLayout.findViewById(R.id.txtHeader);
      ah.doctor = ah.itemLayout.findViewById(R.id.tvDateLabel);
      ah.duration = ah.itemLayout.findViewById(R.id.tvResourceLabel);

      convertView = ah.cardView;
      convertView.setTag(ah);
    }

    ah = (AppointmentHolder) convertView.getTag();

    // The date is shown relative to the moment the row is bound, so the text can go stale until
    // the list is redrawn.
    ah.date.setText(TimeUtil.humanizeDateDifference(new Date(), appointment.getDate(), context));
    ah.doctor.setText(appointment.getDoctor());
    ah.duration.setText(appointment.getDuration());
    return convertView;
  }

  /**
   * Determines if a certain child of a given parent position can be selected.
   * In this case, every child can be selected.
   *
   * @param groupPosition position of the group in the ExpandableListView
   * @param childPosition position of the child in the parent of the ExpandableListView
   * @return flag whether a item is selectable or not (always true)
   */
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * Implemented to support filtering.
   *
   * @return a filter for this appointment list
   */
  @Override
  public Filter getFilter() {
    return new AppointmentFilter();
  }

  /**
   * Holder class for the appointment item
   */
  private class AppointmentHolder {
    CardView cardView;
    RelativeLayout itemLayout;
    TextView date;
    TextView duration;
    TextView doctor;
  }

  /**
   * Filtering class for the appointment expandable list view.
   * <p>
   * The appointment item will be filtered if its doctor or duration matches the provided constraint.
   */
  private class AppointmentFilter extends Filter {

    /**
     * This method is invoked by the framework in order to filter the data
     *
     * @param constraint the filtering text
     * @return value with matching appointment-s
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults results = new FilterResults();
      // Matching is a case-insensitive substring test on doctor or duration, and each group is
      // filtered separately, so items keep the sorted order of data.
      if (constraint != null && constraint.length() > 0) {
        // A new map is built each time, so publishResults swaps in a whole new map and never
        // changes the lists in data.
        Map<String, List<Appointment>> filtered = new HashMap<String, List<Appointment>>();
        filtered.put(upcoming, new ArrayList<Appointment>());
        filtered.put(past, new ArrayList<Appointment>());

        for (Appointment t : data.get(upcoming)) {
          if (t.getDoctor().toLowerCase().contains(constraint.toString().toLowerCase()) || t.getDuration().toLowerCase().contains(constraint.toString().toLowerCase())) {
            filtered.get(upcoming).add(t);
          }
        }

        for (Appointment t : data.get(past)) {
          if (t.getDoctor().toLowerCase().contains(constraint.toString().toLowerCase()) || t.getDuration().toLowerCase().contains(constraint.toString().toLowerCase())) {
            filtered.get(past).add(t);
          }
        }

        results.values = filtered;

      } else {
        // An empty or null constraint copies every item, restoring the full unfiltered view.
        Map<String, List<Appointment>> filtered = new HashMap<String, List<Appointment>>();
        filtered.put(upcoming, new ArrayList<Appointment>());
        filtered.put(past, new ArrayList<Appointment>());

        for (Appointment a : data.get(upcoming)) {
          filtered.get(upcoming).add(a);
        }

        for (Appointment a : data.get(past)) {
          filtered.get(past).add(a);
        }

        results.values = filtered;
      }

      return results;
    }


    /**
     * Publishes the filtered data. Replaces old list with filterResults.
     *
     * @param constraint     the filtering text
     * @param filterResults filtered Appointments-s
     */
    @Override
    protected void publishResults(CharSequence constraint, FilterResults filterResults) {
      // The result replaces filteredData whole; an addAll or clear made between filtering and
      // publishing is overwritten by this older snapshot.
      filteredData = (Map<String, List<Appointment>>) filterResults.values;

      notifyDataSetChanged();
    }
  }
}
