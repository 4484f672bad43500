/*
 * Converts dp to pixels by the display density and reads the screen width in pixels.
 */
package com.quamevo.hyyunadmin.utils;

import android.content.Context;

public class DimenUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 1.5 dp at density 3 is 4.5, which becomes 5.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
