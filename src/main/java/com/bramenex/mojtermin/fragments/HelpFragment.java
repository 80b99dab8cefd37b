/*
 * Shows a fixed help screen as an expandable list in a RecyclerView, where each header is a
 * question and its single child is the answer, both read from string resources. onCreateView
 * inflates and binds the layout, attaches a GenericExpandableAdapter with a LinearLayoutManager,
 * then fills it through initHelpData. initHelpData calls createDataHolders once per question to
 * build the header/child pairs, then hands the finished list to the adapter.
 */
package com.bramenex.mojtermin.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;
import com.bramenex.mojtermin.adapters.holders.ExpandableListViewHeaderHolders;
import com.bramenex.mojtermin.adapters.holders.HelpQuestionHolders;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends Fragment {

    @BindView(R.id.rvHelp)
    RecyclerView mRvHelp;

    /**
     * Created in onCreateView and given its data once by initHelpData; nothing here changes the
     * data afterwards.
     */
    GenericExpandableAdapter mHelpQuestionsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // Binding must run before mRvHelp is touched, since the field stays null until ButterKnife
        // fills it from the inflated view.
        ButterKnife.bind(this, view);

        // The adapter gets one layout and holder class for header rows and another for child rows,
        // so questions and answers render with different item views.
        mHelpQuestionsAdapter = new GenericExpandableAdapter(getContext(), R.layout.header_expandable_list_view,
                R.layout.list_item_help_question, ExpandableListViewHeaderHolders.HeaderHolder.class,
                HelpQuestionHolders.ListItemHolder.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvHelp.setLayoutManager(layoutManager);
        mRvHelp.setAdapter(mHelpQuestionsAdapter);

        // Runs after the adapter is attached, so setData lands on the adapter the list is already
        // showing.
        initHelpData();
        return view;
    }

    private void initHelpData() {
        List<GenericExpandableAdapter.DataHolder> dataHolders = new ArrayList<>();

        // Call order sets screen order: six questions, each paired with the answer string of the
        // same topic.
        createDataHolders(getString(R.string.forgot_password_help), getString(R.string.forgot_password_info), dataHolders);
        createDataHolders(getString(R.string.booking_help), getString(R.string.booking_info), dataHolders);
        createDataHolders(getString(R.string.cancel_booking_help), getString(R.string.cancel_booking_info), dataHolders);
        createDataHolders(getString(R.string.change_booking_help), getString(R.string.change_booking_info), dataHolders);
        createDataHolders(getString(R.string.authenticate_reason_help), getString(R.string.authenticate_reason_info), dataHolders);
        createDataHolders(getString(R.string.authenticate_help), getString(R.string.authenticate_info), dataHolders);

        mHelpQuestionsAdapter.setData(dataHolders);
    }

    /**
     * Each call appends exactly one top-level entry: a header carrying the title, with one child
     * carrying the description.
     */
    private void createDataHolders(String title, String description, List<GenericExpandableAdapter.DataHolder> dataHolders) {
        HelpQuestionHolders.ListItem listItem = new HelpQuestionHolders.ListItem(description);
        ExpandableListViewHeaderHolders.Header header = new ExpandableListViewHeaderHolders.Header(title, false);
        // The answer goes into the header's own children list rather than dataHolders, so only the
        // header appears at top level and the answer belongs to it.
        header.getChildren().add(listItem);
        dataHolders.add(header);
    }
}
