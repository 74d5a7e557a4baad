package com.obmelor.fswy;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Asset text, file checks and the simple emulator signs used by UnityPlayerActivityAdapter.
 */
public class XPlanUtils {

    /**
     * The whole asset as UTF-8 text, or "" when it is missing.
     */
    public static String getTextFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Real phones have a light sensor; most emulators do not.
     */
    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * Build values that emulator images carry.
     */
    public static boolean isFeatures() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * Phones run ARM cores: a /proc/cpuinfo naming an Intel or AMD processor means a PC-hosted
     * emulator.
     */
    public static boolean checkIsNotRealPhone() {
        String cpuInfo = readCpuInfo();
        return cpuInfo.contains("intel") || cpuInfo.contains("amd");
    }

    private static String readCpuInfo() {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            // unreadable: treated as no sign
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return sb.toString().toLowerCase();
    }

    /**
     * Whether the file exists and, when md5 is given, whether its MD5 (hex, any case) matches. A
     * relative name is looked up in the app's external files folder (Unity's persistentDataPath),
     * then in its internal files folder.
     */
    public static boolean isExistsFile(Context context, String fileName, String md5) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        if (!file.isAbsolute()) {
            File external = context.getExternalFilesDir(null);
            file = external != null ? new File(external, fileName) : null;
            if (file == null || !file.exists()) {
                file = new File(context.getFilesDir(), fileName);
            }
        }
        if (!file.isFile()) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        String fileMd5 = fileMd5(file);
        return fileMd5 != null && fileMd5.equalsIgnoreCase(md5.trim());
    }

    private static String fileMd5(File file) {
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
