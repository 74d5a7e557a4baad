/*
 * Logs SDK lifecycle events both to logcat and to the log pipeline behind LogUtils. Each method
 * prints at debug level under TAG whatever its name, then passes the same text with a one-letter
 * level to LogUtils.getInstance().writeLog, so the level survives only in the forwarded line. The
 * string constants are event names for track.
 */
package com.taldalia.sdk.log;

import android.util.Log;

/**
 * Track 相关日志记录埋点
 */
public class TrackLog {

    private static final String TAG = "TaldaLiaTrackLog";

    public static final String TRACK_PAY_SDK_SUCCESS         = "pay_sdk_success";
    public static final String TRACK_PAY_SDK_FAIL            = "pay_sdk_fail";
    public static final String TRACK_PAY_RH_ORDER_SUCCESS    = "pay_rh_order_success";
    public static final String TRACK_PAY_RH_ORDER_FAIL       = "pay_rh_order_fail";
    public static final String TRACK_AD_PAY                  = "ad_pay";

    public static final String TRACK_LOGIN_SDK_SUCCESS       = "login_sdk_success";
    public static final String TRACK_LOGIN_SDK_FAIL          = "login_sdk_fail";
    public static final String TRACK_LOGIN_RH_SUCCESS        = "login_rh_success";
    public static final String TRACK_LOGIN_RH_FAIL           = "login_rh_fail";

    public static final String TRACK_PAY_INVOKE     = "pay_invoke";
    public static final String TRACK_LOGIN_INVOKE   = "login_invoke";
    public static final String TRACK_REGISTER_SDK   = "login_sdk_register";

    public static final String TRACK_AD_INIT        = "ad_init";
    public static final String TRACK_AD_LOGIN       = "ad_login";
    public static final String TRACK_AD_REGISTER    = "ad_register";
    public static final String TRACK_AD_ACTIVE      = "ad_active";


    /**
     * Unlike TaldaLiaLog, no debug switch is checked here, so every call is both printed and
     * forwarded.
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
        LogUtils.getInstance().writeLog("D", TAG, msg);
    }

    public static void i(String msg) {
        Log.d(TAG, msg);
        LogUtils.getInstance().writeLog("I", TAG, msg);
    }

    public static void w(String msg) {
        Log.d(TAG, msg);
        LogUtils.getInstance().writeLog("W", TAG, msg);
    }

    public static void e(String msg) {
        Log.d(TAG, msg);
        LogUtils.getInstance().writeLog("E", TAG, msg);
    }

    /**
     * Puts the event in brackets ahead of the message: track(TRACK_AD_PAY, "ok") logs "[ad_pay]
     * ok" and forwards it at level D.
     */
    public static void track(String event, String msg) {
        msg = String.format("[%s] %s", event, msg);

        Log.d(TAG, msg);
        LogUtils.getInstance().writeLog("D", TAG, msg);
    }
}
