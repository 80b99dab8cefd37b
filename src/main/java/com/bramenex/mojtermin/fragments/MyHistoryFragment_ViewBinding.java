/*
 * Implements ButterKnife's Unbinder for MyHistoryFragment. The constructor fills the fragment's
 * five BindView fields from the given view, and unbind clears them again. unbind may be called
 * once; it drops its reference to the fragment, so a second call throws.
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

public class MyHistoryFragment_ViewBinding<T extends MyHistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or is of the wrong type. The
    // quoted field name is used in that error message.
    target.mRvHistory = Utils.findRequiredViewAsType(source, R.id.rvHistory, "field 'mRvHistory'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTvAccessInfoTitle = Utils.findRequiredViewAsType(source, R.id.tvAccessInfoTitle, "field 'mTvAccessInfoTitle'", TextView.class);
    target.mTvAccessInfoMessage = Utils.findRequiredViewAsType(source, R.id.tvAccessInfoMessage, "field 'mTvAccessInfoMessage'", TextView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.myHistoryFragment, "field 'mRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a repeated call fails instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvHistory = null;
    target.mSwipeRefreshLayout = null;
    target.mTvAccessInfoTitle = null;
    target.mTvAccessInfoMessage = null;
    target.mRelativeLayout = null;

    this.target = null;
  }
}
