/*
 * Signs the user in with email and password and then hands over to MainActivity. A stored
 * logged-in flag skips the form entirely; otherwise an AppVersionLoader fetches a version that may
 * trigger a forced-update dialog. Sign-in calls HttpClient.getToken, and success leads to
 * startApp, which forwards tabId and shouldCollectInfo from this activity's intent to MainActivity
 * and then resets them. Sign-up and forgot-password open their own activities.
 */
package com.bramenex.mojtermin;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.loaders.AppVersionLoader;
import com.bramenex.mojtermin.loaders.HttpLoader;
import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.util.UiUtil;

import org.jetbrains.annotations.NotNull;

public class SignInActivity extends HideSoftKeyboardActivity implements LoaderManager.LoaderCallbacks<String>, HttpLoader.OnLoaderListener {
    @BindView(R.id.emailWrapper)
    TextInputLayout mEmailWrapper;

    @BindView(R.id.passwordWrapper)
    TextInputLayout mPasswordWrapper;

    @BindView(R.id.progressCircle)
    ProgressBar mProgressCircle;

    @BindView(R.id.activity_sign_in)
    RelativeLayout mActivitySignIn;

    @BindView(R.id.ivLogo)
    ImageView mIvLogo;

    @BindView(R.id.ivInfo)
    ImageView mIvInfo;

    @BindView(R.id.btnSignIn)
    Button mBtnSignIn;

    @BindView(R.id.email)
    EditText mEmail;

    @BindView(R.id.password)
    EditText mPassword;

    @BindView(R.id.forgotPassword)
    TextView mTvForgotPassword;

    @BindView(R.id.vSignUpSeparator)
    View mVSignUpSeparator;

    @BindView(R.id.btnSignUp)
    Button mBtnSignUp;

    @BindView(R.id.tvWarning)
    TextView mTvWarning;

    @BindView(R.id.tvInvalidCredentials)
    TextView mTvInvalidCredentials;

    HttpClient mHttpClient;
    Preferences mPreferences;

    /**
     * onActivityResult checks only the result code, not this request code.
     */
    public final static int REQUEST_SIGN_UP = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
        mHttpClient = HttpClient.getInstance(this);
        mPreferences = Preferences.getInstance(this);

        // When the user is already logged in, the version loader is never started and this
        // activity finishes at once.
        if(mPreferences.getLoggedIn()) startApp(false);
        else getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View getLayout() {
        return findViewById(R.id.activity_sign_in);
    }

    @OnClick(R.id.btnSignUp)
    public void onSignUp(Button button) {
        Intent intent = new Intent(SignInActivity.this, SignUpActivity.class);
        startActivityForResult(intent, REQUEST_SIGN_UP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_SIGN_UP_OK from SignUpActivity means an account was created. The user is then told
        // an activation email was sent, and no sign-in happens automatically.
        if(resultCode == SignUpActivity.RESULT_SIGN_UP_OK) {
            UiUtil.activationEmailSent(this);
        }
    }

    @OnClick(R.id.btnSignIn)
    public void onSignIn(Button button) {
        // The && short-circuits, so the password is checked only when the email passes. Both
        // values are trimmed, so a password with leading or trailing spaces is sent without them.
        if(!UiUtil.isEmpty(mEmail, getString(R.string.email_empty_error)) && !UiUtil.isEmpty(mPassword, getString(R.string.password_empty_error))) {
            String email = mEmail.getText().toString().trim();
            String password = mPassword.getText().toString().trim();
            getTokenAndStartApplication(email, password, false);
        }
    }

    /**
     * onSignIn always passes false. The flag reaches MainActivity as fromSignUp, where true forces
     * the terms dialog.
     */
    void getTokenAndStartApplication(String email, String password, final boolean fromSignUp) {
        setLoading(true);
        // Success leaves the loading state on because startApp finishes this activity. Failure
        // restores the form, clears the password field and shows the server's message.
        mHttpClient.getToken(email, password, new HttpClient.GenericXmlResponseHandler() {
            @Override
            public void onSuccess(byte[] responseBody) {
                super.onSuccess(responseBody);
                startApp(fromSignUp);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                setLoading(false);
                mPassword.setText(null);
                Toast.makeText(SignInActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void startApp(boolean fromSignUp) {
        Intent intent = new Intent(SignInActivity.this, MainActivity.class);
        // Forwards the extras this activity was launched with, then resets them on its own intent
        // to -1 and true. For example, a launch with a calendar tabId opens MainActivity on that
        // tab once, and later reads return the defaults.
        int tabId = getIntent().getIntExtra("tabId", -1);
        boolean shouldCollectInfo = getIntent().getBooleanExtra("shouldCollectInfo", true);
        intent.putExtra("tabId", tabId);
        intent.putExtra("shouldCollectInfo", shouldCollectInfo);
        intent.putExtra("fromSignUp", fromSignUp);
        getIntent().putExtra("tabId", -1);
        getIntent().putExtra("shouldCollectInfo", true);
        startActivity(intent);
        // Finishing removes sign-in from the back stack, so back from MainActivity does not return
        // here.
        finish();
    }

    void setLoading(boolean isLoading) {
        // Loading hides every form element and shows only the progress circle;
        // mTvInvalidCredentials is left as it is.
        mProgressCircle.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mBtnSignIn.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mBtnSignUp.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mEmailWrapper.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mPasswordWrapper.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mTvForgotPassword.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mIvLogo.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mIvInfo.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mTvWarning.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mVSignUpSeparator.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.forgotPassword)
    public void onForgotPassword(View view) {
        Intent intent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        AppVersionLoader loader = new AppVersionLoader(this);
        loader.setOnLoaderListener(this);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // The version string from AppVersionLoader is passed unchanged to the update check.
        UiUtil.forceUpdateDialog(data, this); //proveruva dali verzijata e validna
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    @Override
    public void onFailure(int statusCode, @NotNull String errorMessage) {
    }

    @Override
    public void onStartLoading() {

    }
}
