/*
 * readSysProperty reads eight system properties through getProperty. When a context is given, it
 * also checks two package features and the light sensor. It adds a point for each sign, hands a
 * summary string to the callback and returns the verdict. The instance holds no state, so every
 * call recomputes the score.
 */
package com.obmelor.fswy.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Emulator check from system properties and hardware features. Each sign adds one point; three or
 * more points count as an emulator.
 */
public class EmulatorCheckUtil {

    private static final EmulatorCheckUtil instance = new EmulatorCheckUtil();

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return instance;
    }

    /**
     * Told what was found when the check runs; may be null.
     */
    public interface EmulatorCheckCallback {
        void findEmulator(String emulatorInfo);
    }

    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        int suspect = 0;

        // If the reflective read fails, baseband, board, platform and hardware all come back null
        // and score four points, so the result is true without any other sign.
        String baseBand = getProperty("gsm.version.baseband");
        // An empty baseband has already been mapped to null by getProperty, and isEmpty(null) is
        // true.
        if (TextUtils.isEmpty(baseBand)) {
            suspect++;
        }
        String flavor = getProperty("ro.build.flavor");
        if (flavor != null && (flavor.contains("vbox") || flavor.contains("sdk_gphone"))) {
            suspect++;
        }
        String model = getProperty("ro.product.model");
        if (model != null && (model.toLowerCase().contains("google_sdk") || model.toLowerCase().contains("emulator")
                || model.contains("Android SDK built for x86"))) {
            suspect++;
        }
        String manufacturer = getProperty("ro.product.manufacturer");
        if (manufacturer != null && (manufacturer.toLowerCase().contains("genymotion")
                || manufacturer.toLowerCase().contains("netease"))) {
            suspect++;
        }
        String board = getProperty("ro.product.board");
        // A null board counts as a sign, as do a null platform and a null hardware below.
        if (board == null || board.toLowerCase().contains("android") || board.toLowerCase().contains("goldfish")) {
            suspect++;
        }
        String platform = getProperty("ro.board.platform");
        if (platform == null || platform.toLowerCase().contains("android")) {
            suspect++;
        }
        String hardware = getProperty("ro.hardware");
        if (hardware == null || hardware.toLowerCase().contains("goldfish") || hardware.toLowerCase().contains("ranchu")
                || hardware.toLowerCase().contains("vbox") || hardware.toLowerCase().contains("nox")
                || hardware.toLowerCase().contains("ttvm")) {
            suspect++;
        }
        if ("1".equals(getProperty("ro.kernel.qemu"))) {
            suspect++;
        }
        // With a null context these three checks are skipped and at most eight points are
        // possible.
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                suspect++;
            }
            if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                suspect++;
            }
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
                suspect++;
            }
        }

        if (callback != null) {
            // The summary lists the count and the raw strings only; null values print as "null",
            // and the qemu and feature results are not included.
            callback.findEmulator("suspectCount=" + suspect + ", baseBand=" + baseBand + ", flavor=" + flavor
                    + ", model=" + model + ", manufacturer=" + manufacturer + ", board=" + board
                    + ", platform=" + platform + ", hardware=" + hardware);
        }
        // For example, an empty baseband, no camera flash and no light sensor give 3, so the
        // result is true; two signs give false.
        return suspect >= 3;
    }

    /**
     * A system property through the hidden SystemProperties class; null when unset or unreadable.
     */
    private static String getProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // along the way returns null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            // Empty values become null so that callers treat unset and empty alike.
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }
}
