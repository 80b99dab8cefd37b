/*
 * Runs the sign-up screen. onSignUp checks the email, first name, last name and password pair in
 * that order, and stops at the first failure with an error and focus on that field. When all
 * checks pass, it sends the trimmed values through HttpClient.signUp. On success it returns the
 * email and password under RESULT_SIGN_UP_OK and closes. On failure it restores the form and shows
 * the server's message, and setLoading swaps the form for a progress indicator while the request
 * is pending.
 */
package com.bramenex.mojtermin;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.util.UiUtil;

public class SignUpActivity extends HideSoftKeyboardActivity {

    /**
     * Set only on a successful sign-up; leaving through onCancel or Back keeps the platform
     * default result, RESULT_CANCELED.
     */
    public static final int RESULT_SIGN_UP_OK = 10;

    @BindView(R.id.email)
    EditText mEmail;
    @BindView(R.id.firstName)
    EditText mFirstName;
    @BindView(R.id.lastName)
    EditText mLastName;
    @BindView(R.id.password)
    EditText mPassword;

    @BindView(R.id.passwordConfirm)
    EditText mPasswordConfirm;

    @BindView(R.id.btnSignUp)
    Button mBtnSignUp;

    @BindView(R.id.progressCircle)
    ProgressBar mProgressCircle;

    @BindView(R.id.emailWrapper)
    TextInputLayout mEmailWrapper;
    @BindView(R.id.firstNameWrapper)
    TextInputLayout mFirstNameWrapper;
    @BindView(R.id.lastNameWrapper)
    TextInputLayout mLastNameWrapper;
    @BindView(R.id.passwordWrapper)
    TextInputLayout mPasswordWrapper;

    @BindView(R.id.passwordConfirmWrapper)
    TextInputLayout mPasswordConfirmWrapper;

    @BindView(R.id.ivLogo)
    ImageView mIvLogo;

    @BindView(R.id.sign_up_form)
    RelativeLayout mSignUpForm;

    @BindView(R.id.ivCancel)
    ImageView mIvCancel;

    /**
     * Both are fetched in onCreate through getInstance and are null before it runs.
     */
    HttpClient mHttpClient;
    Preferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Binding must follow setContentView, since it looks up the @BindView fields in the
        // inflated layout.
        ButterKnife.bind(this);

        mHttpClient = HttpClient.getInstance(this);
        mPreferences = Preferences.getInstance(this);

    }

    @OnClick(R.id.btnSignUp)
    public void onSignUp(Button btnSignUp) {
        // When UiUtil.isEmpty reports the field empty, validation stops here; it is given both the
        // field and the message to use.
        if (UiUtil.isEmpty(mEmail, getString(R.string.email_empty_error))){
            return;
        }
        final String email = mEmail.getText().toString().trim();

        if (!UiUtil.isValidEmail(email)) {
            mEmail.setError(getString(R.string.email_invalid_error));
            mEmail.requestFocus();
            return;
        }
        if (UiUtil.isEmpty(mFirstName, getString(R.string.first_name_empty_error))){
            return;
        }
        final String firstName = mFirstName.getText().toString().trim();

        if (UiUtil.isEmpty(mLastName, getString(R.string.last_name_empty_error))){
            return;
        }
        final String lastName = mLastName.getText().toString().trim();

        // Passwords are trimmed before the length test, and an empty one simply fails it: "Abc!234
        // " trims to 7 characters and gets the minimum-length error.
        final String password = mPassword.getText().toString().trim();
        String passwordConfirm = mPasswordConfirm.getText().toString().trim();
        if (password.length() < 8) {
            mPassword.setError(getString(R.string.min_password_length));
            mPassword.requestFocus();
            return;
        }

        if (!UiUtil.isAlphanumericAndAtLeastOneBigLetterAndSpecialCharacter(password)) {
            mPassword.setError(getString(R.string.password_correct_format));
            mPassword.requestFocus();
            return;
        }
        // Compared after trimming, so a trailing space typed in only one field still matches; on a
        // mismatch both fields show the error and focus goes to the confirmation.
        if (!password.equals(passwordConfirm)) {
            mPassword.setError(getString(R.string.password_confirm_error));
            mPasswordConfirm.setError(getString(R.string.password_confirm_error));
            mPasswordConfirm.requestFocus();
            return;
        }

        // The form, including the sign-up button, is hidden before the request, so it cannot be
        // submitted again while one is pending.
        setLoading(true);
        mHttpClient.signUp(email, firstName, lastName, password, new HttpClient.GenericXmlResponseHandler(){
            @Override
            public void onSuccess(byte[] responseBody) {
                // The base handler's onSuccess runs before the result is set.
                super.onSuccess(responseBody);
                Intent intent = new Intent();
                // The caller receives the trimmed email and password in the extras "email" and
                // "password".
                intent.putExtra("email", email);
                intent.putExtra("password", password);
                setResult(RESULT_SIGN_UP_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                // Loading is reset only on this path; on success the activity finishes instead.
                setLoading(false);
                // The server's message text is shown as is.
                Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public View getLayout() {
        // Gives the HideSoftKeyboardActivity base the root view of this layout.
        return findViewById(R.id.activity_sign_up);
    }

    @OnClick(R.id.ivCancel)
    public void onCancel(View v) {
        // Closes without calling setResult, so the caller gets no credentials.
        finish();
    }

    void setLoading(boolean isLoading) {
        // One flag drives every view: true shows only the progress circle, while false hides it
        // and shows the logo, fields, buttons and form again.
        mProgressCircle.setVisibility(isLoading ? View.VISIBLE :View.GONE);
        mIvLogo.setVisibility(isLoading ? View.GONE : View.VISIBLE);

        mEmailWrapper.setVisibility(isLoading?View.GONE:View.VISIBLE);
        mFirstNameWrapper.setVisibility(isLoading?View.GONE:View.VISIBLE);
        mLastNameWrapper.setVisibility(isLoading?View.GONE:View.VISIBLE);

        mPasswordWrapper.setVisibility(isLoading?View.GONE:View.VISIBLE);
        mPasswordConfirmWrapper.setVisibility(isLoading?View.GONE:View.VISIBLE);
        mBtnSignUp.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mIvCancel.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mSignUpForm.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }
}
