package com.taldalia.game.util;

import android.content.Context;

import com.obmelor.fswy.XPlanUtils;
import com.obmelor.fswy.emulator.EmulatorCheckUtil;

/**
 * Emulator check shared with the game shell's checks (build values, CPU, system properties).
 */
public class CheckEmulatorUtils {
    public static boolean isEmulator(Context context) {
        return XPlanUtils.isFeatures()
                || XPlanUtils.checkIsNotRealPhone()
                || EmulatorCheckUtil.getSingleInstance().readSysProperty(context, null);
    }
}
