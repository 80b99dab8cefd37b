/*
 * Assigns CalendarFragment's calendar, progress spinner and frame layout fields from views found
 * by id in the given layout, and fails if any of them is missing or has another type. unbind nulls
 * the same three fields and clears the target, so a second call throws.
 */
package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.bramenex.mojtermin.R;

public class CalendarFragment_ViewBinding<T extends CalendarFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CalendarFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", MaterialCalendarView.class);
    target.mProgressCircle = Utils.findRequiredViewAsType(source, R.id.progressCircle, "field 'mProgressCircle'", ProgressBar.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.calendarFragment, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCalendarView = null;
    target.mProgressCircle = null;
    target.mFrameLayout = null;

    this.target = null;
  }
}
