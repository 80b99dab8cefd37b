package com.bramenex.mojtermin.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.model.Appointment;
import com.bramenex.mojtermin.xml.GenericParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for expandable list view in the Calendar Appointments activity
 */
public class CalendarAppointmentExpandableListAdapter extends BaseExpandableListAdapter {

  private Context context;
  private LayoutInflater inflater;

  private List<String> headers;
  /**
   * Keyed by doctor name; each key in data has one matching entry in headers, and headers gives
   * the group order.
   */
  private Map<String, List<Appointment>> data;

  /**
   * Default constructor that initializes all needed Objects.
   *
   * @param context the context in which this adapter will operate
   */
  public CalendarAppointmentExpandableListAdapter(Context context) {
    this.context = context;
    inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    headers = new ArrayList<String>();

    data = new HashMap<String, List<Appointment>>();
  }

  /**
   * Adds all items from a collection into data.
   * Also sorts the items, separating them into groups by doctor.
   *
   * @param objects The objects to be added
   */
  public void addAll(List<Appointment> objects) {
    // Sorting happens before grouping, so groups appear in the order their doctor first occurs in
    // the sorted list, and each group's children stay sorted. The caller's list is sorted in
    // place.
    Collections.sort(objects);
    for (Appointment appointment : objects) {
      // headers.contains is a linear scan, so each new appointment costs time in proportion to the
      // number of doctors.
      if (!headers.contains(appointment.getDoctor())) {
        headers.add(appointment.getDoctor());
      }
      if (!data.containsKey(appointment.getDoctor())) {
        data.put(appointment.getDoctor(), new ArrayList<Appointment>());
      }
      // Appointments are appended, so a later addAll adds after the existing children without
      // sorting them again against the older ones.
      data.get(appointment.getDoctor()).add(appointment);
    }
    notifyDataSetChanged();
  }

  /**
   * Clears data of all items.
   */
  public void clear() {
    // New objects are made instead of clearing the old ones, so no list handed out earlier is
    // changed.
    headers = new ArrayList<String>();
    data = new HashMap<String, List<Appointment>>();
    notifyDataSetChanged();
  }

  /**
   * Provides the number of groups for this expandable list view. The number of groups is equal to
   * the number of different doctors among the appointments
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
    // Every header was added together with its data entry in addAll, so this lookup always finds a
    // list.
    return data.get(headers.get(groupPosition))
        .size();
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
    return data.get(headers.get(groupPosition))
        .get(childPosition);
  }

  /**
   * Provides the ID for the group at given position. Using <b>groupPosition</b> as ID.
   *
   * @param groupPosition position of the parent in the ExpandableListView
   * @return group ID
   */
  @Override
  public long getGroupId(int groupPosition) {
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
    if (convertView == null) {
      LayoutInflater infalInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      convertView = infalInflater.inflate(R.layout.institution_popup, null);
    }

    TextView lblListHeader = convertView
        .findViewById(R.id.rlPersonalInfo);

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
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    final Appointment appointment = (Appointment) getChild(
        groupPosition, childPosition);

    CalendarAppointmentHolder ah;

    if (convertView == null) {
      ah = new CalendarAppointmentHolder();

      ah.cardView = (CardView) inflater.inflate(
          R.layout.fragment_update_two_factor_authentication,
          null);
      ah.itemLayout = ah.cardView.findViewById(R.id.tvSelectLanguage);
      ah.date = ah.itemLayout.findViewById(R.id.txtHeader);
      ah.duration = ah.itemLayout.findViewById(R.id.tvResourceLabel);
      ah.medicalNotes = ah.itemLayout.findViewById(R.id.tvSpecialtyLabel);

      convertView = ah.cardView;
      convertView.setTag(ah);
    }

    ah = (CalendarAppointmentHolder) convertView.getTag();
    ah.date.setText(GenericParser.formatTime(appointment.getDate()));
    ah.duration.setText(appointment.getDuration());
    // A missing note is shown as "/" so a recycled row never keeps the note from its previous
    // appointment.
    if (appointment.getMedicalNotes() != null) {
      ah.medicalNotes.setText(appointment.getMedicalNotes());
    } else {
      ah.medicalNotes.setText("/");
    }
    return convertView;
  }

  /**
   * Determines if a certain child of a given parent position can be selected.
   * In this case, no child can be selected.
   *
   * @param groupPosition position of the group in the ExpandableListView
   * @param childPosition position of the child in the parent of the ExpandableListView
   * @return flag whether a item is selectable or not (always false)
   */
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Children cannot be selected, so the list raises no child click events for this adapter.
    return false;
  }

  /**
   * Holder class for the Appointment fields.
   */
  private class CalendarAppointmentHolder {
    CardView cardView;
    RelativeLayout itemLayout;
    TextView date;
    TextView duration;
    TextView medicalNotes;
  }
}
