package com.fendavel.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes values into the SDK preference file "taldalia_sdk", the file
 * com.taldalia.sdk.utils.SharedPreferencesUtils (and com.taldalia.game.util's) read, so the
 * stored "dev_str" is seen there.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "taldalia_sdk";

    public static void setParam(Context context, String key, Object object) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object == null ? "" : object.toString());
        }
        editor.apply();
    }
}
