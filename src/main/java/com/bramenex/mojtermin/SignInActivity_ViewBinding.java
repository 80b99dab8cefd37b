/*
 * Connects a SignInActivity to its layout. The constructor looks up each view by resource id in
 * the source hierarchy, stores it in the activity's field, and attaches debounced click listeners.
 * These listeners forward taps on the sign-in button, the sign-up button and the forgot-password
 * text to the activity's handlers. unbind nulls every bound field and detaches the three
 * listeners, and it can run only once.
 */
package com.bramenex.mojtermin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignInActivity_ViewBinding<T extends SignInActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the already-cleared state.
   */
  protected T target;

  /**
   * Held apart from target.mBtnSignIn because unbind nulls that field before it removes this
   * view's listener.
   */
  private View viewBtnSignIn;

  private View viewBtnSignUp;

  private View viewForgotPassword;

  @UiThread
  public SignInActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.mEmailWrapper = Utils.findRequiredViewAsType(source, R.id.emailWrapper, "field 'mEmailWrapper'", TextInputLayout.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.passwordWrapper, "field 'mPasswordWrapper'", TextInputLayout.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mProgressCircle = Utils.findRequiredViewAsType(source, R.id.progressCircle, "field 'mProgressCircle'", ProgressBar.class);
    target.mTvInvalidCredentials = Utils.findRequiredViewAsType(source, R.id.tvInvalidCredentials, "field 'mTvInvalidCredentials'", TextView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'mIvLogo'", ImageView.class);
    target.mIvInfo = Utils.findRequiredViewAsType(source, R.id.ivInfo, "field 'mIvInfo'", ImageView.class);
    target.mTvWarning = Utils.findRequiredViewAsType(source, R.id.tvWarning, "field 'mTvWarning'", TextView.class);
    // A view that is both a field and a click source is found once and then cast separately, so
    // one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btnSignIn, "field 'mBtnSignIn' and method 'onSignIn'");
    target.mBtnSignIn = Utils.castView(view, R.id.btnSignIn, "field 'mBtnSignIn'", Button.class);
    viewBtnSignIn = view;
    // The debouncing listener ignores further taps until it re-enables itself after the current
    // click, so a quick double tap runs onSignIn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam converts the clicked View to Button to match onSignIn's parameter, and throws
        // with the listener and method names if it is not one.
        target.onSignIn(Utils.<Button>castParam(p0, "doClick", 0, "onSignIn", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'mBtnSignUp' and method 'onSignUp'");
    target.mBtnSignUp = Utils.castView(view, R.id.btnSignUp, "field 'mBtnSignUp'", Button.class);
    viewBtnSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUp(Utils.<Button>castParam(p0, "doClick", 0, "onSignUp", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotPassword, "field 'mTvForgotPassword' and method 'onForgotPassword'");
    target.mTvForgotPassword = Utils.castView(view, R.id.forgotPassword, "field 'mTvForgotPassword'", TextView.class);
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onForgotPassword takes a plain View, so no cast is needed here.
        target.onForgotPassword(p0);
      }
    });
    target.mActivitySignIn = Utils.findRequiredViewAsType(source, R.id.activity_sign_in, "field 'mActivitySignIn'", RelativeLayout.class);
    target.mVSignUpSeparator = Utils.findRequiredView(source, R.id.vSignUpSeparator, "field 'mVSignUpSeparator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast here instead of dereferencing the view fields that were already
    // nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmailWrapper = null;
    target.mEmail = null;
    target.mPasswordWrapper = null;
    target.mPassword = null;
    target.mProgressCircle = null;
    target.mTvInvalidCredentials = null;
    target.mIvLogo = null;
    target.mIvInfo = null;
    target.mTvWarning = null;
    target.mBtnSignIn = null;
    target.mBtnSignUp = null;
    target.mTvForgotPassword = null;
    target.mActivitySignIn = null;
    target.mVSignUpSeparator = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the activity.
    viewBtnSignIn.setOnClickListener(null);
    viewBtnSignIn = null;
    viewBtnSignUp.setOnClickListener(null);
    viewBtnSignUp = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;

    this.target = null;
  }
}
