/*
 * Gathers device, network, app and hardware attributes for reporting and derives identifiers from
 * them. Many getters memoize into public static fields, so each value is computed once per process
 * and later calls return the cached copy whatever Context is passed. Several getters store a
 * marker string on failure so the lookup is not retried, while callers get "" instead. Shell
 * commands go through execCommand, which MD5-hashes the output of "pm path" commands.
 * collectCommandOutputs fills commandCache, which runTimeExecCurpkg then consults first. The
 * install id and imId persist in the "traking_center" SharedPreferences file so they survive
 * restarts.
 */
package com.cs.report.center;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TrackingUtil {
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed instance visible to other threads once the field reads non-null.
     */
    public static volatile TrackingUtil trackingUtil = null;
    public static String androidId = "";
    public static String cachedValue = "";
    public static String cachedExtra = "";
    public static String hardware = "";
    public static String appVersion = "";
    public static String networkType = "";
    public static String screenSize = "";
    public static String carrier = "";
    /**
     * Zero means not yet measured. getScreenWidth and getScreenHeight each fill both width and
     * height, so whichever runs first also serves the other.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String drmId = "";
    public static String deviceId = "";
    /**
     * Keyed by the labels in collectCommandOutputs and holding only non-empty command results;
     * once it has any entry, collectCommandOutputs returns it without rerunning commands.
     */
    public static Map<String,String> commandCache = new HashMap<>();
    /**
     * Caches the hashed pm path result of runTimeExecCurpkg; the literal "unkown" marks a lookup
     * that produced nothing.
     */
    public static String curPkgPath ;
    /**
     * Obtained on the first execCommand call and reused for every later exec and for the gc
     * requests after command batches.
     */
    public static Runtime runtime;
    public static String installId;
    public static String imId;
    public static TrackingUtil getInstance() {
        if (trackingUtil == null) {
            synchronized (TrackingUtil.class) {
                if (trackingUtil == null) {
                    trackingUtil = new TrackingUtil();
                }
            }
        }

        return trackingUtil;
    }


    public String getAndroidId(Context context) {
        assert (context != null);
        // An empty cache, including a null result from an earlier read, makes the next call query
        // Settings again.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        if (context.getContentResolver() != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }

        return androidId;
    }

    //获取运营商
    public String getCarrier(Context context) {

        // "unknown" records an earlier failed lookup: it keeps the cache non-empty so the SIM is
        // not queried again, while callers still receive "".
        if (!TextUtils.isEmpty(carrier)) {
            if ("unknown".equals(carrier)) {
                return "";
            }
            return carrier;
        }
        // The SIM operator string is matched by prefix against fixed codes; any other operator
        // leaves carrier empty and falls through to the unknown marker below.
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (operator != null) {
            if (operator.startsWith("46000") || operator.startsWith("46002")) {
                carrier = "移动";
            } else if (operator.startsWith("46001")) {
                carrier = "联通";
            } else if (operator.startsWith("46003")) {
                carrier = "电信";
            }
        }
        if (TextUtils.isEmpty(carrier)) {
            carrier = "unknown";
            return "";
        }
        return carrier;
    }

    public String getScreenSize(Context context) {
        if (!TextUtils.isEmpty(screenSize)) {
            if("unknown".equals(screenSize)){
                return "";
            }
            return screenSize;
        }
        // Resource display metrics are preferred; the Activity window path is only reached when
        // they are null. Example: a 1080 by 2400 pixel display gives "1080*2400".
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            screenSize = displayMetrics.widthPixels
                    + "*" + displayMetrics.heightPixels;
        } else if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenSize = dm.widthPixels + "*" + dm.heightPixels;
        }
        if (TextUtils.isEmpty(screenSize)) {
            screenSize = "unknown";
            return "";
        }
        return screenSize;
    }

    public String getAppVersion(Context context) {

        // A null versionName is returned as is and leaves the cache empty, so the next call asks
        // PackageManager again.
        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            return appVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

     public String getInstallId(Context context) {
        // Lookup order is memory, then the "InstallId" preference, then a new random UUID written
        // back with apply, so the same id is returned across launches until app data is cleared.
        if(!TextUtils.isEmpty(installId)){
            return installId;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("traking_center", Context.MODE_PRIVATE);
        installId = sharedPreferences.getString("InstallId", "");
        if (!TextUtils.isEmpty(installId)) {
            return installId;
        }
        installId = UUID.randomUUID().toString();
        sharedPreferences.edit().putString("InstallId", installId).apply();
        return installId;
    }

    public String getNetworkType(Context context) {
        // The first result is kept for the life of the process, so later connectivity changes are
        // not reflected.
        if (!TextUtils.isEmpty(networkType)) {
            return networkType;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            networkType = "NETWORK_OTHER";
            return networkType;
        }
        // This is the active network; with none, or one that is unavailable, the type is
        // NETWORK_OTHER.
        NetworkInfo exception = cm.getActiveNetworkInfo();
        if (exception == null || !exception.isAvailable()) {
            networkType = "NETWORK_OTHER";
            return networkType;
        }
        // Wi-Fi wins whenever its state is connected or connecting, even if the active network is
        // another type.
        NetworkInfo wifiInfox = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfox != null) {
            NetworkInfo.State wifiInfo = wifiInfox.getState();
            if (wifiInfo != null && (wifiInfo == NetworkInfo.State.CONNECTED || wifiInfo == NetworkInfo.State.CONNECTING)) {
                networkType = "NETWORK_WIFI";
                return networkType;
            }
        }
        // The network of type 0 is looked up here; its connection state gates the subtype switch,
        // but the subtype value itself is taken from the active network info.
        NetworkInfo gprsInfo = cm.getNetworkInfo(0);
        if (gprsInfo == null) {
            networkType = "NETWORK_OTHER";
            return networkType;
        }
        NetworkInfo.State gprsInfo2 = gprsInfo.getState();
        String subtypeName = gprsInfo.getSubtypeName();
        if (gprsInfo2 != null && (gprsInfo2 == NetworkInfo.State.CONNECTED || gprsInfo2 == NetworkInfo.State.CONNECTING)) {
            // Subtype codes are bucketed into the 2G, 3G, 4G and 5G labels by the case lists
            // below. An unlisted code falls back to a case-insensitive match of the subtype name
            // against three 3G standard names, else NETWORK_OTHER.
            int networkType1 = exception.getSubtype();
            switch (networkType1) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    networkType = "NETWORK_2G";
                    return networkType;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    networkType = "NETWORK_3G";
                    return networkType;
                case 13:
                    networkType = "NETWORK_4G";
                    return networkType;
                case 20:
                    networkType = "NETWORK_5G";
                    return networkType;
                default:
                    if (!subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA") && !subtypeName.equalsIgnoreCase("CDMA2000")) {
                        networkType = "NETWORK_OTHER";
                    } else {
                        networkType = "NETWORK_3G";
                    }
                    return networkType;
            }
        } else {
            networkType = "NETWORK_OTHER";
            return networkType;
        }
    }

    /**
     * Returns the cached height when positive, otherwise measures as getScreenSize does and stores
     * the width too. If no metrics are available, "0" is returned and the next call measures
     * again.
     */
    public String getScreenHeight(Context context) {
        if( screenHeight>0){
            return screenHeight+"";
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } else if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenHeight + "";
    }


    /**
     * Not cached: each call opens a MediaDrm session for the scheme built from two fixed longs,
     * reads the device unique id property as hex, and releases the session in finally even if the
     * read throws. "unknown" is returned when the scheme is unsupported; other exceptions
     * propagate to the caller.
     */
    public String getdrmId() {
        String deviceUniqueId = "unknown";
        try {
            UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
            MediaDrm mediaDrm = new MediaDrm(widevineUuid);
            try {
                byte[] deviceUniqueId2 = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                deviceUniqueId = toHex(deviceUniqueId2);
            } finally {
                mediaDrm.release();
            }
        } catch (UnsupportedSchemeException e) {
            e.printStackTrace();
        }
        return deviceUniqueId;
    }

    /**
     * Mirrors getScreenHeight: "0" is returned when nothing could be measured.
     */
    public String getScreenWidth(Context context) {
        if (screenWidth>0){
            return screenWidth+"";
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } else if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenWidth + "";
    }


    public String runTimeExecCurpkg(String pkgName) {
        // Once collectCommandOutputs has stored a "bpkg" entry, that value is returned and pkgName
        // is not consulted.
        if (commandCache.size() > 0 && commandCache.containsKey("bpkg")) {
            return commandCache.get("bpkg");
        }
        if (!TextUtils.isEmpty(curPkgPath)) {
            if ("unkown".equals(curPkgPath)) {
                return "";
            }
            return curPkgPath;
        }

        // execCommand returns the MD5 of the first output line for pm path commands, so the cached
        // value is a 32-character hex digest, or "" when the command printed nothing.
        curPkgPath = execCommand("pm path " + pkgName);
        if (runtime != null) {
            runtime.gc();
        }
        if (!TextUtils.isEmpty(curPkgPath)) {
            return curPkgPath;
        }
        // This marker must match the comparison above; otherwise a failed lookup would rerun the
        // command on every call.
        curPkgPath = "unkown";
        return "";
    }

    public String getHardware() {
        if (!TextUtils.isEmpty(hardware)) {

            if ("unknown".equals(hardware)) {
                return "";
            }

            return hardware;
        }

        try {
            // Scans for the first line whose key before the colon, once trimmed, is "Hardware",
            // and takes the text after the colon and the whitespace that follows it. Example:
            // "Hardware\t: ABC123" splits into "Hardware\t" and "ABC123".
            FileReader fstream = new FileReader("/proc/cpuinfo");
            BufferedReader in = new BufferedReader(fstream);
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    String[] pair = line.split(":\\s+", 2);
                    if (TextUtils.equals(pair[0].trim(), "Hardware")) {
                        hardware = pair[1];
                        break;
                    }
                }
            } finally {
                in.close();
                fstream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException or a missing Hardware line stores the "unknown" marker, so the file is
        // read at most once per process.
        if (TextUtils.isEmpty(hardware)) {
            hardware = "unknown";
            return "";
        }
        return hardware;
    }

    /**
     * Lower-case hex of the MD5 of the text's UTF-8 bytes, each byte zero-padded to two digits,
     * e.g. 0x0A becomes "0a"; null only if the algorithm or charset is unavailable.
     */
    public String md5(String text) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] result = new byte[0];
        try {
            result = digest.digest(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder sb = new StringBuilder(result.length * 2);
        for (byte b : result) {
            int no = b & 0xFF;
            if (no < 0x10) sb.append("0");
            sb.append(Integer.toHexString(no));
        }
        return sb.toString();
    }


    /**
     * Runtime.exec with a single string splits on whitespace and runs no shell, so pipes and
     * redirects are not interpreted. Only the first stdout line is kept, trimmed. Any Throwable,
     * such as a missing binary or denied access, is swallowed and yields "".
     */
    public String execCommand(String command) {
        List<String> results = new ArrayList<String>();
        try {
            if (runtime == null) {
                runtime = Runtime.getRuntime();
            }

            Process process = runtime.exec(command);

            // read from the process
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            try {
                String readLine;

                while ((readLine = stdInput.readLine()) != null) {
                    results.add(readLine);
                }
            } finally {
                process.destroy();
                stdInput.close();
            }
        } catch (Throwable e) {
        }
        if (results.size() > 0) {
            // For pm path probes the package path is MD5-hashed, so callers receive a digest, not
            // the path.
            if (command.contains("pm path")) {
                return md5(results.get(0).trim());
            }
            return results.get(0).trim();
        }
        return "";
    }

    public Map<String,String> collectCommandOutputs(String pkgName) {
        // Once at least one probe has succeeded, later calls return the cache as is and do not
        // retry probes that produced nothing.
        if (commandCache.size()>0){
            return commandCache;
        }
        Map<String,String> commands = new HashMap<>();
        // File reads contribute their first line raw; pm path probes contribute an MD5 of the
        // package path, or no entry when the package is absent. HashMap iteration means the probes
        // run in no fixed order.
        commands.put("serial_number","cat /sys/devices/soc0/serial_number");
        commands.put("mmcserial","cat /sys/block/mmcblk0/device/serial");
        commands.put("cid","cat /sys/block/mmcblk0/device/cid");
        commands.put("boot_id","cat /proc/sys/kernel/random/boot_id");
        commands.put("bpkg","pm path "+pkgName);//当前应用
        commands.put("wechatpkg","pm path com.tencent.mm");//微信
        commands.put("alipayGphonepkg","pm path com.eg.android.AlipayGphone");//支付宝
        commands.put("hihonorIdpkg","pm path com.hihonor.id");//荣耀
        commands.put("hwidpkg","pm path com.huawei.hwid");//华为
        commands.put("heytapopenid","pm path com.heytap.openid");//欧加美
        commands.put("douyin","pm path com.ss.android.ugc.aweme");//抖音
        commands.put("vivogallery","pm path com.vivo.gallery");//vivo
        commands.put("miuianalytics","pm path com.miui.analytics");//miui
        commands.put("chip_id_unique_id","cat /sys/devices/system/chip-id/unique_id");


        for (Map.Entry<String, String> entry : commands.entrySet()) {
            String key = entry.getKey();
            String result = execCommand(entry.getValue());
            if (!TextUtils.isEmpty(result)) {
                commandCache.put(key, result);
            }
        }
        if (runtime != null) {
            runtime.gc();
        }
        return commandCache;
    }

    /**
     * Builds a process-wide id once: a fixed prefix, the length mod 10 of eight Build fields, the
     * caller's id, the DRM id, then the DISPLAY length mod 10. Example: a BOARD of "msm" adds
     * digit 3 and a 12-character MODEL adds 2.
     */
    public String getDeviceId(String originalID) {
        String imsi = originalID;
        try {

            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }

            // The caller's id replaces drmId only when the DRM read gave an empty string; the
            // "unknown" result of getdrmId is kept and hashed.
            if (TextUtils.isEmpty(drmId)) {
                drmId = getdrmId();
            }
            if (TextUtils.isEmpty(drmId)) {
                drmId = imsi;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("9377756");
            sb.append(Build.BOARD.length() % 10);//设备主板信息
            sb.append(Build.BRAND.length() % 10);//设备品牌
            sb.append(Build.DEVICE.length() % 10);//设备名
            sb.append(Build.HARDWARE.length() % 10);//硬件名
            sb.append(Build.ID.length() % 10);//设备的内部版本号
            sb.append(Build.MODEL.length() % 10);//最终用户的终端设备模式名
            sb.append(Build.PRODUCT.length() % 10);//产品名
            sb.append(Build.SERIAL.length() % 10);//序列号
            sb.append(imsi);
            sb.append(drmId);
            sb.append(Build.DISPLAY.length() % 10);//版本显示名
            System.out.println(sb.toString());
            // The high half is the whole string's hashCode and the low half the DRM id's hashCode,
            // both ints sign-extended to long, so the same inputs always give the same UUID.
            deviceId = new UUID(sb.hashCode(), ((long) drmId.hashCode())).toString();
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imsi;
    }


    /**
     * Lower-case, two digits per byte, no separators; an empty array gives "".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String tmp = Integer.toHexString(b & 255);
            if (tmp.length() == 1) {
                sb.append('0');
            }
            sb.append(tmp);
        }
        return sb.toString();
    }


    /**
     * 生成imid为空则用oaid否则androidid
     * @param context           上下文
     * @param imIdCollecterId   采集的imid
     * @param oaid              oaid
     * @param androidId         androidId
     * @param drmId             drmId
     * @param chip_id_unique_id chip_id_unique_id
     * @return imid
     */
    public String getImId(Context context, String imIdCollecterId, String oaid, String androidId,String drmId,String chip_id_unique_id)  {
        if (!TextUtils.isEmpty(imId)){
           return imId;
        }
        // Once a non-empty imId is saved under the "imId" key, later calls return it even if the
        // arguments change.
        SharedPreferences sharedPreferences = context.getSharedPreferences("traking_center", Context.MODE_PRIVATE);
        String cachedImid = sharedPreferences.getString("imId", "");
        if (!TextUtils.isEmpty(cachedImid)) {
            imId = cachedImid;
            return imId;
        }
        // Priority is the collector id as is, then oaid, androidId, drmId (skipping the "unknown"
        // marker) and chip id, each later source prefixed with its name. Example: an empty
        // collector id and oaid "abc" give "oaid_abc".
        if (!TextUtils.isEmpty(imIdCollecterId)) {
            imId = imIdCollecterId;
        } else if (!TextUtils.isEmpty(oaid)) {
            imId = "oaid_"+oaid;
        } else if (!TextUtils.isEmpty(androidId)) {
            imId = "androidid_"+androidId;
        }else if (!TextUtils.isEmpty(drmId)  && !"unknown".equals(drmId)) {
            imId = "drmId_"+drmId;
        }else if (!TextUtils.isEmpty(chip_id_unique_id)) {
            imId = "uniqueId_"+(TextUtils.isEmpty(chip_id_unique_id)?"":chip_id_unique_id);
        } else {
            // With no source available, "" is returned and nothing is saved, so the next call
            // tries again.
            imId = "";
        }
        if (!TextUtils.isEmpty(imId)) {
            sharedPreferences.edit().putString("imId", imId).apply();
        }
        return imId;
    }


    /** HMAC-MD5 of data under key, as lower-case hex; "" when it cannot be computed. */
    public String hmacMd5(String data, String key) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacMD5");
            // Key and data are both UTF-8 encoded; a null argument throws inside the try and
            // yields "".
            mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
            return toHex(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The Android release name, e.g. "14"; falls back to the API level on builds without one. */
    public String androidVersionCompatibility() {
        String release = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(release)) {
            return String.valueOf(Build.VERSION.SDK_INT);
        }
        return release;
    }

    public String getDeviceOS() {
        return "Android";
    }

    public String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** Total RAM in MB, "" when unknown. */
    public String getRAM(Context context) {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                if (info.totalMem > 0) {
                    // totalMem is in bytes and integer division truncates, e.g. 3,900,000,000
                    // bytes gives 3719.
                    return String.valueOf(info.totalMem / (1024 * 1024));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The app's targetSdkVersion, cached in ReportCenterManager.cachedTargetSdk after the first read. */
    public int getTargetSdkVersion(Context context) {
        if (ReportCenterManager.cachedTargetSdk > 0) {
            return ReportCenterManager.cachedTargetSdk;
        }
        try {
            ReportCenterManager.cachedTargetSdk = context.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return ReportCenterManager.cachedTargetSdk;
    }

    /** MAC address of wlan0 (the system may hide it), "" when not readable. */
    public String getMac() {
        try {
            java.util.Enumeration<java.net.NetworkInterface> all = java.net.NetworkInterface.getNetworkInterfaces();
            while (all != null && all.hasMoreElements()) {
                java.net.NetworkInterface nif = all.nextElement();
                // Only the interface named wlan0 is examined, and the first match ends the search
                // whether or not it has an address.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte prints as two upper-case hex digits, with negative bytes shown
                    // unsigned, e.g. -1 gives "FF"; pairs are joined by colons.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
