/*
 * Decides whether the app runs on an emulator and combines that with server game configuration to
 * tell callers whether login or registration should be blocked. isLoginLimited and
 * isRegisterLimited both go through check. check takes the emulator verdict from AntiAospUtils,
 * posts the game id to the GAME_CONF endpoint, and maps virtual_login_limit or virtual_reg_limit
 * from the reply to a boolean on the DetectCallback. The static isEmulator with an
 * IEmulatorChecker runs detectEmulator's chain of property, file, hardware and cpuinfo probes on a
 * pool thread, caches the verdict in a static flag and SharedPreferences, and delivers it on the
 * main thread. captcha_type is shared static state that successful config replies overwrite.
 */
package com.cs.csgamesdk.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.download.service.ThreadPoolManager;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.emultor.AntiAospUtils;
import com.cs.csgamesdk.util.emultor.EasyProtectorLib;
import com.cs.csgamesdk.util.emultor.EmulatorCheckCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmulatorDetector {
    //是否检查过，防止重复检查
    private static boolean isChecked;
    /**
     * Preference key for the stored verdict. It is read back only after isChecked has been set in
     * the same process.
     */
    private final static String EMULATOR_CHECKED = "emulator_checked";
    /**
     * These two values are the flags passed to check to choose which server limit applies.
     */
    private static final int login = 0;
    private static final int register = 1;

    public interface DetectCallback {
        /**
         * Receives true when the current operation should be blocked.
         */
        void hasLimited(boolean limited);
    }
    public interface IEmulatorChecker {
        void isEmulator(boolean isEmulator);
    }

    /**
     * Stays 1 until a reply with code "1" replaces it with GameOftenConfig.captcha_type. A missing
     * field there yields 0 through optInt.
     */
    private static int captcha_type = 1; // 默认为1

    /**
     * 检查是否限制注册
     */
    public static void isRegisterLimited(Context context, DetectCallback detectCallback) {
        check(context, detectCallback, register);
    }

    public static int getCaptcha_type() {
        // Returns the value set by the latest config reply, or 1 if none has arrived.
        return captcha_type;
    }

    /**
     * 检查是否限制登录
     */
    public static void isLoginLimited(Context context, DetectCallback detectCallback) {
        check(context, detectCallback, login);
    }

    private static void check(Context context, DetectCallback detectCallback, final int flag) {
        // With a null context or callback, nothing runs and no callback ever fires.
        if (context == null || detectCallback == null) {
            return;
        }
        AntiAospUtils.isEmulator(context, new IEmulatorChecker() {
            @Override
            public void isEmulator(boolean isEmulator) {
                //只限制模拟器
                Log.d("cygames", "模拟器：" + isEmulator);
                // The request goes out whether or not an emulator was found, so captcha_type is
                // refreshed on every check.
                final Map<String, Object> params = new HashMap<>();
                params.put("game_id", CSGameSDK.mGameParams.getGameId());
                CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.GAME_CONF, params, "正在处理...", new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String rspData) {
                        try {
                            JSONObject object = new JSONObject(rspData);
                            final String code = object.optString("code");
                            if ("1".equals(code)) {
                                // Each chained optJSONObject returns null for a missing key. A
                                // reply without data, game or GameOftenConfig therefore throws
                                // NullPointerException here, and the catch below turns that into
                                // the fallback result.
                                final int virtual_login_limit = object.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("virtual_login_limit");
                                final int virtual_reg_limit = object.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("virtual_reg_limit");
                                captcha_type = object.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("captcha_type");
                                // Once config has loaded, a real device is never limited. For an
                                // emulator, only the value 1 blocks.
                                if (!isEmulator) {
                                    detectCallback.hasLimited(false);
                                    return;
                                }
                                // Example: an emulator with virtual_login_limit 1 and
                                // virtual_reg_limit 0 gets true on the login path and false on the
                                // register path.
                                if (flag == login) {
                                    detectCallback.hasLimited(virtual_login_limit == 1);
                                } else if (flag == register) {
                                    detectCallback.hasLimited(virtual_reg_limit == 1);
                                }
                            } else {
                                // On a non-"1" code, login is always allowed and registration is
                                // blocked exactly when an emulator was detected.
                                if (flag == login) {
                                    detectCallback.hasLimited(false);
                                } else if (flag == register) {
                                    detectCallback.hasLimited(isEmulator);
                                }
                            }
                        } catch (Exception e) {
                            // Same fallback as a non-success code: login is allowed, and
                            // registration is blocked only on emulators.
                            if (flag == login) {
                                detectCallback.hasLimited(false);
                            } else if (flag == register) {
                                detectCallback.hasLimited(isEmulator);
                            }
                        }
                    }


                    // onCancel leaves detectCallback uncalled.
                    @Override
                    public void onCancel() {
                    }

                });
            }
        });
    }

    // 主方法：异步检测模拟器
    public static void isEmulator(final Context context, IEmulatorChecker checker) {
        //回调处理
        if (isChecked) {
            // Cached branch: it answers synchronously on the caller's thread, unlike the first
            // run, which answers on the main thread. A missing stored value reads as false.
            boolean checkResult = (boolean) SharedPreferenceUtil.getPreference(context, EMULATOR_CHECKED, false);
            checker.isEmulator(checkResult);
            return;
        }

        // Detection runs off the caller's thread because it starts processes and reads system
        // files.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // isChecked is set only after this returns, so calls made while the first
                // detection is still running each run their own detection.
                final boolean result = detectEmulator(context);

                // 缓存结果
                isChecked = true;
                //保存起来，方便杀进程后可以直接读取
                SharedPreferenceUtil.savePreference(context, EMULATOR_CHECKED, result);
                // 回调到主线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // checker is used without a null check, so callers must pass one.
                        checker.isEmulator(result);
                    }
                });
            }
        });
    }

    // 依次执行各项检测，任一命中即视为模拟器
    private static boolean detectEmulator(Context context) {
        boolean result = false;

         // EasyProtectorLib's verdict comes first; its callback only logs the device info it
         // reports.
         boolean has = EasyProtectorLib.checkIsRunningInEmulator(context,new EmulatorCheckCallback() {
                @Override
                public void findEmulator(String deviceInfo) {
                    Log.d("cygames", "设备信息: " + deviceInfo);
                }
            });
        result=has;
        // Each later probe runs only while result is still false, so the first hit ends the chain.
        // For example, ro.hardware equal to nox returns true without touching files or cpuinfo.
        if (!result) result = checkPlatform();
        if (!result) result = checkFlavor();
        if (!result) result = checkFile();
        // A device with no Bluetooth adapter, or one with an empty name, counts as an emulator.
        if (!result) result = notHasBlueTooth();
        // A missing camera flash also counts, so real devices without a flash are reported as
        // emulators too.
        if (!result) result = !supportCameraFlash(context);
        if (!result) result = checkIsNotRealPhone();
        if (!result) result = isFeatures();

        return result;
    }



    private static boolean supportCameraFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private static boolean notHasBlueTooth() {
        try {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            // A present adapter with a non-empty name clears the check.
            if (ba != null && !TextUtils.isEmpty(ba.getName())) {
                return false;
            }
        } catch (Exception e) {
            // An exception, such as a SecurityException from getName, counts as not an emulator.
            return false;
        }
        return true;
    }

    /**
     * 通过 ro.hardware 属性判断
     *
     * @return true为模拟器
     */
    private static boolean checkPlatform() {
        // getProperty returns null for an unset or empty property, which counts as not an
        // emulator.
        String property = getProperty("ro.hardware");
        if (property == null) {
            return false;
        }
        // Lower-cased before matching, so NOX and nox both hit.
        property = property.toLowerCase();

        Log.w("cygames", "ro.hardware: " + property);
        // Only exact matches count; a value such as nox_x86 does not match nox.
        switch (property) {
            case "nox":
            case "mumu":
            case "cancro": //networkbench
            case "ttvm": //tiantianvm
            case "ttvm_x86": //tiantianvm X86
            case "vbox86": //genymotion
            case "intel": //genymotion
            case "vbox": //genymotion
            case "android_x86": //android-x86
                return true;
        }
        return false;
    }

    // 检测模拟器的方法
    public static boolean isFeatures() {
        final boolean result;

        Log.e("dddd", "Build.MODEL.contains:" + Build.MODEL);
        Log.e("dddd", "android.os.build.cpu_abi.contains:" + Build.CPU_ABI);

        // 检查基础模拟器指纹
        if (Build.FINGERPRINT.startsWith("generic")) {
            // Tests run in order and the first hit decides; anything else ends in the final false
            // branch.
            result = true;
        } else if (Build.FINGERPRINT.toLowerCase().contains("vbox")) {
            result = true;
        } else if (Build.FINGERPRINT.toLowerCase().contains("test-keys")) {
            // test-keys in the fingerprint also matches custom builds signed with test keys, not
            // only emulators.
            result = true;
        }
        // 检查其他常见模拟器标志
        else if (Build.MODEL.contains("google_sdk")) {
            result = true;
        } else if (Build.MODEL.contains("Emulator")) {
            result = true;
        } else if (Build.MODEL.contains("Android SDK built for x86")) {
            result = true;
        } else if (Build.MANUFACTURER.contains("Genymotion")) {
            result = true;
        } else if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            result = true;
        } else if ("google_sdk".equals(Build.PRODUCT)) {
            result = true;
        } else {
            //        以上的条件都不满足，结果为false
            result = false;
        }

        return result;
    }

    /**
     * 通过 ro.build.flavor 属性值判断
     *
     * @return true为模拟器
     */
    private static boolean checkFlavor() {
        // Uses the same null and lower-case handling as checkPlatform, matched against build
        // flavor values.
        String property = getProperty("ro.build.flavor");
        if (property == null) {
            return false;
        }
        property = property.toLowerCase();
        Log.w("cygames", "ro.build.flavor: " + property);
        switch (property) {
            case "aosp_shamu-user": //tiantianvm
            case "aosp-user": //networkbench
            case "vbox": //genymotion
            case "sdk_gphone": //devbox
                return true;
        }
        return false;
    }

    /**
     * 通过 ro.product.model 属性值判断
     *
     * @return true为模拟器
     */
    private static boolean checkvia() {
        String property = getProperty("ro.product.model");
        if (property == null) {
            return false;
        }
        property = property.toLowerCase();
        Log.w("cygames", "ro.product.model " + getProperty("ro.product.model"));
        Log.w("cygames", "ro.product.manufacturer " + getProperty("ro.product.manufacturer"));
        Log.w("cygames", "ro.product.device " + getProperty("ro.product.device"));
        switch (property) {
            case "aosp_shamu-user": //tiantianvm
            case "aosp-user": //networkbench
            case "vbox": //genymotion
            case "sdk_gphone": //devbox
                return true;
        }
        return false;
    }

    /**
     * 通过文件判断
     *
     * @return true为模拟器
     */
    private static boolean checkFile() {

        // Any single existing path is enough. The list mixes kernel module entries under /sys,
        // system binaries and APKs, a root init file and an app data folder.
        final String[] knownPipes = {
                "/sys/module/vboxguest", // BS 3.0+
                "/sys/module/vboxsf", //BS3.0+
                "/system/app/com.mumu.launcher/com.mumu.launcher.apk",//MUMU
                "/system/bin/TianTian.ini",//TT
                "/system/bin/microvirtd",//MEMU
                "/system/priv-app/com.bluestacks.settings/com.bluestacks.settings.apk",//VM
                "/storage/emulated/0/Android/data/com.bignox.app.store.hd",//夜神
                "/init.shamu.rc"//genymotion
        };

        for (String pipe : knownPipes) {
            File qemu_socket = new File(pipe);
            // A path the app is not allowed to stat also reads as absent.
            if (qemu_socket.exists()) {
                Log.w("cygames", "checkFile: " + pipe);
                return true;
            }
        }

        return false;
    }


    /**
     * 通过cpuinfo判断是否非真机
     *
     * @return true为非真机
     */
    public static boolean checkIsNotRealPhone() {

        // readCpuInfo returns an empty string on failure, so an unreadable cpuinfo counts as a
        // real phone.
        String cpuInfo = readCpuInfo();
        Log.e("ddddd", "cpuInfo:" + cpuInfo);

        // The text is already lower-cased, so intel or amd matches anywhere, e.g. inside a model
        // name line.
        return (cpuInfo.contains("intel") || cpuInfo.contains("amd"));
    }

    /**
     * 是否蓝叠
     */
    private static boolean isLanDie() {
        // Reports a hit when the output of find contains the bstinput module path.
        return checkFileByCommond("find /sys -name bst*", "/sys/module/bstinput");
    }

    private static boolean checkFileByCommond(final String cmd, String judgeStr) {
        String test = "";
        Process process = null;
        boolean result = false;
        try {

            // exec splits the command on whitespace with no shell, so bst* reaches find as a
            // literal pattern that find matches itself.
            process = Runtime.getRuntime().exec(cmd);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            process.waitFor();
            StringBuilder stringBuilder = new StringBuilder();
            char[] str = new char[4096];
            int len = -1;
            while ((len = br.read(str)) > 0) {
                stringBuilder.append(str, 0, len);
            }
            br.close();
            test = stringBuilder.toString();
            Log.w("cygames", "test: " + test);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // Empty output, including after a caught exception, yields false.
        if (test.length() != 0 && test.contains(judgeStr)) {
            result = true;
        }
        return result;
    }

    private static String getProperty(String prop) {
        final String deflt = null;
        String property = null;
        try {
            // SystemProperties is a hidden API, so it is reached through reflection; any failure
            // leaves property null.
            Class<?> klass = Class.forName("android.os.SystemProperties");
            Method get = klass.getMethod("get", String.class);
            Object val = get.invoke(null, prop);

            if (val != null) {
                property = (String) val;
            }
        } catch (Exception e) {
            //ignore
        }
        // Empty strings become null, so callers only need to test for null.
        return TextUtils.isEmpty(property) ? deflt : property;
    }

    /**
     * 通过解析cpuinfo判断
     * 第一步：检查有没有拨号能力
     * 第二步：检查有没光感应器
     * 第三步：检查cpuinfo
     *
     * @param context
     * @return true为模拟器
     */
    public static boolean isEmulator(Context context) {
        String url = "tel:123456";
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_DIAL);
        boolean canResolveIntent = intent.resolveActivity(context.getPackageManager()) != null;
        Log.e("ddddd", "hasLightSensorManager:" + (!hasLightSensorManager(context)));
        Log.e("ddddd", "canResolveIntent:" + (!canResolveIntent));
        Log.e("ddddd", "checkIfIsPhoneCpu:" + (!checkIfIsPhoneCpu()));
        Log.e("ddddd", "checkIfIsPhoneCpu:" + (!canResolveIntent) + (!hasLightSensorManager(context)) + (!checkIfIsPhoneCpu()));
        // Any one of three signs is enough: no app handles the dial intent, there is no light
        // sensor, or cpuinfo mentions intel or amd.
        return !canResolveIntent || !hasLightSensorManager(context) || !checkIfIsPhoneCpu();
    }

    private static boolean checkIfIsPhoneCpu() {
        String cpuInfo = readCpuInfo();
        // Inverse of checkIsNotRealPhone, so an empty cpuinfo counts as a phone CPU.
        return !cpuInfo.contains("intel") && !cpuInfo.contains("amd");
    }

    private static String readCpuInfo() {
        String result = "";
        Process process = null;
        BufferedReader responseReader = null;
        try {
            // cat runs as a child process, and its output is read line by line.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            responseReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((readLine = responseReader.readLine()) != null) {
                // readLine drops line breaks, so the last word of one line runs into the first
                // word of the next.
                sb.append(readLine);
            }
            responseReader.close();
            // Lower-cased once here, so callers match lower-case substrings only.
            result = sb.toString().toLowerCase();
        } catch (Exception e) {
        } finally {
            // Any exception above is swallowed and result stays empty. This close covers a reader
            // left open by an early failure.
            if (responseReader != null) {
                try {
                    responseReader.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    private static boolean hasLightSensorManager(Context context) {
        try {
            // A null SensorManager throws NullPointerException inside the try and is reported as
            // having no light sensor.
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor8 = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (null == sensor8) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
