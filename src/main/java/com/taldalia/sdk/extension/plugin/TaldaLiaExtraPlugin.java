package com.taldalia.sdk.extension.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.utils.TaldaLiaHttp;

import java.util.Map;

/**
 * Plugin requests to the TaldaLia server (base URL TALDALIA_SERVER_URL of the channel config),
 * plus the app-store jump. Every answer comes back on the main thread.
 */
public class TaldaLiaExtraPlugin {

    /** Opens the app's detail page in the given market app. */
    public static void jumpToStore(Activity activity, String packageName, String marketPackage, ResultListener listener) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            listener.onFailResult(-1, "no activity or package name");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            listener.onSuccessResult(0, "store opened");
        } catch (Exception e) {
            TaldaLiaLog.e("jumpToStore failed: " + e);
            listener.onFailResult(-1, "store not available: " + e.getMessage());
        }
    }

    /** Privacy agreement info: {user_agreement, privacy_agreement, agreement_content, version}. */
    public static void getPackageInfo(ResultListener listener) {
        post("/sdk/packageInfo", TaldaLiaSDK.getInstance().getCommonParams(), listener);
    }

    /** QQ group of the game; data is the caller's extension text. */
    public static void getQQGroupChat(ResultListener listener, String data) {
        Map<String, String> params = TaldaLiaSDK.getInstance().getCommonParams();
        params.put("data", data == null ? "" : data);
        post("/sdk/qqGroup", params, listener);
    }

    /** Device score {score, cpu_score, gpu_score, tier} for this device's hardware. */
    public static void queryDeviceScore(String tier, ResultListener listener) {
        Map<String, String> params = TaldaLiaSDK.getInstance().getCommonParams();
        params.put("tier", tier == null ? "" : tier);
        params.put("brand", String.valueOf(Build.BRAND));
        params.put("model", String.valueOf(Build.MODEL));
        params.put("hardware", String.valueOf(Build.HARDWARE));
        params.put("cpu_cores", String.valueOf(Runtime.getRuntime().availableProcessors()));
        params.put("total_memory", String.valueOf(totalMemory()));
        params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        post("/sdk/deviceScore", params, listener);
    }

    /** Pending pay reports of the logged-in user, as a JSON array. Codes 95/99 end polling. */
    public static void payReportPolling(ResultListener listener) {
        post("/pay/reportPolling", TaldaLiaSDK.getInstance().getCommonParams(), listener);
    }

    /** Whether the game's resource switch is on. */
    public static void checkResourcesSwitch(ResultListener listener) {
        post("/sdk/resourcesSwitch", TaldaLiaSDK.getInstance().getCommonParams(), listener);
    }

    private static void post(String path, Map<String, String> params, ResultListener listener) {
        TaldaLiaHttp.post(TaldaLiaSDK.getInstance().getServerUrl(), path, params, listener);
    }

    private static long totalMemory() {
        Context context = TaldaLiaSDK.getInstance().getApplication();
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
