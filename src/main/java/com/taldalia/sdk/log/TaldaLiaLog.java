/*
 * Console-only logging gated by one static switch: each method writes to logcat under TAG only
 * while DEBUGModel is true.
 */
package com.taldalia.sdk.log;

import android.util.Log;

public class TaldaLiaLog {
    public static String TAG = "TaldaLiaSDK--";
    // 日志开关，默认关闭
    public static boolean DEBUGModel = false;

    public static void d(String msg) {
        if (DEBUGModel) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUGModel) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (DEBUGModel) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Logs at warn level with an "[important] " prefix rather than at error level.
     */
    public static void e(String msg) {
        if (DEBUGModel) {
            Log.w(TAG, "[important] " + msg);
        }
    }
}
