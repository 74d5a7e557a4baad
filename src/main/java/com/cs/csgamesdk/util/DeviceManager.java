/*
 * Supplies the device identifiers that SDK requests carry, through one lazily created shared
 * instance. getImei returns the IMEI only when the platform level and the READ_PHONE_STATE grant
 * allow it, and "" in every other case, so callers never get null. getOaid relays whatever
 * OaIdUtils holds at the moment of the call.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device identifiers used in SDK requests.
 */
public class DeviceManager {

    /**
     * Declared volatile so that a thread which sees a non-null instance also sees it fully built,
     * which the double-checked lock below depends on.
     */
    private static volatile DeviceManager instance;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                // The second check inside the lock stops two threads that both passed the outer
                // check from each creating an instance.
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * IMEI when the app may read it (READ_PHONE_STATE, and only before Android 10), else "".
     */
    @SuppressWarnings("deprecation")
    public String getImei(Context context) {
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei exists only from API 26; below that, or when it returns null, the older
            // getDeviceId is tried.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : null;
            if (imei == null) {
                imei = tm.getDeviceId();
            }
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The OAID found by OaIdUtils, "" until one is known. */
    public String getOaid() {
        String oaid = OaIdUtils.getOAID();
        return oaid == null ? "" : oaid;
    }
}
