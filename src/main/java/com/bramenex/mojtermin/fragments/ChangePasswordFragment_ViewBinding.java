/*
 * Binds ChangePasswordFragment's three input wrappers, three text fields, button and spinner from
 * the given layout by id, and sends clicks on the button to onChangePassword through a debouncing
 * listener. Each lookup fails if its view is missing or has another type. unbind reverses this: it
 * nulls every bound field, removes the click listener and clears the target, and it throws if
 * called a second time.
 */
package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class ChangePasswordFragment_ViewBinding<T extends ChangePasswordFragment> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the listener from the button after the target's field has been
   * nulled.
   */
  private View btnChangePasswordView;

  @UiThread
  public ChangePasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mOldPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.oldPasswordWrapper, "field 'mOldPasswordWrapper'", TextInputLayout.class);
    target.mEtOldPassword = Utils.findRequiredViewAsType(source, R.id.oldPassword, "field 'mEtOldPassword'", EditText.class);
    target.mNewPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.newPasswordWrapper, "field 'mNewPasswordWrapper'", TextInputLayout.class);
    target.mEtNewPassword = Utils.findRequiredViewAsType(source, R.id.newPassword, "field 'mEtNewPassword'", EditText.class);
    target.mNewPasswordConfirmWrapper = Utils.findRequiredViewAsType(source, R.id.newPasswordConfirmWrapper, "field 'mNewPasswordConfirmWrapper'", TextInputLayout.class);
    target.mEtNewPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.newPasswordConfirm, "field 'mEtNewPasswordConfirm'", EditText.class);
    // Looked up once untyped because the same view backs both the mBtnChangePassword field and the
    // onChangePassword handler.
    view = Utils.findRequiredView(source, R.id.btnChangePassword, "field 'mBtnChangePassword' and method 'onChangePassword'");
    target.mBtnChangePassword = Utils.castView(view, R.id.btnChangePassword, "field 'mBtnChangePassword'", Button.class);
    btnChangePasswordView = view;
    // Rapid repeated taps collapse into one call to onChangePassword, which would otherwise run
    // the validation and the request again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePassword(Utils.castParam(p0, "doClick", 0, "onChangePassword", 0));
      }
    });
    // Lookups throw at the first missing view, so the order here only decides which missing view
    // is reported first.
    target.mProgressCircle = Utils.findRequiredViewAsType(source, R.id.progressCircle, "field 'mProgressCircle'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means this binding was already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOldPasswordWrapper = null;
    target.mEtOldPassword = null;
    target.mNewPasswordWrapper = null;
    target.mEtNewPassword = null;
    target.mNewPasswordConfirmWrapper = null;
    target.mEtNewPasswordConfirm = null;
    target.mBtnChangePassword = null;
    target.mProgressCircle = null;

    btnChangePasswordView.setOnClickListener(null);
    btnChangePasswordView = null;

    this.target = null;
  }
}
