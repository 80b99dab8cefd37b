package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

/**
 * Binds the appointment list, its swipe layout and the root layout of a MyAppointmentsFragment;
 * the popup views are looked up by the fragment itself and are not touched here.
 */
public class MyAppointmentsFragment_ViewBinding<T extends MyAppointmentsFragment> implements Unbinder {
  /**
   * Null after unbind(). A second unbind() then throws.
   */
  protected T target;

  @UiThread
  public MyAppointmentsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each view is required; a missing id or a wrong type throws at bind time, naming the field.
    target.mRvAppointments = Utils.findRequiredViewAsType(source, R.id.rvAppointments, "field 'mRvAppointments'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The root must have the id myAppointmentsFragment and must be a RelativeLayout.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.myAppointmentsFragment, "field 'mRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the three bound fields are cleared. The popup views the fragment finds itself keep
    // their references.
    target.mRvAppointments = null;
    target.mSwipeRefreshLayout = null;
    target.mRelativeLayout = null;

    this.target = null;
  }
}
