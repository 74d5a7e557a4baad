package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cs.report.center.TrackingUtil;

/**
 * Network state helpers.
 */
public class NetWorkUtil {

    /** True when a network is connected (or connecting). */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /** NETWORK_WIFI / NETWORK_2G / 3G / 4G ... as the report center names it. */
    public static String getNetworkType(Context context) {
        return TrackingUtil.getInstance().getNetworkType(context);
    }
}
