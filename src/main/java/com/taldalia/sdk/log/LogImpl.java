/*
 * Static logging front end with one method per level. Each method writes to Android logcat under
 * the shared TAG only while DEBUGModel is true. Every call, whatever the flag, also passes the
 * level letter, tag and message to the LogUtils singleton, which decides whether the line is
 * collected.
 */
package com.taldalia.sdk.log;

import android.util.Log;

public class LogImpl {
    public static boolean DEBUGModel = true;
    public static String TAG = "TaldaLiaSDK--";

    public static void d(String msg) {
        if (DEBUGModel) {
            Log.d(TAG, msg);
        }
        LogUtils.getInstance().writeLog("D", TAG, msg);
    }

    public static void i(String msg) {
        if (DEBUGModel) {
            Log.i(TAG, msg);
        }
        LogUtils.getInstance().writeLog("I", TAG, msg);
    }

    public static void w(String msg) {
        if (DEBUGModel) {
            Log.w(TAG, msg);
        }
        LogUtils.getInstance().writeLog("W", TAG, msg);
    }

    public static void e(String msg) {
        if (DEBUGModel) {
            // Only the logcat copy gets the error prefix; the message passed to LogUtils has no
            // prefix.
            Log.e(TAG, "TaldaLiaSDK_ErrorMessage: " + msg);
        }
        LogUtils.getInstance().writeLog("E", TAG, msg);
    }
}
