package com.taldalia.game.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen measures for the float ball.
 */
public class SystemUtils {
    private static final SystemUtils instance = new SystemUtils();

    private SystemUtils() {
    }

    public static SystemUtils getInstance() {
        return instance;
    }

    /** Height of the app's display area in pixels. */
    public int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Width of the app's display area in pixels. */
    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** Status bar height in pixels, 0 when the system does not define it. */
    public int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
