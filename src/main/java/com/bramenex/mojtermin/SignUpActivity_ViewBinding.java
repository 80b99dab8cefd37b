/*
 * Connects a SignUpActivity to its layout. The constructor finds each view by resource id, assigns
 * it to the matching activity field, and attaches debounced click listeners. These call onSignUp
 * for the sign-up button and onCancel for the cancel image. unbind clears every field, detaches
 * both listeners and marks the binding cleared, so it may run only once.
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignUpActivity_ViewBinding<T extends SignUpActivity> implements Unbinder {
  /**
   * Null after unbind, and a later unbind call throws because of it.
   */
  protected T target;

  /**
   * The two clickable views are kept here so unbind can still remove their listeners after the
   * activity fields are nulled.
   */
  private View viewBtnSignUp;

  private View viewIvCancel;

  @UiThread
  public SignUpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view has another type, and names
    // the field in the message.
    target.mProgressCircle = Utils.findRequiredViewAsType(source, R.id.progressCircle, "field 'mProgressCircle'", ProgressBar.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'mIvLogo'", ImageView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mEmailWrapper = Utils.findRequiredViewAsType(source, R.id.emailWrapper, "field 'mEmailWrapper'", TextInputLayout.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'mFirstName'", EditText.class);
    target.mFirstNameWrapper = Utils.findRequiredViewAsType(source, R.id.firstNameWrapper, "field 'mFirstNameWrapper'", TextInputLayout.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.lastName, "field 'mLastName'", EditText.class);
    target.mLastNameWrapper = Utils.findRequiredViewAsType(source, R.id.lastNameWrapper, "field 'mLastNameWrapper'", TextInputLayout.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.passwordWrapper, "field 'mPasswordWrapper'", TextInputLayout.class);
    target.mPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.passwordConfirm, "field 'mPasswordConfirm'", EditText.class);
    target.mPasswordConfirmWrapper = Utils.findRequiredViewAsType(source, R.id.passwordConfirmWrapper, "field 'mPasswordConfirmWrapper'", TextInputLayout.class);
    // The sign-up button is looked up once and then used both for the field and for the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btnSignUp, "field 'mBtnSignUp' and method 'onSignUp'");
    target.mBtnSignUp = Utils.castView(view, R.id.btnSignUp, "field 'mBtnSignUp'", Button.class);
    viewBtnSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked View is cast to Button because onSignUp declares a Button parameter.
        target.onSignUp(Utils.<Button>castParam(p0, "doClick", 0, "onSignUp", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCancel, "field 'mIvCancel' and method 'onCancel'");
    target.mIvCancel = Utils.castView(view, R.id.ivCancel, "field 'mIvCancel'", ImageView.class);
    viewIvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onCancel accepts any View, so the clicked view is passed through without a cast.
        target.onCancel(p0);
      }
    });
    target.mSignUpForm = Utils.findRequiredViewAsType(source, R.id.sign_up_form, "field 'mSignUpForm'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise call through the nulled listener
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressCircle = null;
    target.mIvLogo = null;
    target.mEmail = null;
    target.mEmailWrapper = null;
    target.mFirstName = null;
    target.mFirstNameWrapper = null;
    target.mLastName = null;
    target.mLastNameWrapper = null;
    target.mPassword = null;
    target.mPasswordWrapper = null;
    target.mPasswordConfirm = null;
    target.mPasswordConfirmWrapper = null;
    target.mBtnSignUp = null;
    target.mIvCancel = null;
    target.mSignUpForm = null;

    // Clearing the listeners releases the anonymous classes that hold target, so the views stop
    // referencing the activity.
    viewBtnSignUp.setOnClickListener(null);
    viewBtnSignUp = null;
    viewIvCancel.setOnClickListener(null);
    viewIvCancel = null;

    // Nulled last, after every use of target, to mark the binding cleared.
    this.target = null;
  }
}
