package com.bramenex.mojtermin.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces used by the lists. Both come from the platform's sans-serif families, so no font
 * files are bundled.
 */
public class FontHelper {

    /**
     * Condensed sans-serif, bold or normal.
     */
    public static Typeface getSansCondensed(Context context, boolean bold) {
        // context is not used. The family name resolves to a system font, so there is nothing to
        // load or cache.
        return Typeface.create("sans-serif-condensed", bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Regular sans-serif.
     */
    public static Typeface getSansRegular(Context context) {
        // context is not used here either.
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
