package com.sy.log.net;

import com.cs.csgamesdk.util.CommonUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.log.common.EnvironmentNum;
import com.sy.log.manager.ContextManager;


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
            host = CommonUtil.getValueFromProAndManif(context, "syLogHostDev", "");
        } else if (environment == EnvironmentNum.OVERSEA_PRODUCE) {
            host = CommonUtil.getValueFromProAndManif(context, "syLogHostOversea", "");
        }
        if (TextUtils.isEmpty(host)) {
            host = CommonUtil.getValueFromProAndManif(context, "syLogHost", "");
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

}
