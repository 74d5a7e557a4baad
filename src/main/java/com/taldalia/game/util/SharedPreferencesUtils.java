package com.taldalia.game.util;

import android.content.Context;

/**
 * Reads the SDK's preference file, the same one com.taldalia.sdk.utils.SharedPreferencesUtils
 * uses, so values such as "dev_str" are shared.
 */
public class SharedPreferencesUtils {
    public static Object getParam(Context context, String key, Object defaultObject) {
        return com.taldalia.sdk.utils.SharedPreferencesUtils.getParam(context, key, defaultObject);
    }
}
