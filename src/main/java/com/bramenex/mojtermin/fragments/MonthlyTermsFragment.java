/*
 * Lists one doctor's time slots as an expandable list and lets the user book an available slot
 * through a full-screen popup. onCreateView reads the doctor and an entry flag from the fragment
 * arguments, attaches the adapter and child-click listener, sets the header and builds the popup.
 * A click on an available slot stores it in mCurrentTimeSlot, shows the popup and fills in its
 * texts. The popup's OK button checks the stored LBO preference, sends the booking for
 * mCurrentTimeSlot and swaps the popup content for a progress circle until the answer comes.
 * mPopupWindow is shared by the click handlers, onBackPressed and onDestroyView, and must exist
 * before any of them run.
 */
package com.bramenex.mojtermin.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.adapters.MonthlyTermsExpandableListAdapter;
import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.listeners.OnSwipeTouchListener;
import com.bramenex.mojtermin.model.Doctor;
import com.bramenex.mojtermin.model.TimeSlot;
import com.bramenex.mojtermin.util.OnActiveFragment;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.util.UiUtil;
import com.bramenex.mojtermin.xml.GenericParser;

public class MonthlyTermsFragment extends Fragment implements OnActiveFragment {

    @BindView(R.id.monthlyTermsLinearLayout)
    LinearLayout mLinearLayout;

    @BindView(R.id.lvExpandable)
    ExpandableListView mListView;
    @BindView(R.id.txtFreeTermHeader)
    TextView mHeader;
    @BindView(R.id.btnFreeTermHeader)
    Button mBtnFreeTermHeader;

    /**
     * The popup's views are found by findViewById on the popup layout in initPopUp, not by
     * ButterKnife, because they sit outside the fragment's own view.
     */
    ProgressBar mProgressCircle;
    ScrollView mSvBookingPopupContent;
    PopupWindow mPopupWindow;
    TextView mTxtInstitution;
    TextView mTxtDoctor;
    TextView mTxtTerm;
    TextView mTxtDuration;
    TextView mTxtDescription;
    Button mBtnCancel;
    Button mBtnOK;

    HttpClient mHttpClient;
    MonthlyTermsExpandableListAdapter adapter;
    /**
     * Read from the "doctor" argument; supplies the adapter's data, the header text and the
     * popup's institution and doctor lines.
     */
    Doctor mCurrentDoctor;
    /**
     * Holds the last clicked child. The popup only opens for an available slot, and OK books this
     * slot's id.
     */
    TimeSlot mCurrentTimeSlot;
    Preferences mPreferences;
    /**
     * Picks which of the two header views is shown; false when the argument is absent.
     */
    boolean mAccessedFromGpClick;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monthly_terms, container, false);
        ButterKnife.bind(this, view);
        mHttpClient = HttpClient.getInstance(getContext());
        mPreferences = Preferences.getInstance(getContext());
        Bundle bundle = this.getArguments();
        // The arguments bundle is expected to hold a serializable Doctor under "doctor".
        mCurrentDoctor = (Doctor) bundle.getSerializable("doctor");
        mAccessedFromGpClick = bundle.getBoolean("accessedFromGpClick", false);

        adapter = new MonthlyTermsExpandableListAdapter(getContext(), mCurrentDoctor);
        mListView.setAdapter(adapter);
        // onChildClickListener is a field initialised with the instance, so it is already set when
        // this line runs.
        mListView.setOnChildClickListener(onChildClickListener);

        setHeaderLabel();
        // Built on every view creation so that onBackPressed, onDestroyView and the click listener
        // all find a popup.
        initPopUp();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An open popup goes with the view it was shown over.
        mPopupWindow.dismiss();
    }

    /**
     * Both branches show the same text, "terms_for" plus the doctor's name. When the flag is true
     * it is plain text; otherwise it is a button that goes back.
     */
    private void setHeaderLabel() {
        if (mAccessedFromGpClick) {
            mBtnFreeTermHeader.setVisibility(View.GONE);
            mHeader.setVisibility(View.VISIBLE);
            mHeader.setText(String.format("%s %s", getString(R.string.terms_for), mCurrentDoctor.getName()));
        } else {
            mBtnFreeTermHeader.setVisibility(View.VISIBLE);
            mBtnFreeTermHeader.setText(String.format("%s %s", getString(R.string.terms_for), mCurrentDoctor.getName()));
            mHeader.setVisibility(View.GONE);
        }
    }

    private void initPopUp() {
        // The popup is built once per view creation and dismissed when the view goes.
        View customView = View.inflate(this.getActivity().getApplicationContext(), R.layout.booking_popup, null);
        mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.Animation);
        // Focusable lets the popup take input focus away from the screen underneath while it is
        // shown.
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();

        // A downward swipe on the popup content closes it; the isShowing check skips dismiss when
        // it is already closed.
        customView.setOnTouchListener(new OnSwipeTouchListener(this.getActivity().getParent()) {
            public void onSwipeBottom() {
                if (mPopupWindow.isShowing()) { mPopupWindow.dismiss(); }}
        });
        mBtnCancel = customView.findViewById(R.id.btnCancel);
        mBtnCancel.setOnClickListener(v -> mPopupWindow.dismiss());

        mBtnOK = customView.findViewById(R.id.btnOK);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing or blank LBO blocks booking: the not-allowed dialog is shown and no
                // request is sent.
                String lbo = mPreferences.getLbo();
                if (lbo == null || lbo.trim().isEmpty() ) {
                    UiUtil.notAllowedToBookDialog(getActivity());
                    return;
                }
                // Hides the content and both buttons before the request, so OK cannot be pressed
                // again while the booking is pending.
                setLoading(true);
                // Books by the id of the slot stored at click time, with a fixed note text.
                mHttpClient.bookAppointment(mCurrentTimeSlot.getId(), "Appointment created from mobile", new HttpClient.GenericXmlResponseHandler() {
                    @Override
                    public void onSuccess(byte[] responseBody) {
                        super.onSuccess(responseBody);
                        setLoading(false);
                        // The popup may already be closed by a swipe, cancel or back press while
                        // the request runs, hence the check.
                        if (mPopupWindow != null && mPopupWindow.isShowing())
                            mPopupWindow.dismiss();
                        // On success the app is relaunched with a cleared task, so stale term
                        // lists are dropped and the "me" tab opens without collecting info again.
                        // A screen left before the answer relaunches nothing.
                        if (!isAdded()) return;
                        Intent intent = getActivity().getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );

                        // NEW_TASK with CLEAR_TASK starts the launch activity in a fresh task with
                        // the old activities removed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("tabId", R.id.tab_me);
                        intent.putExtra("shouldCollectInfo", false);

                        startActivity(intent);
                        Toast.makeText(getContext(), getString(R.string.booking_created), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        super.onFailure(statusCode, message);
                        setLoading(false);
                        if (mPopupWindow != null && mPopupWindow.isShowing())
                            mPopupWindow.dismiss();
                        // The server's error message is shown as the error text.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        mTxtInstitution = customView.findViewById(R.id.tvInstitution);
        mTxtDoctor = customView.findViewById(R.id.tvDoctor);
        mTxtTerm = customView.findViewById(R.id.tvTerm);
        mTxtDuration = customView.findViewById(R.id.tvDuration);
        mTxtDescription = customView.findViewById(R.id.tvDescription);
        mProgressCircle = customView.findViewById(R.id.progressCircle);
        mSvBookingPopupContent = customView.findViewById(R.id.svBookingPopupContent);
    }
    /**
     * With loading true the progress circle is VISIBLE and the scroll content, OK and Cancel are
     * GONE; with false it is the other way round.
     */
    void setLoading(boolean loading){
        mProgressCircle.setVisibility(loading ? View.VISIBLE : View.GONE);
        mSvBookingPopupContent.setVisibility(loading ? View.GONE : View.VISIBLE);

        mBtnOK.setVisibility(loading? View.GONE : View.VISIBLE);
        mBtnCancel.setVisibility(loading? View.GONE : View.VISIBLE);
    }

    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The adapter's children are TimeSlot objects; the slot is stored even when
            // unavailable, but then nothing else happens.
            mCurrentTimeSlot = (TimeSlot) adapter.getChild(groupPosition, childPosition);
            if (mCurrentTimeSlot.isAvailable()) {
                // Shown at the bottom over mLinearLayout; at MATCH_PARENT size it covers the
                // screen.
                mPopupWindow.showAtLocation(mLinearLayout, Gravity.BOTTOM, 0, 0);

                String description;
                // Combines the two notes. With note "A" and no restriction note the result is "A";
                // with both it is "A\nB"; with neither it is "/".
                if (mCurrentTimeSlot.getNote() == null && mCurrentTimeSlot.getRestrictionNote() == null) {
                    description = "/";
                } else if (mCurrentTimeSlot.getNote() != null && mCurrentTimeSlot.getRestrictionNote() == null) {
                    description = mCurrentTimeSlot.getNote();
                } else if (mCurrentTimeSlot.getNote() == null && mCurrentTimeSlot.getRestrictionNote() != null) {
                    description = mCurrentTimeSlot.getRestrictionNote();
                } else {
                    description = mCurrentTimeSlot.getNote() + "\n" + mCurrentTimeSlot.getRestrictionNote();
                }
                mTxtDescription.setText(description);

                // Formatted as "institution name, municipality title".
                mTxtInstitution.setText(mCurrentDoctor.getInstitution().getName() + ", " + mCurrentDoctor.getInstitution().getMunicipality().getTitle());
                mTxtDoctor.setText(mCurrentDoctor.getName());
                mTxtTerm.setText(GenericParser.formatDate(mCurrentTimeSlot.getDate()));
                mTxtDuration.setText(mCurrentTimeSlot.getDuration());
            }
            // True for every child click, available or not, so each click counts as handled.
            return true;
        }
    };

    @OnClick(R.id.btnFreeTermHeader)
    void onFreeTermHeaderClick(Button btn) {
        // The header button simply hands over to the activity's back handling.
        this.getActivity().onBackPressed();
    }

    /**
     * Returns false after closing an open popup, and true when no popup is showing.
     */
    public boolean onBackPressed(){
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return false;
        }
        return true;
    }

    /**
     * Ignores the query and always returns true.
     */
    public boolean onQueryTextEntered(String query){
        return true;
    }
}
