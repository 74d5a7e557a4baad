/*
 * Gathers device and app facts for SDK requests as plain strings, turning nulls, missing services
 * and thrown exceptions into "", 0 or "未知" instead of passing them on. getpublicData merges these
 * getters with DeviceManager's identifiers and NetWorkUtil's network type into one map for the
 * float-menu pages. loadGradleConfig reads values the host build defines, first from its
 * BuildConfig class by reflection and then from string resources. The class holds no state, so its
 * methods can be called in any order.
 */
package com.cs.csgamesdk.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cs.csgamesdk.http.utils.NetWorkUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Device and app facts sent with SDK requests.
 */
public class DevicesUtil {

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getPackgeName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Returns null when the lookup throws, including when context is null, so the two version
     * getters below fall back to 0 and "".
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's versionCode, 0 when unknown. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The app's versionName, sent as the pay page "version". */
    public static String getPayVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        // A null context throws inside the try and yields "".
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** Hardware serial when readable, else "". */
    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        String serial = "";
        try {
            // Build.getSerial throws a SecurityException without the phone-state permission, and
            // the catch then falls back to Build.SERIAL.
            serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            serial = Build.SERIAL;
        }
        // Build.UNKNOWN is the platform's placeholder for an unreadable value, so it is reported
        // as "" as well.
        if (serial == null || Build.UNKNOWN.equals(serial)) {
            return "";
        }
        return serial;
    }

    /** Screen size in pixels, "width*height". */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 2340 pixel display gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** Carrier of the SIM: 中国移动 / 中国联通 / 中国电信, the operator name, or "未知". */
    public static String getCarrierType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "未知";
            }
            String op = tm.getSimOperator();
            // The operator code is matched by prefix against the listed codes; "46001", for
            // example, gives 中国联通. An empty code, or one outside all three lists, falls through to
            // the operator name.
            if (!TextUtils.isEmpty(op)) {
                if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46004") || op.startsWith("46007") || op.startsWith("46008")) {
                    return "中国移动";
                }
                if (op.startsWith("46001") || op.startsWith("46006") || op.startsWith("46009")) {
                    return "中国联通";
                }
                if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
                    return "中国电信";
                }
            }
            String name = tm.getSimOperatorName();
            return TextUtils.isEmpty(name) ? "未知" : name;
        } catch (Exception e) {
            return "未知";
        }
    }

    /**
     * A value the app's build sets: the BuildConfig field key of the app package, else a string
     * resource of that name; "" when neither exists.
     */
    public static String loadGradleConfig(Context context, String key) {
        // An empty key returns "" before any reflection or resource lookup.
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // The class is looked up as the package name plus ".BuildConfig". A missing class, a
            // missing public field or a null value all drop through to the string resource lookup.
            Class<?> buildConfig = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = buildConfig.getField(key);
            Object value = field.get(null);
            if (value != null) {
                return String.valueOf(value);
            }
        } catch (Exception ignored) {
        }
        // getIdentifier returns 0 for an unknown name, which leads to the final "" return.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return "";
    }

    /** Common device fields for the float-menu web pages. */
    public static Map<String, String> getpublicData(Context context) {
        Map<String, String> map = new HashMap<>();
        // A null context yields an empty map, never null.
        if (context == null) {
            return map;
        }
        map.put("device_imei", DeviceManager.getInstance().getImei(context));
        map.put("device_oaid", DeviceManager.getInstance().getOaid());
        map.put("androidid", getAndroidId(context));
        map.put("device_os", "Android " + getSysVersion());
        map.put("device_brand", getBrand());
        map.put("device_model", getPhoneModel());
        map.put("device_network", NetWorkUtil.getNetworkType(context));
        map.put("device_resolution", getDisplay(context));
        map.put("package_name", getPackgeName(context));
        // app_version carries the numeric versionCode, not the versionName that getPayVersion
        // returns.
        map.put("app_version", String.valueOf(getVersionCode(context)));
        map.put("platform", "3");
        return map;
    }

    /** Puts text on the clipboard; with showToast a "复制成功" toast follows. */
    public static void copyTextToClipboard(Context context, String text, boolean showToast) {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        // A null text is copied as "".
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        if (showToast) {
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }
}
