package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

/**
 * Binds the help list of a HelpFragment; it has no listeners, so unbind() only clears the field.
 */
public class HelpFragment_ViewBinding<T extends HelpFragment> implements Unbinder {
  /**
   * The bound fragment. It is null after unbind(), and that is how a second unbind() is detected.
   */
  protected T target;

  @UiThread
  public HelpFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws naming the field if the layout lacks rvHelp or it is not a RecyclerView.
    target.mRvHelp = Utils.findRequiredViewAsType(source, R.id.rvHelp, "field 'mRvHelp'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind() is one-shot; a second call throws because target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // This drops the fragment's reference to the list, so the old view is not kept through it
    // after unbind().
    target.mRvHelp = null;

    this.target = null;
  }
}
