/*
 * Binds the three language radio buttons of SettingsFragment to its fields and sends their clicks
 * to the matching selection handlers; ButterKnife.bind creates this object and unbind reverses it.
 * Each button is looked up once, then cast into its field and given a debouncing click listener,
 * and it is also kept in a private field so unbind can detach that listener. A missing id or a
 * view of the wrong type throws with the field named in the message. After unbind the target is
 * cleared, and a repeat call throws.
 */
package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  protected T target;

  private View view2131689758;

  private View view2131689759;

  private View view2131689760;

  @UiThread
  public SettingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method so that an error message covers both
    // uses of this view.
    view = Utils.findRequiredView(source, R.id.rbEnglish, "field 'mRbEnglish' and method 'onEnglishLanguageSelected'");
    target.mRbEnglish = Utils.castView(view, R.id.rbEnglish, "field 'mRbEnglish'", RadioButton.class);
    view2131689758 = view;
    // The debouncing listener ignores a click that comes before its posted reset runs, so a fast
    // double tap calls setLocale, and with it the activity restart, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked View to RadioButton, the handler's parameter type, and
        // throws naming both methods if the view is another type.
        target.onEnglishLanguageSelected(Utils.castParam(p0, "doClick", 0, "onEnglishLanguageSelected", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.rbSerbian, "field 'mRbSerbian' and method 'onSerbianLanguageSelected'");
    target.mRbSerbian = Utils.castView(view, R.id.rbSerbian, "field 'mRbSerbian'", RadioButton.class);
    view2131689759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSerbianLanguageSelected(Utils.castParam(p0, "doClick", 0, "onSerbianLanguageSelected", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.rbSerbianCyrillic, "field 'mRbSerbianCyrillic' and method 'onSerbianCyrillicLanguageSelected'");
    target.mRbSerbianCyrillic = Utils.castView(view, R.id.rbSerbianCyrillic, "field 'mRbSerbianCyrillic'", RadioButton.class);
    view2131689760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSerbianCyrillicLanguageSelected(Utils.castParam(p0, "doClick", 0, "onSerbianCyrillicLanguageSelected", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRbEnglish = null;
    target.mRbSerbian = null;
    target.mRbSerbianCyrillic = null;

    // Removing the listeners drops their reference to the target, so the fragment can be released
    // while the views stay alive.
    view2131689758.setOnClickListener(null);
    view2131689758 = null;

    view2131689759.setOnClickListener(null);
    view2131689759 = null;

    view2131689760.setOnClickListener(null);
    view2131689760 = null;

    this.target = null;
  }
}
