/*
 * Binds the annotated fields of MyPersonalMedicsFragment to views in its inflated layout and
 * connects the three card clicks to the fragment's handlers; ButterKnife.bind creates this object
 * and unbind undoes the binding. Each findRequired call throws, naming the field in its message,
 * if the id is not in the layout or the view has another type. Only the three clickable cards are
 * also kept in private fields, so unbind can detach their listeners. After unbind the target is
 * cleared, and any further unbind throws.
 */
package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class MyPersonalMedicsFragment_ViewBinding<T extends MyPersonalMedicsFragment> implements Unbinder {
  protected T target;

  /**
   * Card views are kept here only so that unbind can remove their click listeners.
   */
  private View view2131689743;

  private View view2131689748;

  private View view2131689753;

  @UiThread
  public MyPersonalMedicsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mProgressCircle = Utils.findRequiredViewAsType(source, R.id.progressCircle, "field 'mProgressCircle'", ProgressBar.class);
    // The card is looked up once and then used twice, cast into the target field and given a click
    // listener; the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.cvGp, "field 'mCvGp' and method 'onGpClick'");
    target.mCvGp = Utils.castView(view, R.id.cvGp, "field 'mCvGp'", CardView.class);
    view2131689743 = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a quick
    // double tap on a card starts one terms request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked View to CardView, the handler's parameter type, and throws
        // naming doClick and onGpClick if the view is not one.
        target.onGpClick(Utils.castParam(p0, "doClick", 0, "onGpClick", 0));
      }
    });
    target.mRlGp = Utils.findRequiredViewAsType(source, R.id.rlGp, "field 'mRlGp'", RelativeLayout.class);
    target.mGpFreeTerm = Utils.findRequiredViewAsType(source, R.id.gpFreeTerm, "field 'mGpFreeTerm'", TextView.class);
    target.mGpName = Utils.findRequiredViewAsType(source, R.id.gpName, "field 'mGpName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cvDentist, "field 'mCvDentist' and method 'onDentistClick'");
    target.mCvDentist = Utils.castView(view, R.id.cvDentist, "field 'mCvDentist'", CardView.class);
    view2131689748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDentistClick(Utils.castParam(p0, "doClick", 0, "onDentistClick", 0));
      }
    });
    target.mRlDentist = Utils.findRequiredViewAsType(source, R.id.rlDentist, "field 'mRlDentist'", RelativeLayout.class);
    target.mDentistFreeTerm = Utils.findRequiredViewAsType(source, R.id.dentistFreeTerm, "field 'mDentistFreeTerm'", TextView.class);
    target.mDentistName = Utils.findRequiredViewAsType(source, R.id.dentistName, "field 'mDentistName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cvGynecologist, "field 'mCvGynecologist' and method 'onGynecologistClick'");
    target.mCvGynecologist = Utils.castView(view, R.id.cvGynecologist, "field 'mCvGynecologist'", CardView.class);
    view2131689753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGynecologistClick(Utils.castParam(p0, "doClick", 0, "onGynecologistClick", 0));
      }
    });
    target.mRlGynecologist = Utils.findRequiredViewAsType(source, R.id.rlGynecologist, "field 'mRlGynecologist'", RelativeLayout.class);
    target.mGynecologistFreeTerm = Utils.findRequiredViewAsType(source, R.id.gynecologistFreeTerm, "field 'mGynecologistFreeTerm'", TextView.class);
    target.mGynecologistName = Utils.findRequiredViewAsType(source, R.id.gynecologistName, "field 'mGynecologistName'", TextView.class);
    target.mChosenGp = Utils.findRequiredViewAsType(source, R.id.chosenGp, "field 'mChosenGp'", TextView.class);
    target.mChosenDentist = Utils.findRequiredViewAsType(source, R.id.chosenDentist, "field 'mChosenDentist'", TextView.class);
    target.mChosenGynecologist = Utils.findRequiredViewAsType(source, R.id.chosenGynecologist, "field 'mChosenGynecologist'", TextView.class);
  }

  /**
   * Clears every bound field so the fragment holds no view references once its view is gone, then
   * detaches the card listeners, which hold the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mProgressCircle = null;
    target.mCvGp = null;
    target.mRlGp = null;
    target.mGpFreeTerm = null;
    target.mGpName = null;
    target.mCvDentist = null;
    target.mRlDentist = null;
    target.mDentistFreeTerm = null;
    target.mDentistName = null;
    target.mCvGynecologist = null;
    target.mRlGynecologist = null;
    target.mGynecologistFreeTerm = null;
    target.mGynecologistName = null;
    target.mChosenGp = null;
    target.mChosenDentist = null;
    target.mChosenGynecologist = null;

    view2131689743.setOnClickListener(null);
    view2131689743 = null;

    view2131689748.setOnClickListener(null);
    view2131689748 = null;

    view2131689753.setOnClickListener(null);
    view2131689753 = null;

    // Clearing the target makes a repeat call reach the guard above.
    this.target = null;
  }
}
