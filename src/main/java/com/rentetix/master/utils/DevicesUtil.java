package com.rentetix.master.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.cs.report.center.TrackingUtil;

/**
 * Device facts sent with login and report requests.
 */
public class DevicesUtil {

    private static DevicesUtil instance;

    public static DevicesUtil getInstance() {
        if (instance == null) {
            instance = new DevicesUtil();
        }
        return instance;
    }

    /**
     * Device id derived from the given seed (the OAID, or a fixed seed without one). The same
     * derivation as the report center's TrackingUtil, so both layers send the same id.
     */
    public String a(String seed) {
        return TrackingUtil.getInstance().getDeviceId(seed);
    }

    /** IMEI when readable, else the Android id; "" without READ_PHONE_STATE. */
    public static String getIMEI(Context context) {
        return DeviceUtil.getIMEI(context);
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** "WIFI", "MOBILE", another type name in upper case, or "NONE" without a connection. */
    public static String buildNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
            String name = info.getTypeName();
            return name == null ? "UNKNOWN" : name.toUpperCase();
        } catch (Exception e) {
            return "NONE";
        }
    }

    /** Screen size in pixels as "width*height". */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
