/*
 * Static diagnostic helpers that write setup information to logcat under fixed escalation tags,
 * with success or fail suffixes that can be filtered on. getPackageInfo reports the package
 * version code, the SDK version name from SDKParams and whether a shellinfo asset exists.
 * getLoginParam reports login-related manifest meta-data. startWriteLog, when storage permission
 * is granted, clears logcat and starts a logcat process that writes to raw.log on external
 * storage. The methods share no state and can be called in any order.
 */
package com.taldalia.sdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.taldalia.sdk.SDKParams;
import com.taldalia.sdk.log.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class LogcatUtils {
    static final String PATH_RAW_LOG = "/raw.log";
    public static final String TAG = String.format("TaldaLia_%s", "LogcatUtils");

    public static void getPackageInfo(Context context, SDKParams params) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String reinforce = "";
        AssetManager assetManager = context.getAssets();
        try {
            // the presence of this asset marks a hardened (packed) build
            assetManager.open("shellinfo").close();
            reinforce = "已加固";
        } catch (Exception e2) {
            e2.printStackTrace();
            TaldaLiaLog.d("找不到加固文件");
            reinforce = "未加固";
        }
        // Both the package info and params must be present; otherwise only the fail line is
        // logged. For example, versionCode 12 and CHANNEL_SDK_VERSION_NAME "3.1" give a message
        // listing 12, then 3.1, then the hardening flag.
        if (info != null && params != null) {
            int versionNumber = info.versionCode;
            StringBuilder sb = new StringBuilder();
            sb.append("包体版本号为 = ");
            sb.append(versionNumber);
            sb.append(", SDK版本号为 = ");
            sb.append(params.getString("CHANNEL_SDK_VERSION_NAME"));
            sb.append(", 是否加固 = ");
            sb.append(reinforce);
            Log.i("taldalia:escalation:packageinfo:success", sb.toString());
            return;
        }
        Log.i("taldalia:escalation:packageinfo:fail", "包体信息获取失败！");
    }

    public static void getLoginParam(Context context) {
        ApplicationInfo appInfo = null;
        try {
            // For missing keys, getString gives null and getInt gives 0.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            String wxId = appInfo.metaData.getString("LeLanWechatAppId");
            String qqId = appInfo.metaData.getString("LeLanQqAppid");
            String aliId = appInfo.metaData.getString("LeLanAliSecret");
            // Both ids are read with getInt, so a key stored as a string in the manifest yields 0
            // here.
            int projectId = appInfo.metaData.getInt("LeLanProjectId");
            int appID = appInfo.metaData.getInt("LeLanAppId");
            StringBuilder sb = new StringBuilder();
            sb.append("微信登录参数 = ");
            sb.append(wxId);
            sb.append(", QQ登录参数 = ");
            sb.append(qqId);
            sb.append(", 闪验登录参数 = ");
            sb.append(aliId);
            sb.append(", projectId = ");
            sb.append(projectId);
            sb.append(", AppId = ");
            sb.append(appID);
            Log.i("taldalia:escalation:loginparam:success", sb.toString());
            return;
        }
        Log.i("taldalia:escalation:loginparam:fail", "登录相关参数获取失败！");
    }

    public static void startWriteLog(Context context) {
        Log.d(TAG, "startWriteLog...");
        // From API 23, storage access is a runtime permission. Without it, nothing is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Logger: No permission, skip.");
            return;
        }
        Log.d(TAG, "Logger: Try write log...");
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory());
            sb.append("/raw.log");
            File file = new File(sb.toString());
            // Any existing raw.log is deleted and an empty one is created, so each call starts a
            // fresh file; the result of the delete is only logged.
            if (FileUtils.fileIsExists(sb.toString())) {
                Log.d(TAG, "Logger: Remove old log: " + file.delete());
            }
            file.createNewFile();
            // The logcat buffer is cleared first. The next command follows new output and
            // writes it to the file.
            Runtime.getRuntime().exec("logcat -c");
            String command = "logcat -f " + file.getAbsolutePath();
            // The Process handles are not kept, and the method returns as soon as the second
            // command has been started.
            Runtime.getRuntime().exec(command);
            Toast.makeText(context, "记录日志功能激活成功...", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "Logger: Log actived!");
        } catch (IOException e) {
            Log.e(TAG, "click " + e.getLocalizedMessage());
        }
    }
}
