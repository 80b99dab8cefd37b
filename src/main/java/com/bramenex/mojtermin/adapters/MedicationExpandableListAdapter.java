/*
 * Shows medications in an expandable list with three fixed groups, one per therapy category, and
 * filters them by drug name. addAll sorts and reverses incoming medications, then routes each into
 * its group's list in both the full map and the displayed map. The three group titles, read from
 * string resources, are the keys of both maps and also the group labels. getChildrenCount,
 * getChild and getChildView read only the displayed map; the filter reads the full map and
 * replaces the displayed map wholesale when it publishes. addAll, clear and publishResults each
 * end with notifyDataSetChanged so the list redraws.
 */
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
import com.bramenex.mojtermin.enums.TherapyType;
import com.bramenex.mojtermin.model.Medication;
import com.bramenex.mojtermin.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicationExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {
    private Context context;
    /**
     * data holds every added medication per group and filteredData holds what the list shows; both
     * are keyed by the three title strings, so the titles must be distinct or two groups would
     * share one map entry.
     */
    private Map<String, List<Medication>> data,filteredData;
    private List<String> headers;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor and then used both as map keys and as the text of the group
     * headers.
     */
    private String acute, chronic, narcotic;

    public MedicationExpandableListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        acute = context.getString(R.string.activate_account_title);
        chronic = context.getString(R.string.cancel_appointment);
        narcotic = context.getString(R.string.lbo);
        // Insertion order fixes the group positions: acute is 0, chronic is 1 and narcotic is 2,
        // so getGroupCount is 3.
        headers= new ArrayList<>();
        headers.add(acute);
        headers.add(chronic);
        headers.add(narcotic);

        // Each group starts with an empty list so that data.get in addAll and in the filter never
        // returns null.
        data = new HashMap<>();
        data.put(acute, new ArrayList<Medication>());
        data.put(chronic, new ArrayList<Medication>());
        data.put(narcotic, new ArrayList<Medication>());

        filteredData = new HashMap<>();
        filteredData.put(acute, new ArrayList<Medication>());
        filteredData.put(chronic, new ArrayList<Medication>());
        filteredData.put(narcotic, new ArrayList<Medication>());
    }

    /**
     * Sorts the caller's list in place by Medication's natural order, then reverses it, so each
     * batch is appended in descending order; a second call appends after the first batch without
     * re-sorting the combined lists.
     */
    public void addAll(List<Medication> medications) {
        Collections.sort(medications);
        Collections.reverse(medications);
        for(Medication m: medications){
            // Matching is by exact enum name, so any other therapy type string, including a
            // differently cased one, falls into the third group.
            if(m.getTherapyType().equals(TherapyType.ACUTE.name())){
                data.get(acute).add(m);
                filteredData.get(acute).add(m);
            }else if(m.getTherapyType().equals(TherapyType.CHRONIC.name())){
                data.get(chronic).add(m);
                filteredData.get(chronic).add(m);
            }else{
                data.get(narcotic).add(m);
                filteredData.get(narcotic).add(m);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Installs new empty lists instead of emptying the current ones, so lists held elsewhere, such
     * as a published filter result, keep their contents.
     */
    public void clear() {
        data.put(acute, new ArrayList<Medication>());
        data.put(chronic, new ArrayList<Medication>());
        data.put(narcotic, new ArrayList<Medication>());

        filteredData.put(acute, new ArrayList<Medication>());
        filteredData.put(chronic, new ArrayList<Medication>());
        filteredData.put(narcotic, new ArrayList<Medication>());
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        return this.headers.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Resolves the position to its title, then the title to its list in the displayed map.
        return this.filteredData.get(this.headers.get(groupPosition)).size();
    }



    @Override
    public Object getGroup(int groupPosition) {
        return this.headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.filteredData.get(this.headers.get(groupPosition)).get(childPosititon);
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; because hasStableIds returns false, the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        // Inflates only when no recycled view is offered; a recycled header view is reused and
        // only its text is reset.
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


    @Override
    public View getChildView(int groupPosition, int childPosititon, boolean isLastChild, View convertView, ViewGroup parent) {
        final Medication medication = (Medication) getChild(groupPosition, childPosititon);
        // The holder is built once per inflated card and stored as the tag, so rebinding a
        // recycled card skips the view lookups.
        if (convertView == null) {
            MedicationHolder medicationHolder = new MedicationHolder();
            medicationHolder.cardView = (CardView) inflater.inflate(R.layout.header_expandable_list_view, null);
            medicationHolder.itemLayout = medicationHolder.cardView.findViewById(R.id.rbSerbian);
            medicationHolder.prescribedDrug = medicationHolder.itemLayout.findViewById(R.id.rbSerbianCyrillic);
            medicationHolder.prescribedDate = medicationHolder.itemLayout.findViewById(R.id.fragment_update_contact_info);
            convertView = medicationHolder.cardView;
            convertView.setTag(medicationHolder);
        }

        MedicationHolder medicationHolder = (MedicationHolder) convertView.getTag();
        medicationHolder.prescribedDrug.setText(medication.getPrescribedDrug());
        // The relative date text is computed against the current time at bind time, so it only
        // refreshes when the row is rebound.
        medicationHolder.prescribedDate.setText(TimeUtil.humanizeDateDifference(new Date(), medication.getPrescribedDate(),context));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        // Returns a new Filter on each call; Android's Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread.
        return new MedicationFilter();
    }


    private class MedicationHolder {
        CardView cardView;
        RelativeLayout itemLayout;
        TextView prescribedDrug;
        TextView prescribedDate;
    }

    private class MedicationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            Map<String, List<Medication>> filtered;
            // Case-insensitive substring match on the drug name, for example "asp" matches
            // "Aspirin"; each group is scanned separately so items keep their group and their
            // order from addAll.
            if (constraint != null && constraint.length() > 0) {
                filtered = new HashMap<>();
                filtered.put(acute, new ArrayList<Medication>());
                filtered.put(chronic, new ArrayList<Medication>());
                filtered.put(narcotic, new ArrayList<Medication>());

                for (Medication m: data.get(acute)) {
                    if (m.getPrescribedDrug().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filtered.get(acute).add(m);
                    }
                }
                for (Medication m: data.get(chronic)) {
                    if (m.getPrescribedDrug().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filtered.get(chronic).add(m);
                    }
                }
                for (Medication m: data.get(narcotic)) {
                    if (m.getPrescribedDrug().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filtered.get(narcotic).add(m);
                    }
                }

            } else {
                filtered = new HashMap<>();
                filtered.put(acute, new ArrayList<Medication>());
                filtered.put(chronic, new ArrayList<Medication>());
                filtered.put(narcotic, new ArrayList<Medication>());

                for (Medication m: data.get(acute)) {
                    filtered.get(acute).add(m);
                }
                for (Medication m: data.get(chronic)) {
                    filtered.get(chronic).add(m);
                }
                for (Medication m: data.get(narcotic)) {
                    filtered.get(narcotic).add(m);
                }
            }
            filterResults.values = filtered;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // The unchecked cast relies on performFiltering always storing a map keyed by the
            // three titles.
            filteredData = (Map<String, List<Medication>>)filterResults.values;
            notifyDataSetChanged();
        }

    }

}
