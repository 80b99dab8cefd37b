/*
 * Assigns the only bound view of a help row's holder, its answer TextView, from the item view, and
 * sets it back to null on unbind. Unbinding twice throws, because target is cleared at the end of
 * the first call.
 */
package com.bramenex.mojtermin.adapters.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

/**
 * Binds the answer text view of a help row by id and clears it on unbind.
 */
public class HelpQuestionHolders$ListItemHolder_ViewBinding<T extends HelpQuestionHolders.ListItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HelpQuestionHolders$ListItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming mTvAnswer, if the row has no tvHelpAnswer view or that view is not a
    // TextView.
    target.mTvAnswer = Utils.findRequiredViewAsType(source, R.id.tvHelpAnswer, "field 'mTvAnswer'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvAnswer = null;

    this.target = null;
  }
}
