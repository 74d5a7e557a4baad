package com.taldalia.sdk.utils;

import android.content.Context;

import com.taldalia.sdk.SDKTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the channel config asset once and keeps it for the process.
 */
public class AssetsUtils {

    public static final String CHANNEL_CONFIG_FILE = "taldalia_channel_config.properties";

    private static final AssetsUtils instance = new AssetsUtils();

    private Map<String, String> channelConfig;

    private AssetsUtils() {
    }

    public static AssetsUtils getInstance() {
        return instance;
    }

    /**
     * Loads taldalia_channel_config.properties on the first call with a context; later calls give
     * the same map. Never null.
     */
    public synchronized Map<String, String> getFromAssets(Context context) {
        if (channelConfig == null || channelConfig.isEmpty()) {
            if (context == null) {
                return new HashMap<String, String>();
            }
            channelConfig = SDKTools.getAssetPropConfig(context, CHANNEL_CONFIG_FILE);
        }
        return channelConfig;
    }
}
