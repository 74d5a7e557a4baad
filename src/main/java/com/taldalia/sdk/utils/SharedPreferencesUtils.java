package com.taldalia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK values kept in the SharedPreferences file "taldalia_sdk".
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "taldalia_sdk";

    /**
     * Reads key with the type of defaultObject (String, Integer, Boolean, Float or Long). A missing
     * key or a null context gives defaultObject.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        if (context == null) {
            return defaultObject;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        try {
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
        } catch (ClassCastException e) {
            return defaultObject;
        }
        return defaultObject;
    }
}
