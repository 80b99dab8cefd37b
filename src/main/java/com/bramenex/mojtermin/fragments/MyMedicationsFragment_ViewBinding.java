/*
 * Connects MyMedicationsFragment's annotated view fields to the views in an inflated layout and
 * clears them again. The constructor looks up each field's view by id and type, and unbind sets
 * the same fields to null once.
 */
package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class MyMedicationsFragment_ViewBinding<T extends MyMedicationsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyMedicationsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the view is missing or of another
    // type; the popup text views are not bound here.
    target.mRvMedications = Utils.findRequiredViewAsType(source, R.id.rvMedications, "field 'mRvMedications'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTvAccessInfoTitle = Utils.findRequiredViewAsType(source, R.id.tvAccessInfoTitle, "field 'mTvAccessInfoTitle'", TextView.class);
    target.mTvAccessInfoMessage = Utils.findRequiredViewAsType(source, R.id.tvAccessInfoMessage, "field 'mTvAccessInfoMessage'", TextView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.myMedicationsFragment, "field 'mRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvMedications = null;
    target.mSwipeRefreshLayout = null;
    target.mTvAccessInfoTitle = null;
    target.mTvAccessInfoMessage = null;
    target.mRelativeLayout = null;

    this.target = null;
  }
}
