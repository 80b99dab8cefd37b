package com.bramenex.mojtermin;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.util.UiUtil;
import com.bramenex.mojtermin.xml.GenericParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the account's email, checks it as the sign-up form does and sends a password-reset
 * request; the server's answer is shown in a Toast and a successful request closes the screen.
 */
public class ForgotPasswordActivity extends HideSoftKeyboardActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tvForgotPasswordInfo)
    TextView mTvForgotPasswordInfo;

    @BindView(R.id.emailWrapper)
    TextInputLayout mEmailWrapper;

    @BindView(R.id.email)
    EditText mEmail;

    @BindView(R.id.btnResetPassword)
    Button mBtnResetPassword;

    @BindView(R.id.progressCircle)
    ProgressBar mProgressCircle;

    HttpClient mHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);

        // Used for the reset request below.
        mHttpClient = HttpClient.getInstance(this);

        // Set before setSupportActionBar, so the toolbar shows it.
        setTitle(getString(R.string.forgot_password_title));
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public View getLayout() {
        return findViewById(R.id.activity_forgot_password);
    }

    @OnClick(R.id.btnResetPassword)
    public void onResetPassword(Button button) {
        // Same checks and order as the sign-up form: empty first, then the address format.
        if (UiUtil.isEmpty(mEmail, getString(R.string.email_empty_error))) {
            return;
        }
        // Trimmed, so stray spaces neither fail the format check nor go to the server.
        String email = mEmail.getText().toString().trim();

        if (!UiUtil.isValidEmail(email)) {
            // The error and the focus put the cursor on the field, with the message next to it.
            mEmail.setError(getString(R.string.email_invalid_error));
            mEmail.requestFocus();
            return;
        }

        // Hides the form while the request runs, so a second request cannot be sent meanwhile.
        setLoading(true);
        mHttpClient.resetPassword(email, new HttpClient.GenericXmlResponseHandler() {
            @Override
            public void onSuccess(byte[] responseBody) {
                // The base handler runs before the message is read.
                super.onSuccess(responseBody);
                // The confirmation comes as <message>text</message>.
                String message = new GenericParser<String>() {
                    @Override
                    public String parseData(XmlPullParser parser) throws XmlPullParserException, IOException {
                        return readTagText(parser, "message");
                    }
                }.parseXml(responseBody);
                Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_LONG).show();
                // Back to the sign-in screen, where the user signs in once the password is reset.
                finish();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                // Only a failure restores the form; the server's text is shown as is.
                setLoading(false);
                Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen; nothing is sent unless the button was pressed.
        finish();
        return true;
    }

    /**
     * The progress circle and the form are never visible together.
     */
    void setLoading(boolean isLoading) {
        mProgressCircle.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mTvForgotPasswordInfo.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mEmailWrapper.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mBtnResetPassword.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }
}
