package com.fendavel.tools.utils.util;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Root detection: test-keys build, su binaries and root manager apps.
 */
public class CheckSystemRoot {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"
    };
    private static final String[] ROOT_APPS = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su"
    };

    public static boolean checkRoot(Context context) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        if (context != null) {
            for (String pkg : ROOT_APPS) {
                try {
                    context.getPackageManager().getPackageInfo(pkg, 0);
                    return true;
                } catch (Throwable ignored) {
                }
            }
        }
        return false;
    }
}
