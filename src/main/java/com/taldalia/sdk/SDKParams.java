package com.taldalia.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Channel parameters read from the asset taldalia_channel_config.properties.
 */
public class SDKParams {

    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : new HashMap<String, String>(configs);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /** Returns null for a missing key. */
    public String getString(String key) {
        return configs.get(key);
    }

    /** Returns defaultValue for a missing or non-numeric value. */
    public int getInt(String key, int defaultValue) {
        String value = configs.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return "SDKParams" + configs;
    }
}
