package com.bramenex.mojtermin.util;

/**
 * Implemented by a fragment that is currently shown by its host, so the host can hand it the back
 * press and the text entered in the search field.
 */
public interface OnActiveFragment {
    /**
     * Called when back is pressed while the fragment is active.
     *
     * @return true when the caller may go on with its own back behaviour, false when the fragment
     * has consumed the press
     */
    boolean onBackPressed();

    /**
     * Called with the current text of the search field.
     *
     * @param query the text entered so far
     * @return true when the query was handled
     */
    boolean onQueryTextEntered(String query);
}
