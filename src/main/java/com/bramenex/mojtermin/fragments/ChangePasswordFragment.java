/*
 * Lets the user change the password. The button handler checks that the old password is filled in,
 * then checks the new password for length, format and confirmation, and only then sends the old
 * and new passwords through the shared HttpClient. While the request runs, setLoading swaps the
 * form and button for a spinner. The response handler restores them and shows either a success
 * message after clearing the fields or the server's message.
 */
package com.bramenex.mojtermin.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.util.UiUtil;

public class ChangePasswordFragment extends Fragment {

    @BindView(R.id.oldPasswordWrapper)
    TextInputLayout mOldPasswordWrapper;
    @BindView(R.id.oldPassword)
    EditText mEtOldPassword;
    @BindView(R.id.newPasswordWrapper)
    TextInputLayout mNewPasswordWrapper;
    @BindView(R.id.newPassword)
    EditText mEtNewPassword;
    @BindView(R.id.newPasswordConfirmWrapper)
    TextInputLayout mNewPasswordConfirmWrapper;
    @BindView(R.id.newPasswordConfirm)
    EditText mEtNewPasswordConfirm;
    @BindView(R.id.btnChangePassword)
    Button mBtnChangePassword;
    @BindView(R.id.progressCircle)
    ProgressBar mProgressCircle;
    HttpClient mHttpClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        ButterKnife.bind(this, view);
        mHttpClient = HttpClient.getInstance(getContext());
        return view;
    }

    @OnClick(R.id.btnChangePassword)
    public void onChangePassword(Button button) {
        // The checks run in order and stop at the first failure, so only one error appears at a
        // time; UiUtil.isEmpty receives the message to use when the old password is blank.
        if (!UiUtil.isEmpty(mEtOldPassword, getString(R.string.old_password_empty_error))) {
            // Both new values are trimmed, so leading and trailing spaces never count: " Ab1!xyz "
            // becomes seven characters and fails the check for at least eight.
            String password = mEtNewPassword.getText().toString().trim();
            String passwordConfirm = mEtNewPasswordConfirm.getText().toString().trim();
            if (password.length() < 8) {
                mEtNewPassword.setError(getString(R.string.min_password_length));
                mEtNewPassword.requestFocus();
            } else if (!UiUtil.isAlphanumericAndAtLeastOneBigLetterAndSpecialCharacter(password)) {
                mEtNewPassword.setError(getString(R.string.password_correct_format));
                mEtNewPassword.requestFocus();
            } else if (!password.equals(passwordConfirm)) {
                mEtNewPassword.setError(getString(R.string.password_confirm_error));
                mEtNewPasswordConfirm.setError(getString(R.string.password_confirm_error));
                mEtNewPasswordConfirm.requestFocus();
            } else {
                // Hiding the button while loading also keeps a second request from being sent
                // before the first one answers.
                setLoading(true);
                mHttpClient.changePassword(mEtOldPassword.getText().toString().trim(), password, new HttpClient.GenericXmlResponseHandler() {
                    @Override
                    public void onSuccess(byte[] responseBody) {
                        // The fields are cleared before the attachment check, so they are emptied
                        // even when no message can be shown.
                        super.onSuccess(responseBody);
                        setLoading(false);
                        mEtOldPassword.setText("");
                        mEtNewPassword.setText("");
                        mEtNewPasswordConfirm.setText("");
                        // A screen left before the answer has no context for the message.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), getString(R.string.password_changed), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                       super.onFailure(statusCode, message);
                        setLoading(false);
                        // The server's error message is shown to the user as the error text.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Loading shows only the spinner, and not loading shows the button and all three wrappers, so
     * the spinner and the form are never visible together.
     */
    void setLoading(boolean loading) {
        mProgressCircle.setVisibility(loading ? View.VISIBLE : View.GONE);
        mBtnChangePassword.setVisibility(loading ? View.GONE : View.VISIBLE);
        mOldPasswordWrapper.setVisibility(loading ? View.GONE : View.VISIBLE);
        mNewPasswordWrapper.setVisibility(loading ? View.GONE : View.VISIBLE);
        mNewPasswordConfirmWrapper.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
