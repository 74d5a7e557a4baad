/*
 * Loads the native "hook" library and forwards a game speed value to its native unity_setTimeScale
 * function. initialize must run first, or the native call throws UnsatisfiedLinkError.
 */
package com.obmelor.fswy;

import android.util.Log;

public class FakeUtils {
    private static final String TAG = "obmelor";

    public static void initialize() {
        Log.v(TAG, "FakeUtils initialize");
        System.loadLibrary("hook");
    }

    // 设置游戏速度
    public static void setTimeScale(float timeScale) {
        unity_setTimeScale(timeScale);
    }

    public native static void unity_setTimeScale(float timeScale);
}
