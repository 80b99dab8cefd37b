package com.bramenex.mojtermin.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

/**
 * Binds the title, institution and date text views of an appointment row and clears them on
 * unbind.
 */
public class AppointmentHolders$ListItemHolder_ViewBinding<T extends AppointmentHolders.ListItemHolder> implements Unbinder {
  /**
   * The bound holder; null once unbind() has run.
   */
  protected T target;

  @UiThread
  public AppointmentHolders$ListItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws with the field name if a view is missing or is not a TextView.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvAppointmentTitle, "field 'mTvTitle'", TextView.class);
    // The institution and date views use the same required-TextView lookup.
    target.mTvInstitution = Utils.findRequiredViewAsType(source, R.id.tvAppointmentInstitution, "field 'mTvInstitution'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tvAppointmentDate, "field 'mTvDate'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Unbinding twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the view references held by the holder.
    target.mTvTitle = null;
    target.mTvInstitution = null;
    target.mTvDate = null;

    this.target = null;
  }
}
