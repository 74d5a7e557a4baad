/*
 * Converts density-independent values to pixels and reads the screen's pixel width and height, all
 * from the display metrics of the given context's resources.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen helper: dp to pixels and the screen size in pixels.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
