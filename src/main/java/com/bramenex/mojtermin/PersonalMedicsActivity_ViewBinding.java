package com.bramenex.mojtermin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the toolbar of the personal medics layout onto the activity and clears it on unbind.
 */
public class PersonalMedicsActivity_ViewBinding<T extends PersonalMedicsActivity> implements Unbinder {
  /**
   * Null after unbind(), which then throws if called again.
   */
  protected T target;

  @UiThread
  public PersonalMedicsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at bind time if the toolbar id is missing or is not a support Toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the only bound view.
    target.mToolbar = null;

    this.target = null;
  }
}
