/*
 * Supplies the fields for the registration request. newSession stores a fresh session id in
 * ScanService, and build reads that id back, so newSession must run first for the request to carry
 * the new session. build collects package, app version, Android ID, OS and device fields into a
 * map of strings.
 */
package com.android.internal;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.sy.check.plugin.broadcast.BatteryBroadcastReceiver;

import java.util.HashMap;
import java.util.UUID;

/**
 * Request parameters of the risk server.
 */
public class RiskRequestParams {

    /** Starts a new session: a fresh session id in ScanService. */
    public static void newSession() {
        // A random UUID with its dashes removed, which leaves 32 hex characters.
        ScanService.getInstance().sessionId = UUID.randomUUID().toString().replace("-", "");
    }

    /** Device and app fields plus the SDK number (extra_id) and the session id. */
    public static HashMap build(Context context, String extraId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("extra_id", extraId == null ? "" : extraId);
        map.put("session_id", ScanService.getInstance().sessionId);
        map.put("package_name", context.getPackageName());
        String version = "";
        try {
            // If this lookup fails, the version stays "" instead of failing the whole map.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        map.put("app_version", version == null ? "" : version);
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        map.put("android_id", androidId == null ? "" : androidId);
        map.put("platform", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("battery_level", String.valueOf(BatteryBroadcastReceiver.level));
        // Unix seconds, unlike the report's millisecond ts.
        map.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }
}
