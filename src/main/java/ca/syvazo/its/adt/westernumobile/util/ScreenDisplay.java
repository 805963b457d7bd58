/*
 * Converts density-independent pixels to pixels, and reads the display's density and pixel height
 * from the context's resources.
 */
package ca.syvazo.its.adt.westernumobile.util;

import android.content.Context;

/**
 * Screen measures from the display metrics.
 */
public class ScreenDisplay {
    public static int dpToPx(int dp, Context context) {
        // Rounds to nearest: 3 dp at density 1.5 gives 4.5, then 5 px.
        return Math.round(dp * getLogicalDensity(context));
    }

    public static float getLogicalDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
