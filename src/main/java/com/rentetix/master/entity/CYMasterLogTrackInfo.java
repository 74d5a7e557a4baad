/*
 * Builds a flat parameter map for one event from app, device and optional SDK account fields, then
 * posts it as a form body to URL_LOG_TRACK through CYMasterAsyTask. The private constructor makes
 * getInstance the only way to get an instance; commit follows it. The response or failure is only
 * logged and never reported back to a caller.
 */
package com.rentetix.master.entity;

import android.content.Context;
import android.os.Build;

import com.rentetix.master.api.CYMasterBaseSDK;
import com.rentetix.master.callback.CYMasterHttpCallBack;
import com.rentetix.master.http.CYMasterAsyTask;
import com.rentetix.master.http.CYMasterHttp;
import com.rentetix.master.utils.ConfigUtil;
import com.rentetix.master.utils.JSUniqueIDUtil;
import com.rentetix.master.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One log-track event (e.g. "unknownCrash" with the stored crash text) sent to the log server by
 * commit().
 */
public class CYMasterLogTrackInfo {
    /**
     * Values are Objects; CSHttpUtil.prepareParam turns each into text with String.valueOf and
     * sends a null value as an empty string.
     */
    private final Map<String, Object> params = new HashMap<>();

    private CYMasterLogTrackInfo() {
    }

    /**
     * @param type    event name, e.g. "unknownCrash"
     * @param message event text
     * @param extra   more fields to send, may be null
     */
    public static CYMasterLogTrackInfo getInstance(Context context, CYMasterBaseSDK sdk, String type, String message,
                                                   Map<String, Object> extra) {
        CYMasterLogTrackInfo info = new CYMasterLogTrackInfo();
        info.params.put("type", type);
        info.params.put("message", message);
        info.params.put("game_id", ConfigUtil.getAppgameAppId(context));
        info.params.put("package_name", context.getPackageName());
        info.params.put("device_uuid", JSUniqueIDUtil.getUniqueId(context));
        info.params.put("device_model", Build.MODEL);
        info.params.put("device_os", "Android " + Build.VERSION.RELEASE);
        // Unix time in whole seconds, truncated: 12345 ms gives "12".
        info.params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Without an SDK object the channel_code, sdk_version and username keys are absent from
        // the request, not sent empty.
        if (sdk != null) {
            info.params.put("channel_code", sdk.getChannelName());
            info.params.put("sdk_version", sdk.getPlatformVersion());
            info.params.put("username", sdk.getUsername());
        }
        // putAll runs last, so an extra key such as "time" or "type" overwrites the value set
        // above.
        if (extra != null) {
            info.params.putAll(extra);
        }
        return info;
    }

    /** Sends the event; the answer is only logged. */
    public void commit() {
        // Each call posts again, so calling commit twice sends the same event twice.
        CYMasterAsyTask.newInstance().doPost(CYMasterHttp.URL_LOG_TRACK, params, new CYMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("log track response: " + response);
            }

            @Override
            public void onCancel() {
                LogUtil.e("log track upload failed");
            }
        });
    }
}
