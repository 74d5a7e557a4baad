package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * Emulator checks used before the OAID lookup: the scan runs EmulatorDetector's background
 * detection (which caches its answer), and isEmulator gives the immediate answer.
 */
public class AntiAospUtil {

    public static void startScanDeviceInfo(Context context) {
        EmulatorDetector.isEmulator(context, new EmulatorDetector.IEmulatorChecker() {
            @Override
            public void isEmulator(boolean isEmulator) {
                LogUtil.d("AntiAospUtil", "emulator scan: " + isEmulator);
            }
        });
    }

    public static boolean isEmulator(Context context) {
        return EmulatorDetector.isEmulator(context);
    }
}
