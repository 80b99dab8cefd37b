/*
 * Lets the user edit their profile and their chosen doctors, prefilled from Preferences and sent
 * to the server through HttpClient.changeMe. onCreateView fills the text fields from Preferences
 * and builds mPersonalMedic from the stored doctor names and ids. Tapping the GP, dentist or
 * gynecologist field opens ChoosePractitionerActivity, and onActivityResult writes the chosen
 * doctor into both that field and mPersonalMedic. onSave checks the two names, shows the progress
 * circle, and writes the values back into Preferences only when the server reports success. The
 * email field is filled from the logged-in user but never read on save.
 */
package com.bramenex.mojtermin.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramenex.mojtermin.ChoosePractitionerActivity;
import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.model.Doctor;
import com.bramenex.mojtermin.model.PersonalMedic;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.util.UiUtil;

public class UpdateContactInfoFragment extends Fragment {

    /**
     * Each view field is assigned by ButterKnife.bind in onCreateView, so none may be touched
     * before that call.
     */
    @BindView(R.id.progressCircle)
    ProgressBar mProgressCircle;

    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    @BindView(R.id.firstName)
    EditText mFirstName;
    @BindView(R.id.firstNameWrapper)
    TextInputLayout mFirstNameWrapper;

    @BindView(R.id.lastName)
    EditText mLastName;
    @BindView(R.id.lastNameWrapper)
    TextInputLayout mLastNameWrapper;

    @BindView(R.id.email)
    EditText mEmail;
    @BindView(R.id.emailWrapper)
    TextInputLayout mEmailWrapper;

    @BindView(R.id.mobilePhone)
    EditText mMobilePhone;
    @BindView(R.id.mobilePhoneWrapper)
    TextInputLayout mMobilePhoneWrapper;

    @BindView(R.id.address)
    EditText mAddress;
    @BindView(R.id.addressWrapper)
    TextInputLayout mAddressWrapper;

    @BindView(R.id.btnSave)
    Button mBtnSave;

    @BindView(R.id.rlPersonalInfo)
    RelativeLayout mRlPersonalInfo;
    @BindView(R.id.ivPersonalInfo)
    ImageView mIvPersonalInfo;
    @BindView(R.id.rlPersonalInfoFields)
    RelativeLayout mRlPersonalInfoFields;

    @BindView(R.id.rlContactInfo)
    RelativeLayout mRlContactInfo;
    @BindView(R.id.ivContactInfo)
    ImageView mIvContactInfo;
    @BindView(R.id.rlContactInfoFields)
    RelativeLayout mRlContactInfoFields;


    @BindView(R.id.rlHealthInsuranceInfo)
    RelativeLayout mRlHealthInsuranceInfo;
    @BindView(R.id.ivHealthInsuranceInfo)
    ImageView mIvHealthInsuranceInfo;
    @BindView(R.id.rlHealthInsuranceInfoFields)
    RelativeLayout mRlHealthInsuranceInfoFields;

    @BindView(R.id.lbo)
    EditText mLbo;
    @BindView(R.id.gp)
    EditText mGp;
    @BindView(R.id.dentist)
    EditText mDentist;
    @BindView(R.id.gynecologist)
    EditText mGynecologist;

    /**
     * Both singletons are fetched again on every onCreateView using the fragment's current
     * context.
     */
    HttpClient mHttpClient;
    Preferences mPreferences;

    /**
     * Distinct codes tell onActivityResult which of the three doctor fields a chooser result
     * belongs to.
     */
    public static final int REQUEST_GP = 1;
    public static final int REQUEST_DENTIST = 2;
    public static final int REQUEST_GYNECOLOGIST = 3;

    /**
     * Holds the doctor names and ids being edited, separately from the text fields; onSave sends
     * this object as is, and on success it becomes the stored copy.
     */
    PersonalMedic mPersonalMedic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_update_contact_info, container, false);
        ButterKnife.bind(this, v);

        mHttpClient = HttpClient.getInstance(getContext());
        mPreferences = Preferences.getInstance(getContext());

        mFirstName.setText(mPreferences.getFirstName());
        mLastName.setText(mPreferences.getLastName());
        mMobilePhone.setText(mPreferences.getMobilePhone());
        mAddress.setText(mPreferences.getAddress());
        // Email comes from the logged-in account and, unlike the other fields, is not sent by
        // onSave.
        mEmail.setText(mPreferences.getLoggedInUserEmail());
        mLbo.setText(mPreferences.getLbo());
        mGp.setText(mPreferences.getGp());
        mDentist.setText(mPreferences.getDentist());
        mGynecologist.setText(mPreferences.getGynecologist());

        // Rebuilt from Preferences each time the view is created, so doctor picks that were never
        // saved are dropped along with the refilled fields.
        mPersonalMedic = new PersonalMedic();
        mPersonalMedic.setGpName(mPreferences.getGp());
        mPersonalMedic.setGpId(mPreferences.getGpId());
        mPersonalMedic.setDentistName(mPreferences.getDentist());
        mPersonalMedic.setDentistId(mPreferences.getDentistId());
        mPersonalMedic.setGynecologistName(mPreferences.getGynecologist());
        mPersonalMedic.setGynecologistId(mPreferences.getGynecologistId());

        return  v;
    }

    @OnClick(R.id.rlPersonalInfo)
    public void onPersonalInfoClick(RelativeLayout view) {
        onHeaderClick(mRlPersonalInfo, mRlPersonalInfoFields, mIvPersonalInfo);
    }

    @OnClick(R.id.rlContactInfo)
    public void onContactInfoClick(RelativeLayout view) {
        onHeaderClick(mRlContactInfo, mRlContactInfoFields, mIvContactInfo);
    }

    @OnClick(R.id.rlHealthInsuranceInfo)
    public void onHealthInsuranceInfoClick(RelativeLayout view) {
        onHeaderClick(mRlHealthInsuranceInfo, mRlHealthInsuranceInfoFields, mIvHealthInsuranceInfo);
    }

    /**
     * Toggles one section by the current state of its field group: GONE expands it (menu_color,
     * down arrow), and any other visibility collapses it (menu_color_light, right arrow). The
     * layout's initial visibility therefore decides what the first tap does.
     */
    private void onHeaderClick(RelativeLayout header, RelativeLayout group, ImageView arrow) {
        if (group.getVisibility() == View.GONE) {
            header.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.menu_color));
            group.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.ic_arrow_down_white);
        } else {
            header.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.menu_color_light));
            group.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.ic_arrow_right_white);
        }
    }

    @OnClick(R.id.gp)
    public void onGpClick(EditText editText) {
        // Goes through the overridden startActivityForResult below, so the request code also
        // travels as an extra.
        Intent intent = new Intent(getContext(), ChoosePractitionerActivity.class);
        startActivityForResult(intent, REQUEST_GP);
    }

    @OnClick(R.id.dentist)
    public void onDentistClick(EditText editText) {
        Intent intent = new Intent(getContext(), ChoosePractitionerActivity.class);
        startActivityForResult(intent, REQUEST_DENTIST);
    }

    @OnClick(R.id.gynecologist)
    public void onGynecologistClick(EditText editText) {
        Intent intent = new Intent(getContext(), ChoosePractitionerActivity.class);
        startActivityForResult(intent, REQUEST_GYNECOLOGIST);
    }

    @OnClick(R.id.btnSave)
    public void onSave(Button button) {
        // A true result stops the save before any request is made; only the first and last names
        // are required, so phone, address and lbo may be empty.
        if (UiUtil.isEmpty(mFirstName, getString(R.string.first_name_empty_error)))
            return;
        // Values are final because the response handler captures them and stores exactly what was
        // sent.
        final String firstName = mFirstName.getText().toString().trim();

        if (UiUtil.isEmpty(mLastName, getString(R.string.last_name_empty_error)))
            return;
        final String lastName = mLastName.getText().toString().trim();

        final String mobilePhone = mMobilePhone.getText().toString().trim();
        final String address = mAddress.getText().toString().trim();

        final String lbo = mLbo.getText().toString().trim();

        // Hiding the form and save button while loading keeps a second save from starting until a
        // handler calls setLoading(false).
        setLoading(true);
        mHttpClient.changeMe(firstName, lastName, address, mobilePhone, lbo, mPersonalMedic,
                new HttpClient.GenericXmlResponseHandler() {
            @Override
            public void onSuccess(byte[] responseBody) {
                super.onSuccess(responseBody);
                setLoading(false);
                // Preferences change only after server success, so a failed request leaves the
                // stored profile as it was and the next onCreateView still shows the old values.
                mPreferences.setFirstName(firstName);
                mPreferences.setLastName(lastName);
                mPreferences.setMobilePhone(mobilePhone);
                mPreferences.setAddress(address);

                mPreferences.setLbo(lbo);
                // Reads the same mPersonalMedic object passed to changeMe, so picks made while the
                // request is pending would also be stored.
                mPreferences.setGp(mPersonalMedic.getGpName());
                mPreferences.setGpId(mPersonalMedic.getGpId());
                mPreferences.setDentist(mPersonalMedic.getDentistName());
                mPreferences.setDentistId(mPersonalMedic.getDentistId());
                mPreferences.setGynecologist(mPersonalMedic.getGynecologistName());
                mPreferences.setGynecologistId(mPersonalMedic.getGynecologistId());

                // A screen left before the answer has no context for the message.
                if (!isAdded()) return;
                Toast.makeText(getContext(), getString(R.string.contact_info_updated), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                setLoading(false);
                // Shows the server's error message as the error text.
                if (!isAdded()) return;
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Adds the request code as the "requestCode" extra before delegating. Each chooser launch
        // from the click handlers passes through here, so the extra is always present.
        intent.putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_DOCTOR_SELECTED is treated as a selection; any other result, including a
        // cancel, leaves fields and mPersonalMedic unchanged.
        if (resultCode == ChoosePractitionerActivity.RESULT_DOCTOR_SELECTED) {
            // A selection result is expected to carry a Doctor under "selectedDoctor".
            Doctor selectedDoctor = (Doctor)data.getSerializableExtra("selectedDoctor");

            // The codes differ, so at most one branch runs. For example, REQUEST_DENTIST (2) with
            // a doctor whose id is 17 sets the dentist field and name and stores the id as the
            // string "17".
            if (requestCode == REQUEST_GP) {
                mGp.setText(selectedDoctor.getName());
                mPersonalMedic.setGpName(selectedDoctor.getName());
                mPersonalMedic.setGpId(String.valueOf(selectedDoctor.getId()));
            }
            if (requestCode == REQUEST_DENTIST) {
                mDentist.setText(selectedDoctor.getName());
                mPersonalMedic.setDentistName(selectedDoctor.getName());
                mPersonalMedic.setDentistId(String.valueOf(selectedDoctor.getId()));
            }
            if (requestCode == REQUEST_GYNECOLOGIST) {
                mGynecologist.setText(selectedDoctor.getName());
                mPersonalMedic.setGynecologistName(selectedDoctor.getName());
                mPersonalMedic.setGynecologistId(String.valueOf(selectedDoctor.getId()));
            }
        }
    }

    /**
     * The progress circle and the form are shown in turn: true shows only the circle, and false
     * hides the circle and restores the scroll view and save button.
     */
    void setLoading(boolean loading) {
        mProgressCircle.setVisibility(loading ? View.VISIBLE : View.GONE);
        mScrollView.setVisibility(loading ? View.GONE : View.VISIBLE);
        mBtnSave.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
