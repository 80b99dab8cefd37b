/*
 * Stand-in for the interface of the bottom bar library (com.roughike:bottom-bar), which no
 * registry serves; written for the app with only what it uses.
 */
package com.roughike.bottombar;

import android.support.annotation.IdRes;

/**
 * Told which tab became selected.
 */
public interface OnTabSelectListener {
    /**
     * @param tabId the id of the selected tab, as given in the tabs xml
     */
    void onTabSelected(@IdRes int tabId);
}
