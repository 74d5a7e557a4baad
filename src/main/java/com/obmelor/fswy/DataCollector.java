/*
 * A single shared instance gathers device facts and sends a one-time activation report. Initialize
 * must run first: it stores the activity that the environment, carrier, network and device-type
 * readers use, and it starts DomainParseThread, which writes checkAPKPathIP. SendDeviceActiveData
 * checks a preference flag and reads the target URL from the settings asset. It then builds the
 * parameter map through collectParams on the calling thread and posts it as a form body on a new
 * thread. Only an HTTP 200 answer sets the flag, so every later call returns early.
 */
package com.obmelor.fswy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Device facts for the Unity side and the one-time device activation report. The report goes to
 * "device_active_url" of asset _base_setting.json; without that setting nothing is sent.
 */
public class DataCollector {
    private static final String TAG = "wlxq";
    private static final String SETTING_ASSET = "_base_setting.json";
    private static final String PREFS = "fswy_data_collector";
    private static final String KEY_ACTIVE_SENT = "device_active_sent";

    /**
     * Created eagerly when the class loads, so every caller shares the one activity field.
     */
    private static final DataCollector instance = new DataCollector();

    /** IP the check_apk_path host resolves to; filled by DomainParseThread, "" until then. */
    public volatile String checkAPKPathIP = "";

    /**
     * Null until Initialize runs; each getter that reads it has a fallback result for that case.
     */
    private Activity activity;

    private DataCollector() {
    }

    public static DataCollector GetInstance() {
        return instance;
    }

    /**
     * Keeps the activity and resolves the check_apk_path host in the background.
     */
    public void Initialize(Activity activity) {
        // The activity itself is kept, not the application context, because getDeviceType reads
        // this activity's resource configuration.
        this.activity = activity;
        new DomainParseThread(activity.getApplicationContext()).start();
    }

    /**
     * Posts the device facts once per install; a failed post is tried again on the next call.
     */
    public void SendDeviceActiveData() {
        if (activity == null) {
            Log.e(TAG, "SendDeviceActiveData before Initialize");
            return;
        }
        final Context ctx = activity.getApplicationContext();
        final SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The flag is set only after a successful post. Two calls made before the first post
        // finishes both pass this check and both post.
        if (sp.getBoolean(KEY_ACTIVE_SENT, false)) {
            return;
        }
        String url = "";
        try {
            // A missing asset gives "", and new JSONObject("") throws, so url stays "". A missing
            // key also gives "" through optString.
            url = new JSONObject(XPlanUtils.getTextFromAssets(ctx, SETTING_ASSET)).optString("device_active_url");
        } catch (Exception e) {
            // no or bad settings file
        }
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "SendDeviceActiveData: device_active_url not set, nothing sent");
            return;
        }
        // Collected before the thread starts, so the values, including the IP and time, are those
        // at the moment of the call.
        final Map<String, String> params = collectParams(ctx);
        final String target = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (post(target, params)) {
                    // apply writes the flag asynchronously; the in-memory preference value changes
                    // at once.
                    sp.edit().putBoolean(KEY_ACTIVE_SENT, true).apply();
                }
            }
        }).start();
    }

    private Map<String, String> collectParams(Context ctx) {
        // LinkedHashMap keeps insertion order, so the form body lists fields in the order they are
        // put below.
        Map<String, String> params = new LinkedHashMap<String, String>();
        UnityPlayerActivityAdapter adapter = UnityPlayerActivityAdapter.getInstance();
        // The adapter can return null ids; nonNull turns them into "" so the map never holds null
        // values.
        params.put("channel_id", nonNull(adapter.getChannelId()));
        params.put("sub_channel_id", nonNull(adapter.getSubChannelId()));
        params.put("package_name", ctx.getPackageName());
        String versionName = "";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            // leave empty
        }
        params.put("app_version", nonNull(versionName));
        params.put("android_id", nonNull(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID)));
        params.put("os", getOS());
        params.put("model", nonNull(Build.MODEL));
        params.put("brand", nonNull(Build.BRAND));
        params.put("device_type", getDeviceType());
        params.put("carrier", getCarrier());
        params.put("network", getNetworkType());
        params.put("ip", getIPAddress());
        params.put("environment", String.valueOf(getEnvironmentValue()));
        // Seconds, not milliseconds: for example, 5123 ms becomes 5.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    private boolean post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys and values are each form-encoded, for example channel_id "a b" becomes
                // "channel_id=a+b", with pairs joined by '&'.
                body.append(urlEncode(e.getKey())).append('=').append(urlEncode(e.getValue()));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // The response body is not read. The stream is only closed, because only the status
            // code decides the result.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                in.close();
            }
            Log.d(TAG, "SendDeviceActiveData answer " + code);
            // Only 200 counts as success: another 2xx answer such as 204 returns false, and the
            // report is posted again on the next call.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Log.e(TAG, "SendDeviceActiveData failed: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                // In finally, so the connection is released on success, on a non-200 answer and
                // after an exception.
                conn.disconnect();
            }
        }
    }

    /**
     * Bit flags: 1 emulator signs, 2 su binary present, 4 debuggable build. 0 is a plain phone.
     */
    public int getEnvironmentValue() {
        // Flags combine by OR; for example, an emulator running a debuggable build gives 1|4 = 5,
        // and an su file adds 2 for 7.
        int value = 0;
        // Before Initialize this is null, so the light-sensor and debuggable checks are skipped
        // and only the Build, cpuinfo and su checks can set bits.
        Context ctx = activity;
        if (XPlanUtils.isFeatures() || XPlanUtils.checkIsNotRealPhone()
                || (ctx != null && XPlanUtils.notHasLightSensorManager(ctx))) {
            value |= 1;
        }
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/data/local/su"}) {
            if (new File(path).exists()) {
                value |= 2;
                // One existing path is enough to set bit 2, so the remaining paths are not
                // checked.
                break;
            }
        }
        if (ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            value |= 4;
        }
        return value;
    }

    public String getOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * UTF-8 form encoding; null gives "".
     */
    public String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // If encoding fails the raw value is returned unencoded.
            return value;
        }
    }

    /**
     * SIM operator name, "" without a SIM or context.
     */
    public String getCarrier() {
        if (activity == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name can be null; nonNull maps that to "".
        return tm == null ? "" : nonNull(tm.getSimOperatorName());
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" for other mobile types, or "NONE" when offline.
     */
    public String getNetworkType() {
        if (activity == null) {
            return "NONE";
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Connected types that are neither Wi-Fi nor mobile, such as Ethernet, are also reported
        // as "MOBILE".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Subtypes not listed, such as NETWORK_TYPE_UNKNOWN, fall to the default "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /**
     * First non-loopback IPv4 address of the device, "" when there is none.
     */
    public String getIPAddress() {
        try {
            // The first match in the system's interface order wins, so with Wi-Fi and cellular
            // both up, the answer depends on that order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped even when they are the only non-loopback ones,
                    // which gives "".
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getIPAddress: " + e.getMessage());
        }
        return "";
    }

    /**
     * "tablet" when the smallest screen width is 600dp or more, else "phone".
     */
    public String getDeviceType() {
        if (activity == null) {
            return "phone";
        }
        Configuration config = activity.getResources().getConfiguration();
        // The bound is inclusive: 600dp gives "tablet", while 411dp gives "phone".
        return config.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
