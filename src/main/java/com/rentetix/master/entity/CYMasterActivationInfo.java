/*
 * Collects the device and game facts of an activation report and turns them into request
 * parameters. The constructor reads the ids, network state and screen size once. toParams builds a
 * fresh map from them plus the Build fields, which are read at call time.
 */
package com.rentetix.master.entity;

import android.content.Context;
import android.os.Build;

import com.rentetix.master.utils.ConfigUtil;
import com.rentetix.master.utils.DevicesUtil;
import com.rentetix.master.utils.JSUniqueIDUtil;
import com.rentetix.master.utils.OaidUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Device and game facts sent once as the activation report of a new install.
 */
public class CYMasterActivationInfo {
    private final String gameId;
    private final String channel;
    private final String referer;
    private final String packageName;
    private final String deviceId;
    private final String oaid;
    private final String androidId;
    private final String network;
    private final String resolution;

    public CYMasterActivationInfo(Context context, String channel) {
        this.channel = channel;
        this.gameId = ConfigUtil.getAppgameAppId(context);
        this.referer = ConfigUtil.getChannelId(context);
        this.packageName = context.getPackageName();
        this.deviceId = JSUniqueIDUtil.getUniqueId(context);
        this.oaid = OaidUtil.getOaid();
        this.androidId = DevicesUtil.getAndroidId(context);
        this.network = DevicesUtil.buildNetworkState(context);
        this.resolution = DevicesUtil.getDisplay(context);
    }

    /**
     * Each call returns a new HashMap, so callers may add to it. A null field is stored as a null
     * value under its key.
     */
    public Map<String, Object> toParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("channel_code", channel);
        params.put("referer", referer);
        params.put("package_name", packageName);
        params.put("device_uuid", deviceId);
        params.put("device_oaid", oaid);
        params.put("androidid", androidId);
        params.put("device_network", network);
        params.put("device_resolution", resolution);
        params.put("device_brand", Build.BRAND);
        params.put("device_model", Build.MODEL);
        // Prefixes the OS release, so release "13" gives "Android 13".
        params.put("device_os", "Android " + Build.VERSION.RELEASE);
        params.put("platform", "3");
        return params;
    }
}
