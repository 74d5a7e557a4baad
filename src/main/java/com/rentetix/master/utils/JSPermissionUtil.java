package com.rentetix.master.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rentetix.master.callback.JSPermissionCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Start-up permission step of the splash screen. It asks for the runtime permissions the SDK uses
 * (phone state for the device id, storage for the device id file) that the manifest declares and
 * that are not yet granted, then calls back once, whatever the answer.
 */
public class JSPermissionUtil {

    /** Whether the SDK asks the game's start-up permissions itself (switch "clz_perm" not "1"). */
    public static boolean isOpenAccredit = true;

    private static final int REQUEST_CODE = 0x3A5;

    private static JSPermissionCallBack pendingCallBack;

    public static void initPermission(Activity activity, String channel, JSPermissionCallBack callBack) {
        LogUtil.i("initPermission channel=" + channel);
        // The platform can switch the SDK's permission request off ("clz_perm" = 1, from the
        // server-stored preference or the manifest).
        try {
            isOpenAccredit = !"1".equals(ConfigUtil.getSWP(activity, "clz_perm"));
        } catch (Exception e) {
            // no meta-data block in the manifest: the switch is not set
            isOpenAccredit = true;
        }
        if (!isOpenAccredit || Build.VERSION.SDK_INT < 23) {
            finish(callBack);
            return;
        }
        String[] missing = getMissingPermissions(activity);
        if (missing.length == 0) {
            finish(callBack);
            return;
        }
        LogUtil.i("request permissions: " + Arrays.toString(missing));
        pendingCallBack = callBack;
        activity.requestPermissions(missing, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                LogUtil.i("permission " + permissions[i] + " granted=" + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
        }
        JSPermissionCallBack callBack = pendingCallBack;
        pendingCallBack = null;
        finish(callBack);
    }

    private static void finish(JSPermissionCallBack callBack) {
        if (callBack != null) {
            callBack.onPermission();
        }
    }

    /** Permissions the SDK wants, declared in the manifest and not yet granted. */
    private static String[] getMissingPermissions(Activity activity) {
        List<String> wanted = new ArrayList<>();
        wanted.add(Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT < 33) {
            wanted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            wanted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        List<String> declared = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (Exception e) {
            LogUtil.e("read manifest permissions failed: " + e);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (declared.contains(permission)
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
