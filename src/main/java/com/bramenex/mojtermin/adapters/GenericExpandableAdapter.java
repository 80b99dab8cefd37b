package com.bramenex.mojtermin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * This adapters' purpose is to be used as the model in a RecyclerView that displays an expandable/collapsable list view. Data to be displayed is stored in an
 * ArrayList filled with objects of an abstract type DataHolder. The DataHolder holds the data for every item in the RecyclerView
 */
public class GenericExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match what DataHolder.getType returns; onCreateViewHolder returns null for
     * any other type.
     */
    public static final int HEADER_ITEM = 0;
    public static final int LIST_ITEM = 1;

    private List<DataHolder> data;
    /**
     * dataCopy is the full list that filtering starts from; data is what is shown and is changed
     * by filtering and by expand/collapse.
     */
    private List<DataHolder> dataCopy;

    private SectionedViewHolder.OnItemClick<? extends DataHolder> mOnListItemClick;

    private Context mContext;

    private int headerLayoutId;
    private int listItemLayoutId;

    private Class<? extends SectionedViewHolder> headerClass;
    private Class<? extends SectionedViewHolder> listItemClass;

    /**
     * Default Constructor
     */
    public GenericExpandableAdapter(Context context,
                                    int headerLayoutId,
                                    int listItemLayoutId,
                                    Class<? extends SectionedViewHolder> headerClass,
                                    Class<? extends SectionedViewHolder> listItemClass) {
        this.data = new ArrayList<>();
        this.dataCopy =  new ArrayList<>();
        this.mContext = context;
        this.headerLayoutId = headerLayoutId;
        this.listItemLayoutId = listItemLayoutId;
        this.headerClass = headerClass;
        this.listItemClass = listItemClass;
    }

    /**
     * Set up the data to be displayed in the RecyclerView
     */
    public void setData(List<DataHolder> data) {
        // Both lists are copied, so changes the caller makes to its own list later do not affect
        // the adapter.
        this.data = new ArrayList<>();
        this.data.addAll(data);

        this.dataCopy =  new ArrayList<>();
        this.dataCopy.addAll(data);

        notifyDataSetChanged();
    }

    public void setOnListItemClick(SectionedViewHolder.OnItemClick<? extends DataHolder> onListItemClick) {
        this.mOnListItemClick = onListItemClick;
    }

    /**
     * Creates the view holder reflectively from the header or list item class, depending on the view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final SectionedViewHolder viewHolder;

        if (viewType == HEADER_ITEM) {

            View headerView = LayoutInflater.from(parent.getContext()).inflate(this.headerLayoutId, parent, false);

            try {
                // The holder classes must declare a public constructor taking (View, Context); if
                // it is missing, the error is only printed and null is returned to RecyclerView.
                Constructor<? extends SectionedViewHolder> constructor = headerClass.getConstructor(View.class, Context.class);
                viewHolder = constructor.newInstance(headerView, mContext);
                // Header clicks always go to OnHeaderClick, which expands or collapses; the
                // caller's listener is used only for list items.
                viewHolder.setOnItemClick(new OnHeaderClick(this));

                return viewHolder;
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if (viewType == LIST_ITEM) {
            View listItemView = LayoutInflater.from(parent.getContext()).inflate(this.listItemLayoutId, parent, false);
            try {
                Constructor<? extends SectionedViewHolder> constructor = listItemClass.getConstructor(View.class, Context.class);
                viewHolder = constructor.newInstance(listItemView, mContext);
                // Only holders created after setOnListItemClick get the listener; holders created
                // earlier keep the old one.
                viewHolder.setOnItemClick(this.mOnListItemClick);

                return viewHolder;
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DataHolder item = data.get(position);
        SectionedViewHolder genericHolder = (SectionedViewHolder) holder;
        genericHolder.bindView(item, position);
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Filters the data provided in the RecyclerView based on the provided text and on the isFiltered() method provided by each item at the DataHolder object.
     *
     * @param text The text that is used for filtering
     */
    public void filter(String text) {

        // Filtering rebuilds data from dataCopy, so items held in a collapsed header's children
        // come back as plain rows.
        data.clear();

        boolean showAll = text == null || text.trim().isEmpty();
        if (showAll) {
            data.addAll(dataCopy);
        } else {
            text = text.toLowerCase();
            for (DataHolder item : dataCopy) {
                if (item.isFiltered(text)) {
                    data.add(item);
                }
            }
        }

        // After filtering every header is marked selected and its stored children are emptied, so
        // all sections start out expanded; this only holds if filter is what rebuilt data.
        for (DataHolder item : data) {

            if (item.getType() == HEADER_ITEM) {
                item.selected = true;
                item.getChildren().clear();
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Abstract class that represents an item in the Recycler View, it has a selected field that is toggled when the item is clicked
     */
    public static abstract class DataHolder {

        protected abstract List<DataHolder> getChildren();

        protected abstract int getType();

        protected abstract boolean isFiltered(String query);

        protected abstract boolean isSelected();

        protected boolean selected;
        protected int position;
    }

    /**
     * The "controller" for each item inside the RecyclerView. Implemented using the ViewHolder pattern.
     */
    public static abstract class SectionedViewHolder<T extends DataHolder> extends RecyclerView.ViewHolder {

        OnItemClick onItemClick;

        T data;
        int position;

        /**
         * Constructor
         *
         * @param itemView The View Object that is used as a container for the view of this item
         */
        public SectionedViewHolder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(mOnClickListener);
        }

        /**
         * The selected flag is toggled before the listener runs, so the listener sees the new
         * state.
         */
        final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This assumes bindView has run; a click before binding would find data null.
                onItemClick(v);

                if (onItemClick != null) {
                    onItemClick.onClick(position, data);
                }
            }
        };

        void onItemClick(View view) {
            data.selected = !data.selected;
        }

        /**
         * This method is responsible for binding the view elements with the actual data models. Subclasses may override it
         * to bind their own views.
         *
         * @param _data The object that holds the data displayed in this view
         */
        protected void bindView(T _data, int position) {
            this.data = _data;
            this.data.position = position;
            this.position = position;
        }

        /**
         * Sets the listener that is notified when this item is clicked
         *
         * @param onItemClick The interface to be implemented
         */
        public void setOnItemClick(OnItemClick<T> onItemClick) {
            this.onItemClick = onItemClick;
        }

        /**
         * Used to pass onClick event to the listener
         */
        public interface OnItemClick<T> {
            void onClick(int index, T data);
        }
    }

    /**
     * Private implementation of the OnItemClick interface to be used by the GenericExpandableAdapter class
     */
    private static class OnHeaderClick implements SectionedViewHolder.OnItemClick<DataHolder> {

        GenericExpandableAdapter adapter;

        public OnHeaderClick(GenericExpandableAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(int index, DataHolder data) {

            // Matching is by equals, so two headers that compare equal would resolve to the first
            // one.
            int i = adapter.data.indexOf(data);

            // An empty children list means the section is expanded. A header whose section has no
            // rows stays with empty children, so it can never be collapsed.
            if (data.getChildren().size() == 0) {
                // Collapse: move the items following the header into its children
                ListIterator<DataHolder> it = adapter.data.listIterator(i + 1);
                // Collapsing stops at the next header, so only the rows of this section are moved
                // out of data.
                while (it.hasNext()) {
                    DataHolder item = it.next();
                    if (item.getType() == HEADER_ITEM) {
                        break;
                    }
                    data.getChildren().add(item);
                    it.remove();
                }
            } else {
                // Expand: put the stored children back after the header
                int j = 0;
                for (Iterator<DataHolder> it = data.getChildren().iterator(); it.hasNext();) {
                    adapter.data.add(i + 1 + j++, it.next());
                    it.remove();
                }
            }

            adapter.notifyDataSetChanged();
        }
    }
}
