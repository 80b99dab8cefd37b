/*
 * Copies a medication row's drug and date text views onto a MedicationHolders.ListItemHolder and
 * releases them. Both are required lookups by id under the row's root view. unbind nulls both
 * fields and then the target. A second call throws because the target is already gone.
 */
package com.bramenex.mojtermin.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class MedicationHolders$ListItemHolder_ViewBinding<T extends MedicationHolders.ListItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MedicationHolders$ListItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears in ButterKnife's error if tvPrescribedDrug is missing or is
    // not a TextView.
    target.mTvPrescribedDrug = Utils.findRequiredViewAsType(source, R.id.tvPrescribedDrug, "field 'mTvPrescribedDrug'", TextView.class);
    target.mTvPrescribedDate = Utils.findRequiredViewAsType(source, R.id.tvPrescribedDate, "field 'mTvPrescribedDate'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The null target marks a binding that was already cleared, so a double unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvPrescribedDrug = null;
    target.mTvPrescribedDate = null;

    this.target = null;
  }
}
