package com.sy.log.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sy.log.common.EnvironmentNum;
import com.sy.log.manager.ContextManager;

import java.io.InputStream;
import java.util.Properties;

/**
 * Addresses of the log / monitor server. The base host is a setting (asset sdk.properties first,
 * then manifest meta-data): "syLogHostDev" for DEV, "syLogHostOversea" for OVERSEA_PRODUCE and
 * "syLogHost" for DOMESTIC_PRODUCE (also the fallback of the other two). Without a host the
 * addresses stay empty and requests fail.
 */
public class HttpWebApi {
    public static final String PATH_HITBUG_INIT = "/hitbug/init";
    public static final String PATH_HITBUG_ERROR_UPLOAD = "/hitbug/error/upload";
    public static final String PATH_SDK_MONITOR_COLLECT = "/sdk/monitor/collect";

    public static String WEB_API_HITBUG_INIT = "";
    public static String WEB_API_HITBUG_ERROR_UPLOAD = "";
    public static String WEB_API_SDK_MONITOR_COLLECT = "";

    public static void initWebConfiguration(EnvironmentNum environment) {
        Context context = ContextManager.getInstance().getContext();
        String host = "";
        if (environment == EnvironmentNum.DEV) {
            host = setting(context, "syLogHostDev");
        } else if (environment == EnvironmentNum.OVERSEA_PRODUCE) {
            host = setting(context, "syLogHostOversea");
        }
        if (TextUtils.isEmpty(host)) {
            host = setting(context, "syLogHost");
        }
        if (TextUtils.isEmpty(host)) {
            Log.d("SyLog", "no log server host configured");
            WEB_API_HITBUG_INIT = "";
            WEB_API_HITBUG_ERROR_UPLOAD = "";
            WEB_API_SDK_MONITOR_COLLECT = "";
            return;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        WEB_API_HITBUG_INIT = host + PATH_HITBUG_INIT;
        WEB_API_HITBUG_ERROR_UPLOAD = host + PATH_HITBUG_ERROR_UPLOAD;
        WEB_API_SDK_MONITOR_COLLECT = host + PATH_SDK_MONITOR_COLLECT;
    }

    private static String setting(Context context, String key) {
        if (context == null) {
            return "";
        }
        InputStream is = null;
        try {
            is = context.getAssets().open("sdk.properties");
            Properties pro = new Properties();
            pro.load(is);
            String value = pro.getProperty(key);
            if (!TextUtils.isEmpty(value)) {
                return value.trim();
            }
        } catch (Exception ignored) {
            // no asset: try meta-data
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key)).trim();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
