/*
 * Copies the two text views of a history row onto a HistoryHolders.ListItemHolder and releases
 * them later. The constructor finds each view by id under the row's root view and casts it to
 * TextView. unbind clears both fields and the target, and throws if called a second time.
 */
package com.bramenex.mojtermin.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class HistoryHolders$ListItemHolder_ViewBinding<T extends HistoryHolders.ListItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HistoryHolders$ListItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The id lbo is used as it stands. The lookup fails if the row layout lacks it.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.lbo, "field 'mTvName'", TextView.class);
    target.mTvDiagnosisDate = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'mTvDiagnosisDate'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Reaching here means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvName = null;
    target.mTvDiagnosisDate = null;

    this.target = null;
  }
}
