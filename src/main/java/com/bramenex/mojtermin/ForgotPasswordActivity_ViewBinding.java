package com.bramenex.mojtermin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the forgot-password layout's views and the reset button's click handler onto the activity;
 * unbind() undoes every assignment.
 */
public class ForgotPasswordActivity_ViewBinding<T extends ForgotPasswordActivity> implements Unbinder {
  /**
   * The bound activity; null once unbind() has run, which makes a second call throw.
   */
  protected T target;

  /**
   * Held only so unbind() can remove the click listener.
   */
  private View viewBtnResetPassword;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Holds the button view between the lookup and the cast.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvForgotPasswordInfo = Utils.findRequiredViewAsType(source, R.id.tvForgotPasswordInfo, "field 'mTvForgotPasswordInfo'", TextView.class);
    target.mEmailWrapper = Utils.findRequiredViewAsType(source, R.id.emailWrapper, "field 'mEmailWrapper'", TextInputLayout.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mProgressCircle = Utils.findRequiredViewAsType(source, R.id.progressCircle, "field 'mProgressCircle'", ProgressBar.class);
    // The button view is kept in viewBtnResetPassword so unbind() can detach its listener.
    view = Utils.findRequiredView(source, R.id.btnResetPassword, "field 'mBtnResetPassword' and method 'onResetPassword'");
    // Throws naming the field if the view is not a Button.
    target.mBtnResetPassword = Utils.castView(view, R.id.btnResetPassword, "field 'mBtnResetPassword'", Button.class);
    viewBtnResetPassword = view;
    // Debouncing drops a quick second tap, so one reset request is sent per press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to Button for the handler's parameter; a failed cast names both
        // methods.
        target.onResetPassword(Utils.<Button>castParam(p0, "doClick", 0, "onResetPassword", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvForgotPasswordInfo = null;
    target.mEmailWrapper = null;
    target.mEmail = null;
    target.mProgressCircle = null;
    target.mBtnResetPassword = null;

    // The listener holds target, so it is removed before the stored view is dropped.
    viewBtnResetPassword.setOnClickListener(null);
    viewBtnResetPassword = null;

    this.target = null;
  }
}
