/*
 * Multiplies by the system-wide display density, not that of a given context: at density 2.0, 8 dp
 * gives 16 px.
 */
package com;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels of the display.
 */
public class DensityUtil {
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
