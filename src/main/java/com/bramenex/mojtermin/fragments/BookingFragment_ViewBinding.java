/*
 * Wires BookingFragment's view fields to views found by id in the inflated layout, and routes
 * clicks on the general practitioner booking button to the fragment's onGeneralPractitionerBooking
 * through a debouncing listener. The constructor does every lookup at once and fails if a required
 * view is missing or has another type. unbind then clears the same fields, detaches the listener
 * and drops the target, and it may run only once per binding.
 */
package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class BookingFragment_ViewBinding<T extends BookingFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can take the click listener off the same view it was set on.
   */
  private View generalPractitionerBookingView;

  @UiThread
  public BookingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.bookingFragmentLinearLayout, "field 'mLinearLayout'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTvBookingLabel = Utils.findRequiredViewAsType(source, R.id.tvBookingLabel, "field 'mTvBookingLabel'", TextView.class);
    target.mBtnMunicipality = Utils.findRequiredViewAsType(source, R.id.btnMunicipality, "field 'mBtnMunicipality'", Button.class);
    target.mBtnInstitution = Utils.findRequiredViewAsType(source, R.id.btnInstitution, "field 'mBtnInstitution'", Button.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mListView'", ListView.class);
    // The view is looked up untyped first because it serves both as the field and as the click
    // source, and the description names both uses so a missing id reports each of them.
    view = Utils.findRequiredView(source, R.id.btnGeneralPractitionerBooking, "field 'mBtnGeneralPractitionerBooking' and method 'onGeneralPractitionerBooking'");
    target.mBtnGeneralPractitionerBooking = Utils.castView(view, R.id.btnGeneralPractitionerBooking, "field 'mBtnGeneralPractitionerBooking'", FloatingActionButton.class);
    generalPractitionerBookingView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to the handler's parameter type before the call.
        target.onGeneralPractitionerBooking(Utils.castParam(p0, "doClick", 0, "onGeneralPractitionerBooking", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLinearLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mTvBookingLabel = null;
    target.mBtnMunicipality = null;
    target.mBtnInstitution = null;
    target.mListView = null;
    target.mBtnGeneralPractitionerBooking = null;

    generalPractitionerBookingView.setOnClickListener(null);
    generalPractitionerBookingView = null;

    this.target = null;
  }
}
