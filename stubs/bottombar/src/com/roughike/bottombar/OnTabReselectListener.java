/*
 * Stand-in for the interface of the bottom bar library (com.roughike:bottom-bar), which no
 * registry serves; written for the app with only what it uses.
 */
package com.roughike.bottombar;

import android.support.annotation.IdRes;

/**
 * Told when the tab that is already selected is clicked again.
 */
public interface OnTabReselectListener {
    /**
     * @param tabId the id of the reselected tab, as given in the tabs xml
     */
    void onTabReSelected(@IdRes int tabId);
}
