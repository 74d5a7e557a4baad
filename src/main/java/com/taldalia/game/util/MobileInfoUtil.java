/*
 * Reads the device IMEI for the caller, checking the phone-state permission first and turning a
 * missing service, a null result or any exception into an empty string, so callers never get null.
 */
package com.taldalia.game.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class MobileInfoUtil {

    /**
     * The IMEI, or "" without READ_PHONE_STATE or when the system refuses it (Android 10 and up
     * refuse ordinary apps).
     */
    public static String getIMEI(Context context) {
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei() exists only from API 26 (O), so older releases fall back to getDeviceId().
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
