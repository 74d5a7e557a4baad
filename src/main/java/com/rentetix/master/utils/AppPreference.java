package com.rentetix.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The master SDK's own preference store: activation flag, access token, last crash report and
 * free keys (device unique id, download offsets).
 */
public class AppPreference {
    private static final String FILE_NAME = "cymaster_preference";
    private static final String KEY_NEED_ACTIVATION = "need_activation";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_CRASH_INFO = "crash_info";

    private static AppPreference instance;
    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPreference getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreference(context);
        }
        return instance;
    }

    /** True until an activation report has been accepted by the server. */
    public boolean isNeedActivation() {
        return preferences.getBoolean(KEY_NEED_ACTIVATION, true);
    }

    public void setNeedActivation(boolean need) {
        preferences.edit().putBoolean(KEY_NEED_ACTIVATION, need).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setAccessToken(String token) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, token).apply();
    }

    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, "");
    }

    public String getCrashInfo() {
        return preferences.getString(KEY_CRASH_INFO, "");
    }

    /** Written synchronously: it is called from the crash handler just before the process ends. */
    public void setCrashInfo(String crashInfo) {
        preferences.edit().putString(KEY_CRASH_INFO, crashInfo).commit();
    }
}
