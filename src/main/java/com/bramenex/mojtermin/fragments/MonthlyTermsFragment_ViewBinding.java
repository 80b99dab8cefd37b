/*
 * Binds MonthlyTermsFragment's views from a source view into its fields and connects the header
 * button's click to onFreeTermHeaderClick. The constructor does all lookups at once, and unbind
 * clears them again. The binding keeps its target and the button view only until unbind, which may
 * run only once.
 */
package com.bramenex.mojtermin.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramenex.mojtermin.R;

public class MonthlyTermsFragment_ViewBinding<T extends MonthlyTermsFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View btnFreeTermHeaderView;

    @UiThread
    public MonthlyTermsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lvExpandable, "field 'mListView'", ExpandableListView.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.txtFreeTermHeader, "field 'mHeader'", TextView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.monthlyTermsLinearLayout, "field 'mLinearLayout'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnFreeTermHeader, "field 'mBtnFreeTermHeader' and method 'onFreeTermHeaderClick'");
        target.mBtnFreeTermHeader = Utils.castView(view, R.id.btnFreeTermHeader, "field 'mBtnFreeTermHeader'", Button.class);
        btnFreeTermHeaderView = view;
        // A debouncing listener drops rapid repeat clicks. castParam turns the clicked View into
        // the Button parameter of onFreeTermHeaderClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFreeTermHeaderClick(Utils.castParam(p0, "doClick", 0, "onFreeTermHeaderClick", 0));
            }
        });
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mListView = null;
        target.mHeader = null;
        target.mLinearLayout = null;
        target.mBtnFreeTermHeader = null;

        // Removing the listener stops the button's click handler from keeping the fragment
        // reachable after unbind.
        btnFreeTermHeaderView.setOnClickListener(null);
        btnFreeTermHeaderView = null;

        this.target = null;
    }
}
