/*
 * Tests the running device against groups of heuristics (emulator, multi-instance and
 * mock-location signs, remote-control and mirroring apps, cloud or virtualized builds, chipset
 * markers, ADB, and root or hook-framework traces) and reports whether any group matches.
 * isBlackDevice ORs the five public group checks, and each group ORs its own private probes,
 * returning at the first hit. The probes read system properties by reflection, Build fields,
 * Settings values, installed packages, running services and file paths. Most probes catch their
 * own errors and answer false, so an error usually reads as no match.
 */
package com.fendavel.tools.utils.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 黑产检测工具类
 */
public class BlackPropertyUtils {
    private static final String TAG = "BlackPropertyUtils";

    /**
     * 是否为黑产设备
     */
    public static boolean isBlackDevice(Context context) {
        // A null context returns false before any probe runs, so callers cannot tell a non-match
        // from a skipped check.
        if (context == null) {
            Log.w(TAG, "Context is null");
            return false;
        }
        try {
            // || stops at the first true group, so a farm-device match skips every later lookup;
            // an exception escaping any group lands in the catch below and makes the whole result
            // false, even if a later group would have matched.
            return isFarmDevice(context) || isGroupControlDevice(context) || 
                   isMainboardDevice(context) || isModifiedDevice(context) || isCloudPhone(context);
        } catch (Exception e) {
            Log.e(TAG, "isBlackDevice error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 1_是否为养号/多开设备(模拟器特征、多开应用)
     */
    public static boolean isFarmDevice(Context context) {
        if (context == null) return false;
        // Probes run in the order written and the method returns at the first one that reports
        // true.
        try {
            // 模拟器特征检测
            if (checkEmulatorProperties(context)) return true;
            if (checkEmulatorBuildProps(context)) return true;
            
            // 多开应用检测
            if (checkMultipleAppProperties(context)) return true;
            
            // 修改位置信息检测
            if (checkMockLocationEnabled(context)) return true;
            
            // 模拟器文件检测
            if (checkEmulatorFiles(context)) return true;
            
            return false;
        } catch (Exception e) {
            Log.e(TAG, "isFarmDevice error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 2_是否为群控设备(异常触摸事件、远程控制软件)
     */
    public static boolean isGroupControlDevice(Context context) {
        if (context == null) return false;
        try {
            // VNC服务检测
            if (checkVNCService(context)) return true;
            
            // 远程控制软件检测
            if (checkRemoteControlApps(context)) return true;
            
            // 异常触摸事件检测
            if (checkAbnormalTouchEvents(context)) return true;
            
            // 屏幕镜像检测
            if (checkScreenMirrorApps(context)) return true;
            
            return false;
        } catch (Exception e) {
            Log.e(TAG, "isGroupControlDevice error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 3_是否为云手机(云手机特征、虚拟化环境)
     */
    public static boolean isCloudPhone(Context context) {
        if (context == null) return false;
        try {
            // 云手机特征检测
            if (checkCloudPhoneProperties(context)) return true;
            
            // 虚拟化环境检测
            if (checkVirtualizationEnv(context)) return true;
            
            // 云手机服务检测
            if (checkCloudService(context)) return true;
            
            return false;

        } catch (Exception e) {
            Log.e(TAG, "isCloudPhone error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 4_是否为主板养号(硬件异常、ADB模式)
     */
    public static boolean isMainboardDevice(Context context) {
        // Unlike the other groups there is no try here, so an exception from these probes
        // propagates to the caller; isBlackDevice catches it, a direct caller must.
        return checkMainboardProperties(context) || 
               checkUnusualHardware(context) || 
               checkAdbState(context);
    }
    
    /**
     * 5_是否为篡改设备(Xposed框架、Root权限、修改系统)
     */
    public static boolean isModifiedDevice(Context context) {
        // The hook-framework class lookup and the two fixed file paths run before the heavier root
        // probe, which also queries packages.
        return checkXposedFramework() || checkMagiskExistence() || 
               checkModifiedSystemProperties(context) || checkRootPermission(context);
    }
    
    /**
     * 检测模拟器特征
     */
    private static boolean checkEmulatorProperties(Context context) {
        try {
            // Each property is read with an empty default, and empty values are skipped. The rest
            // are matched case-sensitively as substrings, so a value such as "sdk_gphone_x86"
            // matches on "sdk".
            String[] emulatorProps = {
                "ro.hardware",         // 硬件信息
                "ro.product.model",     // 设备型号
                "ro.product.manufacturer", // 制造商
                "ro.product.device",   // 设备信息
                "ro.product.cpu.abi",  // CPU架构
                "ro.bootloader",       // 启动加载器
                "ro.bootmode",         // 启动模式
                "ro.kernel.qemu",      // 内核QEMU标识
                "ro.secure"            // 安全状态
            };
            
            for (String prop : emulatorProps) {
                String value = getSystemProperty(prop, "");
                if (!TextUtils.isEmpty(value) && (
                    value.contains("generic") || 
                    value.contains("sdk") || 
                    value.contains("emulator") || 
                    value.contains("android_sdk"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkEmulatorProperties error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测模拟器文件
     */
    private static boolean checkEmulatorFiles(Context context) {
        // One existing path out of the list is enough to report an emulator.
        String[] emulatorFiles = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
        };
        
        for (String fileName : emulatorFiles) {
            File file = new File(fileName);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 检测多开应用
     */
    private static boolean checkMultipleAppProperties(Context context) {
        // Package lookups go through isPackageInstalled, so on Android versions with
        // package-visibility rules, an installed package that is not visible to this app reads as
        // absent.
        String[] multipleAppPkgs = {
            "com.excelliance.dualaid",  // 双开助手
            "com.lbe.parallel",         // 平行空间
            "com.qihoo.magic",          // 360分身大师
            "com.zhiliao.mult"
        };
        
        for (String pkg : multipleAppPkgs) {
            if (isPackageInstalled(context, pkg)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 检测是否设置了模拟位置
     */
    private static boolean checkMockLocationEnabled(Context context) {
        try {
            // 使用ContentResolver检测模拟位置设置
            return Settings.Secure.getInt(context.getContentResolver(), "mock_location") != 0;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 检测VNC服务
     */
    private static boolean checkVNCService(Context context) {
        try {
            // On newer Android versions getRunningServices returns only the caller's own services,
            // so what this loop can see depends on the platform version.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
                if (services != null) {
                    for (ActivityManager.RunningServiceInfo service : services) {
                        if (service != null && service.service != null && service.service.getClassName() != null) {
                            // Lowercasing makes the match case-insensitive, so a class named
                            // "...VncServer" matches "vnc".
                            String className = service.service.getClassName().toLowerCase();
                            if (className.contains("vnc")) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkVNCService error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测远程控制软件
     */
    private static boolean checkRemoteControlApps(Context context) {
        // Only these exact package ids are checked; renamed or variant packages are not matched.
        String[] remotePkgs = {
            "com.teamviewer",
            "com.anydesk.anydeskandroid",
            "com.sand.airdroid"
        };
        
        for (String pkg : remotePkgs) {
            if (isPackageInstalled(context, pkg)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 检测屏幕镜像类软件
     * 
     * @param context Context
     * @return boolean 是否安装了屏幕镜像类软件
     */
    private static boolean checkScreenMirrorApps(Context context) {
        // Each listed package is checked in turn and the first one installed ends the scan with
        // true.
        if (context == null) {
            return false;
        }
        
        try {
            // 常见屏幕镜像软件包名
            String[] mirrorPkgs = {
                "com.koushikdutta.vysor",    // Vysor
                "com.clockworkmod.tether",   // ClockworkMod Tether
                "com.supreme.admirals",
                "com.tencent.scrcpy",
                "com.genymobile.scrcpy",     // Scrcpy
                "jp.co.mixi.scrcpy",
                "com.screen.mirror.cast",
                "com.waxrain.airscreen",     // Airscreen
                "com.koushikdutta.rommanager" // ROM Manager
            };
            
            // 检查已安装的镜像软件
            for (String pkg : mirrorPkgs) {
                if (isPackageInstalled(context, pkg)) {
                    return true;
                }
            }
            
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkScreenMirrorApps error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测异常触摸事件
     * 程序模拟的触摸通常具有规律的间隔或距离
     */
    private static boolean checkAbnormalTouchEvents(Context context) {
        if (context == null) {
            return false;
        }
        
        try {
            // 触摸记录数组未填充数据，均为初始值
            long[] recentTouchTimestamps = new long[5]; // 5个最近的触摸时间戳
            float[] recentXCoords = new float[5];       // 对应的X坐标
            float[] recentYCoords = new float[5];       // 对应的Y坐标
            
            // 1. 检测规律性触摸间隔
            int regularIntervalCount = 0;
            long lastInterval = 0;
            // A count is added only when an interval equals the previous nonzero interval.
            // Example: timestamps 0,100,200,300,400 give four intervals of 100; the first
            // comparison is skipped because lastInterval is 0, and the other three count, reaching
            // exactly 3. So all four intervals must be equal to trigger.
            for (int i = 0; i < recentTouchTimestamps.length - 1; i++) {
                long interval = recentTouchTimestamps[i+1] - recentTouchTimestamps[i];
                if (interval == lastInterval && lastInterval != 0) {
                    regularIntervalCount++;
                }
                lastInterval = interval;
            }
            
            // 如果有3次或更多相同间隔的点击，可能是脚本模拟
            if (regularIntervalCount >= 3) {
                return true;
            }
            
            // 2. 检测相邻点击间距离是否相同
            int samePositionCount = 0;
            float lastDistance = 0;
            for (int i = 0; i < recentXCoords.length - 1; i++) {
                // Euclidean distance between consecutive points. The rule matches the interval
                // check: distances 10, 10.5, 10.2, 10.9 differ from their predecessor by 0.5, 0.3
                // and 0.7, all under 1, giving a count of 3 and a match.
                float distance = (float) Math.sqrt(
                    Math.pow(recentXCoords[i+1] - recentXCoords[i], 2) + 
                    Math.pow(recentYCoords[i+1] - recentYCoords[i], 2)
                );
                // 与上一次距离的差小于1时计数
                if (Math.abs(distance - lastDistance) < 1.0f && lastDistance != 0) {
                    samePositionCount++;
                }
                lastDistance = distance;
            }
            
            // 如果有3次或更多相邻点击的距离完全相同，认为有异常
            if (samePositionCount >= 3) {
                return true;
            }
            
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkAbnormalTouchEvents error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测模拟器Build属性
     */
    private static boolean checkEmulatorBuildProps(Context context) {
        try {
            // Raw Build values are matched case-sensitively as substrings, so a Build.PRODUCT of
            // "sdk_x86" matches on both "sdk" and "x86", while "SDK" alone would not.
            String[] buildProps = {
                Build.FINGERPRINT,
                Build.PRODUCT,
                Build.MANUFACTURER,
                Build.BRAND,
                Build.DEVICE,
                Build.MODEL,
                Build.HARDWARE
            };
            
            for (String prop : buildProps) {
                if (prop != null && (
                    prop.contains("generic") || 
                    prop.contains("unknown") || 
                    prop.contains("emulator") || 
                    prop.contains("sdk") || 
                    prop.contains("genymotion") || 
                    prop.contains("x86")|| 
                    prop.contains("nox")|| 
                    prop.contains("bluestacks"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkEmulatorBuildProps error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测主板/养号特征
     */
    private static boolean checkMainboardProperties(Context context) {
        // 检查芯片、主板特征
        String brand = Build.BRAND.toLowerCase();
        // Values are lowercased before matching, so a model "RK3399" becomes "rk3399" and matches
        // "rk".
        String model = Build.MODEL.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        
        // RK芯片属性检测
        return brand.contains("rockchip") || 
               model.contains("rk") || 
               manufacturer.contains("rockchip");
    }
    
    /**
     * 检测异常硬件
     */
    private static boolean checkUnusualHardware(Context context) {
        // 检查RK芯片特征
        String hardware = getSystemProperty("ro.hardware", "");
        // These property values are not lowercased, so "rk3288" matches while "RK3288" does not; a
        // missing property reads as "" and never matches.
        String board = getSystemProperty("ro.product.board", "");
        
        return hardware.contains("rk") || board.contains("rk");
    }
    
    /**
     * 检测Xposed框架
     */
    private static boolean checkXposedFramework() {
        try {
            // The lookup uses the system class loader; if the class is not visible there,
            // loadClass throws and the result is false.
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            Class<?> clazz = classLoader.loadClass("de.robv.android.xposed.XposedHelpers");
            return clazz != null;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 检测Magisk存在
     */
    private static boolean checkMagiskExistence() {
        File magiskFile = new File("/sbin/.magisk");
        // True when either of the two fixed paths exists.
        return magiskFile.exists() || new File("/system/xbin/su").exists();
    }
    
    /**
     * 检测Root权限
     */
    private static boolean checkRootPermission(Context context) {
        // Root is reported when marker files, known root-manager packages or test-keys build tags
        // are present, checked in that order.
        return checkRootFiles() || 
               checkRootPackages(context) ||
               checkTestKeys();
    }
    
    /**
     * 检测Root标识文件
     */
    private static boolean checkRootFiles() {
        try {
            String[] rootFileNames = {
                "/system/app/Superuser.apk",
                "/system/xbin/daemonsu",
                "/system/etc/init.d/99SuperSUDaemon",
                "/system/bin/.ext/.su",
                "/system/etc/.has_su_daemon",
                "/system/etc/.installed_su_daemon",
                "/dev/com.koushikdutta.superuser.daemon/"
            };
            
            // Any single existing marker path, including the trailing-slash directory path, is
            // enough.
            for (String fileName : rootFileNames) {
                if (!TextUtils.isEmpty(fileName)) {
                    File file = new File(fileName);
                    if (file.exists()) return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkRootFiles error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测Root应用包
     */
    private static boolean checkRootPackages(Context context) {
        String[] rootPkgs = {
            "eu.chainfire.supersu",
            "com.noshufou.android.su",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser"
        };
        
        for (String pkg : rootPkgs) {
            if (isPackageInstalled(context, pkg)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 检查应用是否安装
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        // Guarding null and empty names keeps getPackageManager and getPackageInfo from being
        // called with input that cannot match.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // getPackageInfo throws NameNotFoundException for an unknown or non-visible
                // package, which the catch maps to false; flags 0 requests no extra package
                // details.
                pm.getPackageInfo(packageName, 0);
                return true;
            }
        } catch (Exception e) {
            // 应用不存在，捕获异常
        }
        return false;
    }
    
    /**
     * 检测云手机特征
     */
    private static boolean checkCloudPhoneProperties(Context context) {
        try {
            // 检查常见的云手机属性
            String[] cloudProps = {
                "ro.product.cloud",          // 产品云平台标识
                "ro.cloud.version",          // 云版本信息
                "ro.virtualization",         // 虚拟化标识  
                "ro.cloud.type",             // 云类型
                "ro.product.virtual",        // 虚拟产品标识
                "ro.duoduo.cloud",
                "ro.chuanchuan.cloud",
                "ro.hongshouzhi.cloud",
                "ro.yunos.cloud",
                "ro.product.cloud.version",  // 云手机版本号
                "ro.build.cloud.type",       // 云构建类型
                "ro.cloud.manufacturer",     // 云平台制造商
                "ro.cloud.platform",         // 云平台标识
                "ro.cloud.device",           // 云设备类型
                "ro.virtual.platform",       // 虚拟平台标识
                "ro.product.device.cloud"    // 云设备标识
            };
            
            for (String prop : cloudProps) {
                // Unlike checkEmulatorProperties, values are lowercased first, so "Cloud" and
                // "CLOUD" both match; getSystemProperty never returns null here because every
                // caller passes "" as the default.
                String value = getSystemProperty(prop, "").toLowerCase();
                if (!TextUtils.isEmpty(value) && (
                    value.contains("cloud") || 
                    value.contains("virtual") || 
                    value.contains("duoduo") || 
                    value.contains("chuanchuan") ||
                    value.contains("hongshouzhi") ||
                    value.contains("yunos"))) {
                    return true;
                }
            }
            
            // 检查系统制造商和型号是否为云手机特征
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            String model = Build.MODEL.toLowerCase();
            String brand = Build.BRAND.toLowerCase();
            
            // After lowercasing, a model such as "VirtualPhone" matches on "virtual"; the brand,
            // model and manufacturer are each tested against both words.
            if (manufacturer.contains("cloud") || 
                manufacturer.contains("virtual") || 
                model.contains("cloud") || 
                model.contains("virtual") ||
                brand.contains("cloud") ||
                brand.contains("virtual")) {
                return true;
            }
            
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkCloudPhoneProperties error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测云服务
     */
    private static boolean checkCloudService(Context context) {
        if (context == null) {
            return false;
        }
        
        try {
            // 定义常见云服务进程名称
            String[] cloudServices = {
                "cloud_service",
                "virtual_service",
                "remote_service",
                "duoduo.cloud",
                "chuanchuan.cloud",
                "hongshouzhi.cloud",
                "cloud.platform",
                "cloud.service",
                "virtual.platform",
                "virtualapp",
                "cloudphone"
            };
            
            // Runs in two stages: running-service class names first, then a fixed package list.
            // The package list is consulted only when ActivityManager and its service list are
            // both non-null.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
                if (runningServices != null) {
                    for (ActivityManager.RunningServiceInfo service : runningServices) {
                        if (service != null && service.service != null) {
                            // Each lowercased class name is tested against every entry as a
                            // substring; for example "a.b.CloudPhoneHost" becomes
                            // "a.b.cloudphonehost", which contains "cloudphone".
                            String serviceName = service.service.getClassName().toLowerCase();
                            if (TextUtils.isEmpty(serviceName)) {
                                continue;
                            }
                            
                            for (String cloudService : cloudServices) {
                                if (TextUtils.isEmpty(cloudService)) {
                                    continue;
                                }
                                if (serviceName.contains(cloudService)) {
                                    return true;
                                }
                            }
                        }
                    }
                    
                    // 常见云手机应用包名
                    String[] cloudPackages = {
                        "com.duoduo.cloud",
                        "com.chuanchuan.cloud",
                        "com.hongshouzhi.cloud",
                        "com.cloud.platform",
                        "com.virtual.platform",
                        "com.cloud.service"
                    };
                    
                    for (String pkg : cloudPackages) {
                        if (isPackageInstalled(context, pkg)) {
                            return true;
                        }
                    }
                }
            }
            
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkCloudService error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测虚拟化环境
     */
    private static boolean checkVirtualizationEnv(Context context) {
        try {
            // 检查是否在虚拟化环境中
            String[] virtualProps = {
                "ro.hardware.virtual",
                "ro.kernel.virtual",
                "ro.virtualization.type"
            };
            
            // Values are matched without lowercasing, so "true" or "virtual" must appear in
            // lowercase to count.
            for (String prop : virtualProps) {
                String value = getSystemProperty(prop, "");
                if (!TextUtils.isEmpty(value) && (
                    value.contains("true") || 
                    value.contains("virtual"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkVirtualizationEnv error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测修改过的系统属性
     */
    private static boolean checkModifiedSystemProperties(Context context) {
        try {
            String[] props = {
                "ro.debuggable",
                "ro.secure",
                "ro.build.type",
                "ro.build.tags"
            };
            
            // Every property is tested against all conditions. ro.build.tags matches on
            // "test-keys" or "dev-keys", ro.build.type on "eng", and ro.debuggable only on an
            // exact "1"; "eng" is matched by equality, not by substring.
            for (String prop : props) {
                String value = getSystemProperty(prop, "");
                if (value.contains("test-keys") || 
                    value.contains("dev-keys") ||
                    (value.equals("1") && prop.equals("ro.debuggable")) ||  // ro.debuggable=1 是异常的
                    value.equals("eng")) {  // eng构建
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkModifiedSystemProperties error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测测试密钥
     */
    private static boolean checkTestKeys() {
        try {
            String buildTags = Build.TAGS;
            // Reads the same build tags through Build.TAGS rather than by reflection, so a result
            // is still available when the property lookup fails and returns "".
            if (buildTags != null && buildTags.contains("test-keys")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "checkTestKeys error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检测ADB状态
     */
    private static boolean checkAdbState(Context context) {
        try {
            // The default of 0 makes a missing setting read as disabled; only a stored value of
            // exactly 1 counts as ADB enabled.
            return Settings.Global.getInt(
                context.getContentResolver(),
                Settings.Global.ADB_ENABLED,
                0
            ) == 1;
        } catch (Exception e) {
            Log.e(TAG, "checkAdbState error: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 反射获取系统属性
     */
    private static String getSystemProperty(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        
        try {
            // Calls the hidden SystemProperties.get(key, def) by reflection. A failed lookup or
            // call returns defValue and a null result is replaced by it, so callers always get a
            // String when they pass a non-null default.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            String value = (String) method.invoke(null, key, defValue);
            return value != null ? value : defValue;
        } catch (Exception e) {
            Log.e(TAG, "getSystemProperty error: " + e.getMessage());
            return defValue;
        }
    }
}
