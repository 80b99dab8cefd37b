package com.bramenex.mojtermin.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

/**
 * Binds the time, duration and notes text views of a calendar appointment row and clears them on
 * unbind.
 */
public class CalendarAppointmentHolders$ListItemHolder_ViewBinding<T extends CalendarAppointmentHolders.ListItemHolder> implements Unbinder {
  /**
   * The bound holder; set to null by unbind().
   */
  protected T target;

  @UiThread
  public CalendarAppointmentHolders$ListItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or is not a TextView.
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tvCalendarAppointmentTime, "field 'mTvTime'", TextView.class);
    // Duration and notes use the same required-TextView lookup.
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tvCalendarAppointmentDuration, "field 'mTvDuration'", TextView.class);
    target.mTvMedicalNotes = Utils.findRequiredViewAsType(source, R.id.tvCalendarAppointmentNotes, "field 'mTvMedicalNotes'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releases the three view references.
    target.mTvTime = null;
    target.mTvDuration = null;
    target.mTvMedicalNotes = null;

    this.target = null;
  }
}
