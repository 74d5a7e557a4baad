/*
 * Gathers device, locale, display and system facts for logging, each through its own getter that
 * returns a fallback value ("", 0, "-1", "unknown", false or null) instead of throwing. Most
 * getters take their Context from ContextManager, so that context must be set before they are
 * called. A few take a Context argument, and the Activity stored through setContext is only handed
 * back by getContext. Apart from that Activity and the singleton, the getters keep no state. Each
 * call queries the platform again.
 */
package com.sy.log.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>
 * 手机信息管理类
 */
public class DeviceManager {

    /**
     * Lazily created singleton. It is volatile so the double-checked locking in getInstance never
     * hands out a half-built object.
     */
    private static volatile DeviceManager instance;

    public final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
    public final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;
    private long lastClickTime;
    /**
     * Only read back through getContext. The device getters below use ContextManager's context
     * instead, so setting this does not change their results.
     */
    private Activity activity;
    //渠道信息
    private String channelInfo;
    //大投放渠道信息
    private String adChannelInfo;

    private DeviceManager() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static DeviceManager getInstance() {
        if (null == instance) {
            synchronized (DeviceManager.class) {
                if (null == instance) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getContext() {
        return activity;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dp2px(int dp) {
        // Uses the system-wide display density, not an Activity's. Adding 0.5 before truncating
        // rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dp(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Same rounding in reverse, e.g. 100 px at density 3.0 gives 33.33 + 0.5 = 33.83,
        // truncated to 33 dp.
        return (int) (px / density + 0.5f);
    }

    /**
     * 获取android_id
     */
    public String getAndroidID() {
        String id = "";
        try {
            // Without a context or resolver the lookup is skipped and the empty string is
            // returned.
            if (ContextManager.getInstance().getContext() != null && ContextManager.getInstance().getContext().getContentResolver() != null) {
                id = Settings.Secure.getString(ContextManager.getInstance().getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                // A null id and the value "0" are both normalised to "", so callers test for
                // emptiness alone.
                if (id == null) {
                    id = "";
                } else if (id.equals("0")) {
                    id = "";
                }
            }

        } catch (Exception ignored) {
        }
        return id;
    }

    /**
     * 判断当前设备是手机还是平板
     *
     * @return 平板返回 True，手机返回 False
     */
    public boolean isTablet() {
        boolean isTablet = false;

        try {
            // Masks out the screen-size bits and treats LARGE and anything above it as a tablet.
            // Any failure, such as a missing context, leaves the result false.
            isTablet = (ContextManager.getInstance().getContext().getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTablet;
    }

    /**
     * 获取串号SN
     *
     * @return 串号SN
     */
    @SuppressLint("MissingPermission")
    public String getSN() {
        String serial = "";
        try {
            // Below API 26 the static Build.SERIAL field is read. From 26 on, getSerial is called
            // instead, and any exception it raises is caught and leaves the empty string.
            if (Build.VERSION.SDK_INT < 26) {
                serial = Build.SERIAL;
            } else {
                serial = Build.getSerial();
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return serial;
    }

    /**
     * 获取手机国家
     *
     * @return 手机国家
     */
    public String getAddress() {
        String address = "";
        try {
            Locale locale;
            // From API 24 the first entry of the locale list is used; older releases expose a
            // single locale field.
            if (Build.VERSION.SDK_INT >= 24) {
                locale = ContextManager.getInstance().getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = ContextManager.getInstance().getContext().getResources().getConfiguration().locale;
            }
            // Returns the country name in the default locale's language (for example "China"
            // rather than "CN"). It stays "" when the locale has no country part.
            if (!TextUtils.isEmpty(locale.getDisplayCountry())) {
                address = locale.getDisplayCountry();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return address;
    }

    /**
     * 获取当前系统启动时间
     *
     * @return 系统启动时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public String getSystemStartupTime() {
        String startupTime = "";
        try {

            // Boot wall-clock time is now minus the milliseconds since boot, e.g. 1,000,000 −
            // 400,000 = 600,000 ms after the epoch. It is formatted in the default time zone.
            long time = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(time);
            startupTime = formatter.format(curDate);

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return startupTime;
    }

    /**
     * 获取可用输入法
     */
    public String getInputList() {
        try {
            InputMethodManager imm = (InputMethodManager) ContextManager.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> methodList = imm.getInputMethodList();
            List<String> inputsName = new ArrayList<>();
            // Collects the label of each installed input method and drops empty labels.
            for (InputMethodInfo mi : methodList) {
                CharSequence name = mi.loadLabel(ContextManager.getInstance().getContext().getPackageManager());
                if (!TextUtils.isEmpty(name.toString())) {
                    inputsName.add(name.toString());
                }
            }
            if (inputsName != null && inputsName.size() > 0) {
                // List.toString yields a bracketed, comma-separated form such as "[A, B]". No
                // labels, or any error, gives "".
                return inputsName.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取Wifi名称
     */
    public String getConnectWifiSsid() {

        try {

            WifiManager wifiManager = (WifiManager) ContextManager.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                // Strips double quotes and angle brackets, so a quoted SSID "\"HomeNet\"" becomes
                // HomeNet and "<unknown ssid>" becomes "unknown ssid".
                return wifiInfo.getSSID().replace("\"", "").replace("<", "").replace(">", "");
            }
        } catch (Exception e) {

        }

        return "";
    }

    /**
     * 获取Battery
     */
    public int batteryLevel() {
        int batteryLevel = 0;

        try {
            //5.0以后
            BatteryManager manager = null;
            // The BatteryManager service and its capacity property exist from Lollipop. On older
            // releases both blocks are skipped and 0 is returned, so the null manager is never
            // dereferenced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                manager =
                        (BatteryManager) ContextManager.getInstance().getContext().getSystemService(Context.BATTERY_SERVICE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The capacity property is the charge as a percentage, 0–100.
                batteryLevel = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryLevel;
    }

    /**
     * 获取系统model
     */
    public String getSystemModel() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model))
            model = "";
        return model;
    }

    /**
     * 设施支持的传感器数量
     */
    public String getSensorSize() {
        // Stays "-1" when the sensor service can't be reached. Throwable is caught, so errors as
        // well as exceptions fall back to it.
        String sensorSize = "-1";

        try {
            SensorManager sm = (SensorManager) ContextManager.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensorList = sm.getSensorList(Sensor.TYPE_ALL);
            sensorSize = String.valueOf(sensorList.size());
        } catch (Throwable t) {
            t.printStackTrace();
        }


        return sensorSize;

    }

    /**
     * 获取Manufacturer
     */
    public String getManufacturer() {

        String Manufacturer = Build.MANUFACTURER;
        // Uppercased with the default locale; an empty or null manufacturer becomes "".
        return TextUtils.isEmpty(Manufacturer) ? "" : Manufacturer.toUpperCase();
    }

    /**
     * 获取系统硬件序列号
     */
    public String getDeviceSerial() {
        String serial = "unknown";
        try {

            // Calls Build's private static getString(String) by reflection to read a system
            // property. The Build instance passed to invoke is ignored for a static method.
            Class<?> cls = Class.forName("android.os.Build");
            Class<?> classString = Class.forName("java.lang.String");
            Method method = cls.getDeclaredMethod("getString", classString);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            // On success the returned string replaces the "unknown" default. Any reflection
            // failure keeps "unknown".
            serial = (String) method.invoke(new Build(), "ro.serialno");


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return serial;
    }

    /**
     * 返回所有支持的cpu架构
     */
    public String[] getSupportedAbis() {
        try {
            String[] SupportedAbis;
            // From API 21 the platform's own ABI array is returned as is. Earlier releases give a
            // two-element array of the primary and secondary ABI, whose second entry can be empty.
            if (Build.VERSION.SDK_INT >= 21) {
                SupportedAbis = Build.SUPPORTED_ABIS;
            } else {
                SupportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            return SupportedAbis;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 返回首选的cpu架构
     */
    public String getPrimaryAbi() {
        try {
            String primaryABi;
            if (Build.VERSION.SDK_INT >= 21) {
                // The first entry of SUPPORTED_ABIS is the device's preferred ABI; before API 21
                // the single CPU_ABI field plays that role.
                primaryABi = Build.SUPPORTED_ABIS[0];
            } else {
                primaryABi = Build.CPU_ABI;
            }
            return primaryABi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前区域
     */
    public String getCurrenArea(Context context) {
        String address = "";
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            // Unlike getAddress, this uses the caller's context and returns the ISO country code
            // (e.g. "CN") rather than a display name. A null locale or country gives "".
            address = locale == null ? "" : (locale.getCountry() == null ? "" : locale.getCountry());

        } catch (Exception e) {
        }
        return address;
    }

    /**
     * 应用处于前台还是后台
     */
    public boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Checks whether this app's process currently has foreground importance.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // A match needs foreground importance and a process name equal to the package name, so
            // only the app's default process counts. A null process list gives false.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取分辨率
     */
    public String getDisplayMetrics(Context context) {
        String metrics = "";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            // Formats as width, "X", height, e.g. "1080X2340"; any failure leaves "".
            metrics = widthPixels + "" + "X" + "" + heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metrics;
    }

    /**
     * 获取当前时区
     */
    public String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Short display name of the default zone with daylight saving disregarded, so the
        // standard-time name is returned even during summer time.
        String strTz = tz.getDisplayName(false, TimeZone.SHORT);

        return strTz;
    }
}
