package com.fendavel.tools.utils;

import android.content.Context;

/**
 * Time and app version values for request parameters.
 */
public class SyStemDataUtils {

    /** Current time in seconds. */
    public static long getCurrentTime(Context context) {
        return System.currentTimeMillis() / 1000;
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
