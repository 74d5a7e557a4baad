/*
 * Collects hardware, OS, storage, memory, battery, network and settings facts through independent
 * static getters. Most of them catch every Throwable and fall back to a neutral value such as "",
 * 0, -1 or false. Values come from Build fields, from system services obtained through the passed
 * Context, from files under /proc and /sys, and from android.os.SystemProperties, which sysProp
 * reaches by reflection and EmulatorUtils also calls. Shared private helpers read memory info, the
 * sticky battery intent and single-line files. Nothing is cached, so every call queries the system
 * again and no call order is required.
 */
package com.fendavel.tools.utils.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device facts for the device-string request. Every getter answers "" (or 0/false) when the value
 * cannot be read.
 */
public class DeviceUtil {
    /**
     * Scheme UUID built from two fixed longs; it is read only by getMediaDrmId, which hands it to
     * the MediaDrm constructor.
     */
    private static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

    /** ro.serialno through android.os.SystemProperties, else Build.SERIAL. */
    public static String getDeviceSerial() {
        // sysProp answers "" both for an unset property and for a reflection failure, so either
        // case falls through to Build.SERIAL.
        String serial = sysProp("ro.serialno");
        if (TextUtils.isEmpty(serial)) {
            serial = Build.SERIAL;
        }
        // Build.UNKNOWN, the platform's placeholder for a withheld serial, is folded into "" along
        // with null, so callers see a single empty value.
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    public static String getBluetoothAddress() {
        try {
            // A missing adapter, or any throw such as a SecurityException without the Bluetooth
            // permission, ends in "".
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                String address = adapter.getAddress();
                return address == null ? "" : address;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getIMEI(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // slot is the SIM slot index. getImei only exists from API 26, so on older levels
                // the resulting NoSuchMethodError is caught like any other Throwable and "" is
                // returned.
                String imei = tm.getImei(slot);
                return imei == null ? "" : imei;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /** SIM operator name, "" without a SIM. */
    public static String getOperators(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any SIM state other than READY, such as absent, PIN-locked or still loading, yields
            // "" without asking for the name.
            if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String name = tm.getSimOperatorName();
                return name == null ? "" : name;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static int getNumCores() {
        try {
            File[] files = new File("/sys/devices/system/cpu/").listFiles();
            int n = 0;
            if (files != null) {
                for (File f : files) {
                    // Only entries named cpu followed by digits count. For example, cpu0 through
                    // cpu7 give 8, while cpufreq, cpuidle and online are skipped.
                    if (f.getName().matches("cpu[0-9]+")) {
                        n++;
                    }
                }
            }
            // An unreadable directory or zero matches falls back to the processor count reported
            // by the Java runtime.
            if (n > 0) {
                return n;
            }
        } catch (Throwable ignored) {
        }
        return Runtime.getRuntime().availableProcessors();
    }

    /** "Hardware" (or the last "model name"/"Processor") line of /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuName() {
        String name = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without a colon, such as the blank lines between per-core blocks, are
                // skipped.
                int idx = line.indexOf(':');
                if (idx < 0) {
                    continue;
                }
                String key = line.substring(0, idx).trim();
                if ("Hardware".equals(key) || "model name".equals(key) || "Processor".equals(key)) {
                    // Each matching line overwrites name, so the last of the three keys in file
                    // order wins. For example, an early Processor line followed by a Hardware line
                    // at the end returns the Hardware value.
                    name = line.substring(idx + 1).trim();
                }
            }
        } catch (Throwable ignored) {
        } finally {
            close(reader);
        }
        // An empty name, whether from a read failure or because no key matched, falls back to
        // Build.HARDWARE.
        return TextUtils.isEmpty(name) ? (Build.HARDWARE == null ? "" : Build.HARDWARE) : name;
    }

    /** Current frequency of cpu0 in kHz. */
    public static String getCurCpuFreq() {
        // Returns the trimmed first line of the sysfs node, or "" when cpu0 has no cpufreq node or
        // it cannot be read.
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
    }

    public static String getTimeZone() {
        // Returns the zone ID form (region/city style), not a numeric offset.
        return TimeZone.getDefault().getID();
    }

    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getBrand() {
        return getDeviceBrand();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getAndroidVersion() {
        return getSystemVersion();
    }

    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
    }

    public static String getKernelVersion() {
        String v = System.getProperty("os.version");
        return v == null ? "" : v;
    }

    /** [total, available] bytes of external storage, as strings. */
    public static String[] getSDCardMemory() {
        // Both slots stay null, not "", when StatFs or its calls fail, so callers must check each
        // element.
        String[] result = new String[2];
        try {
            // Measures the primary external storage root, unlike the two /data getters further
            // down.
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            result[0] = String.valueOf(fs.getTotalBytes());
            result[1] = String.valueOf(fs.getAvailableBytes());
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static String getTotalSpaceExternalStorage() {
        try {
            return String.valueOf(new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getFreeSpaceExternalStorage() {
        try {
            return String.valueOf(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
        } catch (Throwable e) {
            return "";
        }
    }

    public static long getDeviceTotalStorage() {
        try {
            // getDataDirectory is the internal /data partition. A return of 0 means the size could
            // not be read.
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Throwable e) {
            return 0;
        }
    }

    public static long getDeviceAvailableStorage() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }

    /** "widthXheight" of the activity's display in pixels. */
    public static String getDisplayMetrics(Activity activity) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics includes system decorations such as the navigation bar. A 1080 by
            // 2400 panel therefore reports "1080X2400", with an upper-case X, even when the app
            // window is smaller.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return dm.widthPixels + "X" + dm.heightPixels;
        } catch (Throwable e) {
            return "";
        }
    }

    /** Total RAM in bytes as a string. */
    public static String getTotalMemory(Context context) {
        long total = getDeviceTotalMemory(context);
        // Returns null rather than "" when memory info is unavailable, because
        // getDeviceTotalMemory reports 0 in that case.
        return total > 0 ? String.valueOf(total) : null;
    }

    public static long getDeviceTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info == null ? 0 : info.totalMem;
    }

    public static long getDeviceAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info == null ? 0 : info.availMem;
    }

    /** Boot time as "yyyy-MM-dd HH:mm:ss". */
    public static String getTimes() {
        // Boot instant = current wall-clock time minus milliseconds since boot, where
        // elapsedRealtime includes deep sleep. For example, now = 1,000,000,000 ms and uptime =
        // 3,600,000 ms gives 996,400,000. Changing the wall clock after boot shifts the result.
        long boot = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The output uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(boot));
    }

    /** Country of the current locale. */
    public static String getCurrenArea(Context context) {
        try {
            // getLocales needs API 24. On older levels, or on any failure, the JVM default locale
            // is used instead. The country can be "" for a locale that has only a language.
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            return locale.getCountry();
        } catch (Throwable e) {
            return Locale.getDefault().getCountry();
        }
    }

    /** Build time of the system image (ms). */
    public static long getSystemUpdateTime() {
        // Build.TIME is the build timestamp of the system image, not the time an update was
        // installed.
        return Build.TIME;
    }

    public static String getBatteryStatus(Context context) {
        Intent battery = batteryIntent(context);
        // A missing extra becomes "-1". Otherwise the string is a BatteryManager.BATTERY_STATUS_*
        // code, e.g. "2" for charging.
        return battery == null ? "" : String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
    }

    public static String getBatteryPlugged(Context context) {
        Intent battery = batteryIntent(context);
        // The value is a BatteryManager.BATTERY_PLUGGED_* code, and "0" means running on battery.
        return battery == null ? "" : String.valueOf(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
    }

    /** Battery temperature in degrees Celsius, 0 when unknown. */
    public static float getBatteryTemperature(Context context) {
        Intent battery = batteryIntent(context);
        // The extra is in tenths of a degree, so 312 becomes 31.2f. A missing extra also gives 0.
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /** Design capacity in mAh from the power profile, "" when unknown. */
    public static String getBatteryCapacity(Context context) {
        try {
            // PowerProfile is a hidden platform class, reached by reflection. Any lookup,
            // construction or invocation failure, including a blocked hidden API, yields "".
            Class<?> profile = Class.forName("com.android.internal.os.PowerProfile");
            Object instance = profile.getConstructor(Context.class).newInstance(context);
            Object value = profile.getMethod("getBatteryCapacity").invoke(instance);
            // The capacity comes back as a boxed double, so the result reads like "4000.0" rather
            // than "4000".
            return String.valueOf(value);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getBrightness(Context context) {
        // A -1 from getScreenBrightness is passed through as the string "-1", not "".
        return String.valueOf(getScreenBrightness(context));
    }

    public static int getScreenBrightness(Context context) {
        try {
            // Brightness is usually in the 0 to 255 range. SettingNotFoundException, or any other
            // failure, maps to -1.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Throwable e) {
            return -1;
        }
    }

    public static int getScreenOffTimeout(Context context) {
        try {
            // The timeout is in milliseconds, e.g. 30000 for 30 seconds.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Throwable e) {
            return -1;
        }
    }

    /** "1" when mock locations are allowed or a mock-location app is chosen, else "0". */
    public static String getMockLocation(Context context) {
        try {
            // Reads the mock_location secure setting as a string. Only an exact "1" counts; null,
            // any other value or a read failure give "0".
            String allowed = Settings.Secure.getString(context.getContentResolver(), "mock_location");
            if ("1".equals(allowed)) {
                return "1";
            }
        } catch (Throwable ignored) {
        }
        return "0";
    }

    /** "host:port" of the configured HTTP proxy, "" when none. */
    public static String getProxyV2(Context context) {
        // The context is not used. The result is the JVM-wide proxy properties, read by
        // getHttpProxy.
        return getHttpProxy();
    }

    public static String getHttpProxy() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // A host with no port property yields the host followed by a bare colon. With no host, ""
        // is returned whatever the port says.
        return host + ":" + (port == null ? "" : port);
    }

    public static String getSensorSize(Context context) {
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                // TYPE_ALL lists every sensor, so several sensors of the same type each add to the
                // count.
                List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
                return String.valueOf(list == null ? 0 : list.size());
            }
        } catch (Throwable ignored) {
        }
        return "0";
    }

    /** Widevine device unique id as hex, "" when not available. */
    public static String getMediaDrmId(Context context) {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            // A scheme the device does not support, or an unavailable property, throws here and
            // yields "".
            byte[] id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            StringBuilder sb = new StringBuilder();
            for (byte b : id) {
                // Each byte becomes two lower-case hex digits, so a 32-byte id produces a
                // 64-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        } finally {
            if (drm != null) {
                try {
                    // release runs on both success and failure. Its own errors are swallowed so
                    // the value already chosen is still returned.
                    drm.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static String getVbMetaDigest(Context context) {
        // Reads the verified-boot metadata digest from a boot property. It is "" when the property
        // is unset or cannot be read.
        String digest = sysProp("ro.boot.vbmeta.digest");
        return digest == null ? "" : digest;
    }

    public static boolean isVpn(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                Network network = cm.getActiveNetwork();
                // getActiveNetwork needs API 23. No active network leaves caps null and moves on
                // to the interface scan.
                NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
            // Fallback scan: any interface that is up and named tun* or ppp*, e.g. tun0, counts. A
            // throw in either step, including a null interface enumeration, ends the check with
            // false.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                if (nif.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /** True when Build fields disagree with the system properties they come from. */
    public static boolean isDeviceInfoTampered() {
        // differs reports a mismatch only when both sides are non-empty, so an unreadable property
        // never counts. The four checks short-circuit from left to right.
        return differs(Build.MODEL, sysProp("ro.product.model"))
                || differs(Build.BRAND, sysProp("ro.product.brand"))
                || differs(Build.MANUFACTURER, sysProp("ro.product.manufacturer"))
                || differs(Build.FINGERPRINT, sysProp("ro.build.fingerprint"));
    }

    public static String getPrimaryAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the preferred ABI, e.g.
        // arm64-v8a.
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    public static boolean isAdbEnabled(Context context) {
        try {
            // The default of 0 makes an absent setting read as disabled. Only exactly 1 counts as
            // enabled.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isDevelopmentSettingEnabled(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAccessibilityEnabled(Context context) {
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Returns true only when the global accessibility flag is on and at least one enabled
            // service exists across all feedback types.
            if (am == null || !am.isEnabled()) {
                return false;
            }
            List<AccessibilityServiceInfo> list = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            return list != null && !list.isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isTouchExplorationEnabled(Context context) {
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            return am != null && am.isTouchExplorationEnabled();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Wi-Fi MAC (the system may hide it), else wlan0's hardware address. */
    public static String getMac(Context context) {
        try {
            // Only the interface named wlan0, in any letter case, is examined. The others are
            // skipped without being read.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    // break, not continue: a wlan0 with no readable address goes straight to the
                    // WifiManager fallback.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Bytes become upper-case hex pairs joined by colons, so a 6-byte address
                    // gives 17 characters.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
            // The application context is used so the WifiManager is not tied to an Activity
            // context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    // ---- helpers

    static String sysProp(String name) {
        // SystemProperties is a hidden class, so get(String) is called reflectively. An unset key
        // and a reflection failure both give "", and callers cannot tell the two apart.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object v = get.invoke(null, name);
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    private static boolean differs(String build, String prop) {
        // For example, differs("Pixel", "") is false, differs("Pixel", "Pixel 7") is true and
        // differs("Pixel", "Pixel") is false.
        return !TextUtils.isEmpty(build) && !TextUtils.isEmpty(prop) && !build.equals(prop);
    }

    /**
     * Returns null only when the service is missing or the call throws. Callers turn null into 0.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                return info;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    static Intent batteryIntent(Context context) {
        try {
            // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
            // without registering anything, so there is nothing to unregister. The result is null
            // if no such broadcast exists.
            return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Throwable e) {
            return null;
        }
    }

    static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            // Only the first line is read, then trimmed. An empty file gives "".
            return line == null ? "" : line.trim();
        } catch (Throwable e) {
            return "";
        } finally {
            close(reader);
        }
    }

    /**
     * Close errors are ignored so that a finally block calling this never replaces the method's
     * return value.
     */
    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
