/*
 * Reads the screen orientation and converts dp to pixels, both from the context's current
 * resources.
 */
package com.cs.verificationcode.utils;

import android.content.Context;

/**
 * Screen helpers.
 */
public class DisplayUtil {

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds the result: 20 dp at density 2.75 gives 55.5, which
        // becomes 55.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
