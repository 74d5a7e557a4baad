package com.fendavel.tools.utils.util;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Further device facts for the device string (same readings as com.sy.log.manager.DeviceManager,
 * taking the context as a parameter).
 */
public class DevStrUtil {

    /** Battery level in percent, -1 when unknown. */
    public static int batteryLevel(Context context) {
        try {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (bm != null) {
                int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (level > 0) {
                    return level;
                }
            }
            Intent battery = DeviceUtil.batteryIntent(context);
            if (battery != null) {
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    return level * 100 / scale;
                }
            }
        } catch (Throwable ignored) {
        }
        return -1;
    }

    /** Country of the current locale. */
    public static String getAddress(Context context) {
        return DeviceUtil.getCurrenArea(context);
    }

    /** Boot time as "yyyy-MM-dd HH:mm:ss". */
    public static String getSystemStartupTime() {
        long boot = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(boot));
    }

    /** Labels of the installed input methods, comma separated. */
    public static String getInputList(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> list = imm == null ? null : imm.getInputMethodList();
            if (list != null) {
                for (InputMethodInfo info : list) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(info.loadLabel(context.getPackageManager()));
                }
            }
        } catch (Throwable ignored) {
        }
        return sb.toString();
    }

    public static int getSystemBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Throwable e) {
            return -1;
        }
    }

    /** Maximum brightness setting (PowerManager's hidden maximum, 255 when unreadable). */
    public static int getMaxBrightness(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            Field field = PowerManager.class.getDeclaredField("BRIGHTNESS_ON");
            field.setAccessible(true);
            return field.getInt(pm);
        } catch (Throwable e) {
            return 255;
        }
    }

    /** SSID of the connected Wi-Fi without quotes, "" when none or hidden. */
    public static String getConnectWifiSsid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getSSID() != null) {
                String ssid = info.getSSID().replace("\"", "");
                return "<unknown ssid>".equals(ssid) ? "" : ssid;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
