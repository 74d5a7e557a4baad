/*
 * Reads and writes Integer, Long, Float, Boolean and String values directly in the
 * SharedPreferences file "cs_preference_file", with no MMKV option, which is the same file
 * SharedPreferenceUtil uses when its userMMKV flag is false. Values of other types are rejected
 * with IllegalArgumentException.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil2 {
    /**
     * Uses the given context rather than its application context; the file name, not the context,
     * decides which data is shared.
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else {
            // Serializable values are not supported here; the exception is thrown before commit,
            // so nothing is saved.
            throw new IllegalArgumentException("不能存储这种类型");
        }
        // commit writes synchronously on the calling thread; its boolean success result is
        // ignored.
        editor.commit();
    }

    /**
     * The getter is chosen from defaultValue's type, so a null default throws instead of returning
     * null.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof String) {
            return preferences.getString(key, String.valueOf(defaultValue));
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        return preferences.contains(key);
    }

}
