/*
 * Gives system bar heights and the full display size in pixels for a context.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class SystemUtils {

    private static final SystemUtils instance = new SystemUtils();

    private SystemUtils() {
    }

    public static SystemUtils getInstance() {
        return instance;
    }

    public int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static int dimen(Context context, String name) {
        Resources resources = context.getResources();
        // Looks up the framework's own dimen by name; id 0 means the platform has none, so the
        // height is 0. The value is the resource's size whether or not the bar is currently shown.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Real metrics cover the whole display including system bars; the resources fallback
            // may leave them out.
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm;
    }
}
