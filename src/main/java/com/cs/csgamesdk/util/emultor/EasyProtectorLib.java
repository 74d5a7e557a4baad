/*
 * Scores the device against emulator traits read from system properties, package-manager features
 * and the sensor list. One strong sign, the qemu kernel flag or a listed hardware name, decides on
 * its own. Otherwise each of ten weaker signs adds one to suspect, and more than three count as an
 * emulator. If a callback is given, it receives a one-line summary of every value read and the
 * score before the result is returned.
 */
package com.cs.csgamesdk.util.emultor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Emulator check from system properties, hardware features and sensors. A device counts as an
 * emulator when it has an emulator kernel / hardware name, or when more than three weaker signs
 * add up.
 */
public class EasyProtectorLib {

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        int suspect = 0;

        String hardware = getProperty("ro.hardware");
        String flavor = getProperty("ro.build.flavor");
        String model = getProperty("ro.product.model");
        String manufacturer = getProperty("ro.product.manufacturer");
        String board = getProperty("ro.product.board");
        String platform = getProperty("ro.board.platform");
        String baseBand = getProperty("gsm.version.baseband");
        String qemu = getProperty("ro.kernel.qemu");

        // strong is computed here but checked only at the return, so the callback still receives
        // the full report.
        boolean strong = "1".equals(qemu)
                || contains(hardware, "goldfish") || contains(hardware, "ranchu")
                || contains(hardware, "vbox86") || contains(hardware, "nox") || contains(hardware, "ttvm");

        // An empty property counts the same as a known emulator value; getProperty returns null
        // for blank values and for read failures alike.
        if (TextUtils.isEmpty(flavor) || contains(flavor, "vbox") || contains(flavor, "sdk_gphone")) suspect++;
        if (TextUtils.isEmpty(model) || contains(model, "google_sdk") || contains(model, "emulator")
                || contains(model, "android sdk built for")) suspect++;
        if (TextUtils.isEmpty(manufacturer) || contains(manufacturer, "genymotion") || contains(manufacturer, "netease")) suspect++;
        if (TextUtils.isEmpty(board) || contains(board, "android") || contains(board, "goldfish")) suspect++;
        if (TextUtils.isEmpty(platform) || contains(platform, "android")) suspect++;
        if (TextUtils.isEmpty(baseBand)) suspect++;

        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) suspect++;
        if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) suspect++;

        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        int sensors = sm == null ? 0 : sm.getSensorList(Sensor.TYPE_ALL).size();
        // Fewer than seven sensors adds a point; a missing SensorManager counts as zero sensors
        // and also adds the light-sensor point below.
        if (sensors < 7) suspect++;
        if (sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null) suspect++;

        if (callback != null) {
            callback.findEmulator("hardware=" + hardware + ", flavor=" + flavor + ", model=" + model
                    + ", manufacturer=" + manufacturer + ", board=" + board + ", platform=" + platform
                    + ", baseband=" + baseBand + ", qemu=" + qemu + ", sensors=" + sensors
                    + ", fingerprint=" + Build.FINGERPRINT + ", suspect=" + suspect);
        }
        // For example, no camera flash, no light sensor, five sensors and an empty baseband give
        // suspect = 4, which returns true; three such signs alone return false.
        return strong || suspect > 3;
    }

    private static boolean contains(String value, String part) {
        // Only the value is lowercased, so the search is case-insensitive because every part
        // passed in is already lowercase.
        return value != null && value.toLowerCase().contains(part);
    }

    /** android.os.SystemProperties.get(key), or null. */
    private static String getProperty(String key) {
        // SystemProperties is reached by reflection because it is not in the public SDK. Any
        // exception yields null, which the checks above score as empty.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }
}
