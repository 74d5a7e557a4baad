package com.sy.log.net;

import android.content.Context;
import android.os.Build;

import com.sy.log.SyLogConfigs;
import com.sy.log.manager.AccountManager;
import com.sy.log.manager.DeviceManager;
import com.sy.log.manager.PackagerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters of the log server: the common app/channel/device fields, the monitor event
 * fields and the error-report header.
 */
public class HttpParamsMap {

    /**
     * Common fields (effect id, game app id, channel, app, SDK and device data); extra entries
     * are added last and win over them. extra may be null.
     */
    public static Map<String, String> createInitMap(Context context, Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        PackagerManager pm = PackagerManager.getInstance();
        DeviceManager dm = DeviceManager.getInstance();
        params.put("effect_id", nn(pm.getEffectId()));
        params.put("game_app_id", nn(pm.getGameDeveloperAppId(context)));
        params.put("dealer", nn(pm.getChannelDealer()));
        params.put("dealer_id", nn(pm.getChannelDealerId()));
        params.put("app_id", nn(pm.getAppId()));
        params.put("channel_id", nn(pm.getChannelId()));
        params.put("sub_channel_id", nn(pm.getSubChannelId()));
        params.put("app_name", nn(pm.getAppName()));
        params.put("package_name", nn(pm.getPackageName(context)));
        params.put("app_ver", nn(pm.getVersionName(context)));
        params.put("app_ver_code", String.valueOf(pm.getVersionCode(context)));
        params.put("channel_sdk_ver", nn(pm.getSdkVer(context)));
        params.put("log_sdk_ver", SyLogConfigs.sdkVer);
        params.put("plugin_ver", SyLogConfigs.pluginVer);
        params.put("platform", "android");
        params.put("android_id", nn(dm.getAndroidID()));
        params.put("device_model", nn(dm.getSystemModel()));
        params.put("device_manufacturer", nn(dm.getManufacturer()));
        params.put("is_tablet", dm.isTablet() ? "1" : "0");
        params.put("os_ver", nn(Build.VERSION.RELEASE));
        params.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
        params.put("account_id", nn(AccountManager.getInstance().getAccountId()));
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    /** Monitor event upload: the common fields plus the event fields. */
    public static Map<String, String> createMonitorMap(Context context, Map<String, String> event) {
        return createInitMap(context, event);
    }

    /** Header of an error report: its title (singular_name) and explanation. */
    public static Map<String, String> createReportMap(String singularName, String singularExplain) {
        Map<String, String> params = new HashMap<>();
        params.put("singular_name", nn(singularName));
        params.put("singular_explain", nn(singularExplain));
        params.put("effect_id", nn(PackagerManager.getInstance().getEffectId()));
        params.put("account_id", nn(AccountManager.getInstance().getAccountId()));
        params.put("platform", "android");
        params.put("sdk_ver", SyLogConfigs.sdkVer);
        params.put("report_time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    private static String nn(String value) {
        return value == null ? "" : value;
    }
}
