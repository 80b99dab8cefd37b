/*
 * Copies a section header's container, arrow and title views onto an
 * ExpandableListViewHeaderHolders.HeaderHolder and releases them on unbind. All three are required
 * lookups by id under the header's root view. unbind nulls the three fields and then the target,
 * and throws if it is called again.
 */
package com.bramenex.mojtermin.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class ExpandableListViewHeaderHolders$HeaderHolder_ViewBinding<T extends ExpandableListViewHeaderHolders.HeaderHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ExpandableListViewHeaderHolders$HeaderHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mRlHeaderAppointment = Utils.findRequiredViewAsType(source, R.id.rlHeaderAppointment, "field 'mRlHeaderAppointment'", RelativeLayout.class);
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'mIvArrow'", ImageView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'mTvText'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so repeated calls are rejected instead of
    // silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlHeaderAppointment = null;
    target.mIvArrow = null;
    target.mTvText = null;

    // Dropping the target reference lets the holder be collected even while this binding object is
    // still held.
    this.target = null;
  }
}
