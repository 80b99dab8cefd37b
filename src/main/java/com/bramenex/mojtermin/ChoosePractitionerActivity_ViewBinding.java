package com.bramenex.mojtermin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the toolbar, doctor list and progress circle of the practitioner picker; none have
 * listeners, so unbind() only clears fields.
 */
public class ChoosePractitionerActivity_ViewBinding<T extends ChoosePractitionerActivity> implements Unbinder {
  /**
   * The activity being bound; set to null at the end of unbind().
   */
  protected T target;

  @UiThread
  public ChoosePractitionerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each view is required; a missing id or a wrong type throws at bind time, naming the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvDoctors = Utils.findRequiredViewAsType(source, R.id.rvDoctors, "field 'mRvDoctors'", RecyclerView.class);
    target.mProgressCircle = Utils.findRequiredViewAsType(source, R.id.progressCircle, "field 'mProgressCircle'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the view references so the activity no longer holds them after unbinding.
    target.mToolbar = null;
    target.mRvDoctors = null;
    target.mProgressCircle = null;

    this.target = null;
  }
}
