/*
 * Shows the user's chosen general practitioner, dentist and gynecologist on three cards, each with
 * its first free term, and opens a medic's monthly terms when its card is clicked. On view
 * creation it starts loader 0, a MainInfoLoader. When that load finishes, the names, ids and
 * first-term values are written into Preferences, and initView reads them back from there to fill
 * the cards, so Preferences is the state shared between loading and display. A swipe restarts the
 * same loader. A card click fetches that medic's available terms through HttpClient, parses them
 * into a Doctor and replaces this fragment with MonthlyTermsFragment on the back stack.
 */
package com.bramenex.mojtermin.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.loaders.HttpLoader;
import com.bramenex.mojtermin.loaders.MainInfoLoader;
import com.bramenex.mojtermin.model.Doctor;
import com.bramenex.mojtermin.model.PersonalMedic;
import com.bramenex.mojtermin.util.FontHelper;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.util.TimeUtil;
import com.bramenex.mojtermin.xml.GeneralPractitionerParser;
import com.bramenex.mojtermin.xml.GenericParser;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MyPersonalMedicsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Map<String, String>>, HttpLoader.OnLoaderListener {

    @BindView(R.id.cvGp) CardView mCvGp;
    @BindView(R.id.cvDentist) CardView mCvDentist;
    @BindView(R.id.cvGynecologist) CardView mCvGynecologist;
    @BindView(R.id.gpFreeTerm) TextView mGpFreeTerm;
    @BindView(R.id.dentistFreeTerm) TextView mDentistFreeTerm;
    @BindView(R.id.gynecologistFreeTerm) TextView mGynecologistFreeTerm;
    @BindView(R.id.gpName) TextView mGpName;
    @BindView(R.id.dentistName) TextView mDentistName;
    @BindView(R.id.gynecologistName) TextView mGynecologistName;
    @BindView(R.id.rlGp) RelativeLayout mRlGp;
    @BindView(R.id.rlDentist) RelativeLayout mRlDentist;
    @BindView(R.id.rlGynecologist) RelativeLayout mRlGynecologist;
    @BindView(R.id.chosenGp) TextView mChosenGp;
    @BindView(R.id.chosenDentist) TextView mChosenDentist;
    @BindView(R.id.chosenGynecologist) TextView mChosenGynecologist;
    @BindView(R.id.progressCircle) ProgressBar mProgressCircle;
    @BindView(R.id.swipe_layout) SwipeRefreshLayout mSwipeRefreshLayout;

    Typeface mTfRegular;
    Typeface mTfCondBold;
    HttpClient mHttpClient;
    Context mContext;
    Preferences mPreferences;
    PersonalMedic personalMedics;
    /**
     * Read from the fragment arguments in initView and passed on unchanged to
     * MonthlyTermsFragment; it is false when the argument is absent.
     */
    boolean mAccessedFromGpClick;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_medics, container, false);

        ButterKnife.bind(this, view);

        mContext = getContext();
        mHttpClient = HttpClient.getInstance(mContext);
        mPreferences = Preferences.getInstance(mContext);
        mTfCondBold = FontHelper.getSansCondensed(mContext, true);
        mTfRegular = FontHelper.getSansRegular(mContext);

        // initLoader reuses loader 0 if it already exists rather than starting a new load, so a
        // recreated view can get the earlier result through onLoadFinished.
        loadMedicTermsList(false);

        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        return view;
    }

    /**
     * Both branches use loader id 0 with this fragment as callbacks, so results always arrive in
     * onLoadFinished. restartLoader drops the old loader's data and loads again, which a swipe
     * refresh needs; initLoader keeps an existing loader.
     */
    void loadMedicTermsList(boolean isReload) {
        if(isReload) {
            getLoaderManager().restartLoader(0, null, this);
        } else {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = () -> {
        loadMedicTermsList(true);
    };

    private void initView() {
        // The fragment must be created with an arguments Bundle, because getArguments() is
        // dereferenced directly.
        mAccessedFromGpClick = getArguments().getBoolean("accessedFromGpClick", false);

        mGpName.setText(mPreferences.getGp());
        mDentistName.setText(mPreferences.getDentist());
        mGynecologistName.setText(mPreferences.getGynecologist());

        mChosenGp.setTypeface(mTfRegular);
        mChosenDentist.setTypeface(mTfRegular);
        mChosenGynecologist.setTypeface(mTfRegular);

        String firstAvailableTerm;

        // A null stored name means no medic of that kind is chosen. The card is greyed and made
        // unclickable, and its term text is not set; if a later load brings a name,
        // showFirstAvailableTerm re-enables the card.
        if(mPreferences.getGp() == null) {
            disableItemClick(mCvGp);
        } else {
            // The stored term string is parsed to a date and formatted back through TimeUtil. The
            // result is either a date text or one of the words that showFirstAvailableTerm checks for.
            firstAvailableTerm = TimeUtil.dateToString(GenericParser.parseDate(mPreferences.getGpFirstAvailableTerm()));
            showFirstAvailableTerm(firstAvailableTerm, mGpFreeTerm, mGpName, mRlGp, mCvGp);
        }

        if(mPreferences.getDentist() == null) {
            disableItemClick(mCvDentist);
        } else {
            firstAvailableTerm = TimeUtil.dateToString(GenericParser.parseDate(mPreferences.getDentistFirstAvailableTerm()));
            showFirstAvailableTerm(firstAvailableTerm, mDentistFreeTerm, mDentistName, mRlDentist, mCvDentist);
        }

        if(mPreferences.getGynecologist() == null) {
            disableItemClick(mCvGynecologist);
        } else {
            firstAvailableTerm = TimeUtil.dateToString(GenericParser.parseDate(mPreferences.getGynecologistFirstAvailableTerm()));
            showFirstAvailableTerm(firstAvailableTerm, mGynecologistFreeTerm, mGynecologistName, mRlGynecologist, mCvGynecologist);
        }
    }

    private void disableItemClick(CardView card) {
        card.setEnabled(false);
        card.setClickable(false);
        card.setFocusable(false);

        card.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_gray));
    }

    /**
     * firstAvailableTerm must be non-null because equals is called on it. A date text is shown as
     * it is. The three words "Today", "Tomorrow" and "No terms" leave the text empty and are shown
     * only through the background, so "Today" gives an empty label on the shape that
     * TimeUtil.getTermShape picks for it.
     */
    void showFirstAvailableTerm(String firstAvailableTerm, TextView tvFreeTerm, TextView tvMedicName, RelativeLayout rlTerm, CardView cvTerm) {
        if(!(firstAvailableTerm.equals("Today")) && !(firstAvailableTerm.equals("Tomorrow")) && !(firstAvailableTerm.equals("No terms"))) {
            tvFreeTerm.setText(firstAvailableTerm);

        } else {
            tvFreeTerm.setText("");
        }

        // The background is chosen from the same string in every case, so date texts also go
        // through TimeUtil.getTermShape.
        tvFreeTerm.setBackground(ContextCompat.getDrawable(mContext, TimeUtil.getTermShape(firstAvailableTerm)));

        // With no free terms the card is faded and stops reacting to clicks; otherwise it is
        // restored, since a refresh reuses the same views.
        if(firstAvailableTerm.equals("No terms")) {
            rlTerm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_white_without_border_transparent) );
            tvMedicName.setTextColor(ContextCompat.getColor(mContext,R.color.gray_light));
            cvTerm.setEnabled(false);
            cvTerm.setClickable(false);
            cvTerm.setFocusable(false);

        } else {
            rlTerm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_white_without_border));
            tvMedicName.setTextColor(ContextCompat.getColor(mContext,R.color.gray));
            cvTerm.setEnabled(true);
            cvTerm.setClickable(true);
            cvTerm.setFocusable(true);
        }

        tvFreeTerm.setTypeface(mTfCondBold);
        tvMedicName.setTypeface(mTfRegular);
    }

    @OnClick(R.id.cvGp)
    public void onGpClick(CardView cv) {
        // The stored id is null when no GP is chosen; getPersonalMedicsAvailableTerms then does
        // nothing.
        getPersonalMedicsAvailableTerms(mPreferences.getGpId());
    }

    @OnClick(R.id.cvDentist)
    public void onDentistClick(CardView cv) {
        getPersonalMedicsAvailableTerms(mPreferences.getDentistId());
    }

    @OnClick(R.id.cvGynecologist)
    public void onGynecologistClick(CardView cv) {
        getPersonalMedicsAvailableTerms(mPreferences.getGynecologistId());
    }

    /**
     * Does nothing for a null id. Otherwise it hides the cards behind the progress circle and
     * requests the medic's terms. The handler either opens MonthlyTermsFragment or restores the
     * cards.
     */
    private void getPersonalMedicsAvailableTerms(String personalMedicId) {
        if(personalMedicId != null) {
            setLoading(true);

            mHttpClient.getMyPersonalMedicsAvailableTerms(personalMedicId,
                    new HttpClient.GenericXmlResponseHandler() {
                        @Override
                        public void onSuccess(byte[] responseBody) {
                            super.onSuccess(responseBody);

                            // On success the view switches to MonthlyTermsFragment without calling
                            // setLoading(false). The loading state is left in place while this
                            // fragment is replaced. A screen left before the answer opens nothing.
                            if (!isAdded()) return;
                            startDoctorTermsFragment(new GeneralPractitionerParser().parseXml(responseBody));
                        }

                        @Override
                        public void onFailure(int statusCode, String message) {
                            super.onFailure(statusCode, message);

                            // Shows the server's error message as the error, then restores the
                            // cards so the user can try again.
                            if (isAdded())
                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            setLoading(false);
                        }
                    });
        }
    }

    /**
     * The parsed Doctor goes in as a Serializable under "doctor" together with the GP-click flag.
     * Replacing content_frame and adding the transaction to the back stack lets Back return to
     * this fragment.
     */
    void startDoctorTermsFragment(Doctor doctor) {
        MonthlyTermsFragment monthlyTermsFragment = new MonthlyTermsFragment();

        Bundle args = new Bundle();
        args.putSerializable("doctor", doctor);
        args.putBoolean("accessedFromGpClick", mAccessedFromGpClick);
        monthlyTermsFragment.setArguments(args);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, monthlyTermsFragment)
                .addToBackStack(null).commit();
    }

    /**
     * Switches between two states. While loading, only the progress circle shows and the three
     * cards and their "chosen" labels are hidden; when idle it is the reverse. The swipe spinner
     * is not touched here, since the loader callbacks drive it.
     */
    void setLoading(boolean loading) {
        mProgressCircle.setVisibility(loading ? View.VISIBLE : View.GONE);
        mCvGp.setVisibility(loading ? View.GONE : View.VISIBLE);
        mCvDentist.setVisibility(loading ? View.GONE : View.VISIBLE);
        mCvGynecologist.setVisibility(loading ? View.GONE : View.VISIBLE);
        mChosenGp.setVisibility(loading ? View.GONE : View.VISIBLE);
        mChosenDentist.setVisibility(loading ? View.GONE : View.VISIBLE);
        mChosenGynecologist.setVisibility(loading ? View.GONE : View.VISIBLE);
    }


    @Override
    public Loader<Map<String, String>> onCreateLoader(int id, Bundle args) {
        MainInfoLoader mainInfoLoader = new MainInfoLoader(getContext());
        // Registering this fragment as listener is what routes onStartLoading and onFailure below
        // to the swipe spinner.
        mainInfoLoader.setOnLoaderListener(this);

        return mainInfoLoader;
    }

    @Override
    public void onLoadFinished(Loader<Map<String, String>> loader, Map<String, String> data) {
        // A key absent from the map is stored as null; for the three name keys, initView then
        // greys that card.
        mPreferences.setGp(data.get("general_practitioner"));
        mPreferences.setGpId(data.get("general_practitioner_id"));
        mPreferences.setDentist(data.get("dentist"));
        mPreferences.setDentistId(data.get("dentist_id"));
        mPreferences.setGynecologist(data.get("gynecologist"));
        mPreferences.setGynecologistId(data.get("gynecologist_id"));
        mPreferences.setGpFirstAvailableTerm(data.get("general_practitioner_term"));
        mPreferences.setDentistFirstAvailableTerm(data.get("dentist_term"));
        mPreferences.setGynecologistFirstAvailableTerm(data.get("gynecologist_term"));

        // Must come after the Preferences writes, because initView reads only from Preferences.
        initView();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<Map<String, String>> loader) {

    }

    @Override
    public void onStartLoading() {
        // Runs whenever the loader starts, so the spinner also shows on the first load, not only
        // after a swipe.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onFailure(int statusCode, @NotNull String errorMessage) {
        // Only the spinner is stopped; the cards keep what they showed before and no message is
        // shown.
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
