package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

/**
 * Binds the tab strip and the pager of a MeFragment; none have listeners, so unbind() only clears
 * fields.
 */
public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  /**
   * Null after unbind(). A second unbind() then throws.
   */
  protected T target;

  @UiThread
  public MeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each view is required; a missing id or a wrong type throws at bind time, naming the field.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.meTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.meViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // This drops the fragment's references to the old views, so it does not hold them after
    // unbind().
    target.mTabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}
