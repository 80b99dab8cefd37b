/*
 * Copies a doctor list row's two text views onto a DoctorHolders.ListItemHolder, and later clears
 * them. The constructor looks up each view by id under the row's root view. unbind nulls those
 * fields and then the stored target, so each binding can be released once.
 */
package com.bramenex.mojtermin.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class DoctorHolders$ListItemHolder_ViewBinding<T extends DoctorHolders.ListItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DoctorHolders$ListItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The string names the field so that a missing id or a view of the wrong type produces a
    // readable ButterKnife error.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvDoctorName, "field 'mTvName'", TextView.class);
    target.mTvInstitution = Utils.findRequiredViewAsType(source, R.id.tvDoctorInstitution, "field 'mTvInstitution'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvName = null;
    target.mTvInstitution = null;

    this.target = null;
  }
}
