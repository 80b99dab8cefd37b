/*
 * Connects UpdateContactInfoFragment's fields to views in its inflated layout and sends their
 * clicks to its handler methods, then undoes both in unbind. ButterKnife.bind(this, v) in
 * onCreateView creates an instance. The constructor finds each view by id and casts it to the
 * field's type. For the seven clickable views it also keeps the view and sets a
 * DebouncingOnClickListener that calls the matching fragment method. unbind nulls every field,
 * removes those seven listeners and clears target, so it works only once.
 */
package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class UpdateContactInfoFragment_ViewBinding<T extends UpdateContactInfoFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled in; it is null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of these seven view fields keeps a clicked view only so unbind can later remove its
   * listener; field and handler references alone would not allow that.
   */
  private View view2131689762;

  private View view2131689763;

  private View view2131689768;

  private View view2131689775;

  private View view2131689781;

  private View view2131689783;

  private View view2131689785;

  /**
   * Each lookup is required: a missing id or a view of the wrong type throws at bind time, and the
   * quoted description names the field or method in that error.
   */
  @UiThread
  public UpdateContactInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; the listeners capture the final target, not this
    // variable.
    View view;
    target.mProgressCircle = Utils.findRequiredViewAsType(source, R.id.progressCircle, "field 'mProgressCircle'", ProgressBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'mFirstName'", EditText.class);
    target.mFirstNameWrapper = Utils.findRequiredViewAsType(source, R.id.firstNameWrapper, "field 'mFirstNameWrapper'", TextInputLayout.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.lastName, "field 'mLastName'", EditText.class);
    target.mLastNameWrapper = Utils.findRequiredViewAsType(source, R.id.lastNameWrapper, "field 'mLastNameWrapper'", TextInputLayout.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mEmailWrapper = Utils.findRequiredViewAsType(source, R.id.emailWrapper, "field 'mEmailWrapper'", TextInputLayout.class);
    target.mMobilePhone = Utils.findRequiredViewAsType(source, R.id.mobilePhone, "field 'mMobilePhone'", EditText.class);
    target.mMobilePhoneWrapper = Utils.findRequiredViewAsType(source, R.id.mobilePhoneWrapper, "field 'mMobilePhoneWrapper'", TextInputLayout.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
    target.mAddressWrapper = Utils.findRequiredViewAsType(source, R.id.addressWrapper, "field 'mAddressWrapper'", TextInputLayout.class);
    // Found once as a plain View and then cast, because the same view serves as the field value,
    // the kept reference and the listener's owner.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onSave'");
    target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", Button.class);
    view2131689762 = view;
    // DebouncingOnClickListener drops clicks that follow too closely on an earlier one, so a rapid
    // double tap normally calls onSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to the handler's parameter type, here Button; the
        // indexes and names are used only in its error message.
        target.onSave(Utils.castParam(p0, "doClick", 0, "onSave", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.rlPersonalInfo, "field 'mRlPersonalInfo' and method 'onPersonalInfoClick'");
    target.mRlPersonalInfo = Utils.castView(view, R.id.rlPersonalInfo, "field 'mRlPersonalInfo'", RelativeLayout.class);
    view2131689763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonalInfoClick(Utils.castParam(p0, "doClick", 0, "onPersonalInfoClick", 0));
      }
    });
    // The arrow and field group are plain lookups; only the header takes clicks, and onHeaderClick
    // reaches these through the fragment's fields.
    target.mIvPersonalInfo = Utils.findRequiredViewAsType(source, R.id.ivPersonalInfo, "field 'mIvPersonalInfo'", ImageView.class);
    target.mRlPersonalInfoFields = Utils.findRequiredViewAsType(source, R.id.rlPersonalInfoFields, "field 'mRlPersonalInfoFields'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rlContactInfo, "field 'mRlContactInfo' and method 'onContactInfoClick'");
    target.mRlContactInfo = Utils.castView(view, R.id.rlContactInfo, "field 'mRlContactInfo'", RelativeLayout.class);
    view2131689768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactInfoClick(Utils.castParam(p0, "doClick", 0, "onContactInfoClick", 0));
      }
    });
    target.mIvContactInfo = Utils.findRequiredViewAsType(source, R.id.ivContactInfo, "field 'mIvContactInfo'", ImageView.class);
    target.mRlContactInfoFields = Utils.findRequiredViewAsType(source, R.id.rlContactInfoFields, "field 'mRlContactInfoFields'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rlHealthInsuranceInfo, "field 'mRlHealthInsuranceInfo' and method 'onHealthInsuranceInfoClick'");
    target.mRlHealthInsuranceInfo = Utils.castView(view, R.id.rlHealthInsuranceInfo, "field 'mRlHealthInsuranceInfo'", RelativeLayout.class);
    view2131689775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHealthInsuranceInfoClick(Utils.castParam(p0, "doClick", 0, "onHealthInsuranceInfoClick", 0));
      }
    });
    target.mIvHealthInsuranceInfo = Utils.findRequiredViewAsType(source, R.id.ivHealthInsuranceInfo, "field 'mIvHealthInsuranceInfo'", ImageView.class);
    target.mRlHealthInsuranceInfoFields = Utils.findRequiredViewAsType(source, R.id.rlHealthInsuranceInfoFields, "field 'mRlHealthInsuranceInfoFields'", RelativeLayout.class);
    // The lbo field gets no listener, so it is edited as ordinary text, unlike the three doctor
    // fields below, which open a chooser.
    target.mLbo = Utils.findRequiredViewAsType(source, R.id.lbo, "field 'mLbo'", EditText.class);
    // Tapping any of these three fields routes to a handler that starts
    // ChoosePractitionerActivity.
    view = Utils.findRequiredView(source, R.id.gp, "field 'mGp' and method 'onGpClick'");
    target.mGp = Utils.castView(view, R.id.gp, "field 'mGp'", EditText.class);
    view2131689781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGpClick(Utils.castParam(p0, "doClick", 0, "onGpClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.dentist, "field 'mDentist' and method 'onDentistClick'");
    target.mDentist = Utils.castView(view, R.id.dentist, "field 'mDentist'", EditText.class);
    view2131689783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDentistClick(Utils.castParam(p0, "doClick", 0, "onDentistClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.gynecologist, "field 'mGynecologist' and method 'onGynecologistClick'");
    target.mGynecologist = Utils.castView(view, R.id.gynecologist, "field 'mGynecologist'", EditText.class);
    view2131689785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGynecologistClick(Utils.castParam(p0, "doClick", 0, "onGynecologistClick", 0));
      }
    });
  }

  /**
   * Subclasses overriding this must call super so these fields and listeners are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled so the fragment keeps no references to the destroyed views; after this
    // they are null until the next bind.
    target.mProgressCircle = null;
    target.mScrollView = null;
    target.mFirstName = null;
    target.mFirstNameWrapper = null;
    target.mLastName = null;
    target.mLastNameWrapper = null;
    target.mEmail = null;
    target.mEmailWrapper = null;
    target.mMobilePhone = null;
    target.mMobilePhoneWrapper = null;
    target.mAddress = null;
    target.mAddressWrapper = null;
    target.mBtnSave = null;
    target.mRlPersonalInfo = null;
    target.mIvPersonalInfo = null;
    target.mRlPersonalInfoFields = null;
    target.mRlContactInfo = null;
    target.mIvContactInfo = null;
    target.mRlContactInfoFields = null;
    target.mRlHealthInsuranceInfo = null;
    target.mIvHealthInsuranceInfo = null;
    target.mRlHealthInsuranceInfoFields = null;
    target.mLbo = null;
    target.mGp = null;
    target.mDentist = null;
    target.mGynecologist = null;

    // Each listener is removed before its reference is dropped, so clicks on these views no longer
    // reach the fragment's handlers.
    view2131689762.setOnClickListener(null);
    view2131689762 = null;
    view2131689763.setOnClickListener(null);
    view2131689763 = null;
    view2131689768.setOnClickListener(null);
    view2131689768 = null;
    view2131689775.setOnClickListener(null);
    view2131689775 = null;
    view2131689781.setOnClickListener(null);
    view2131689781 = null;
    view2131689783.setOnClickListener(null);
    view2131689783 = null;
    view2131689785.setOnClickListener(null);
    view2131689785 = null;

    // Cleared last, which makes the check at the top of unbind throw on a second call.
    this.target = null;
  }
}
