/*
 * Decides whether the app runs in an emulator by checking, in order, Build strings and a boot
 * property, a fixed list of device files, and whether any installed package starts with a known
 * prefix. getSimulatorName supplies that last signal and also returns the matching display name.
 * fetchShareDirectoryIdentity separately hashes the listing of the first non-empty folder among
 * several shared-folder paths on external storage. No state is kept between calls.
 */
package com.fendavel.tools.utils.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;

/**
 * Emulator detection and naming.
 */
public class EmulatorUtils {
    /**
     * Pairs of package-name prefix and display name. Several prefixes can map to one name, and
     * array order decides the winner when more than one prefix matches.
     */
    private static final String[][] KNOWN = {
            {"com.bluestacks", "BlueStacks"}, {"com.bignox.app", "Nox"}, {"com.microvirt", "MEmu"},
            {"com.mumu", "MuMu"}, {"com.netease.nemu", "MuMu"}, {"com.ldmnq", "LDPlayer"},
            {"com.android.flysilkworm", "LDPlayer"}, {"com.tiantian", "TianTian"}, {"com.kaopu", "Xiaoyao"},
            {"com.genymotion", "Genymotion"}
    };
    private static final String[] FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd"
    };

    public static boolean isEmulator(Context context) {
        String fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hw = Build.HARDWARE == null ? "" : Build.HARDWARE;
        // && binds tighter than ||, so "test-keys" counts only when "sdk" is also in the
        // fingerprint; every other clause stands alone. ro.kernel.qemu comes from
        // DeviceUtil.sysProp, which gives "" on failure.
        if (fp.startsWith("generic") || fp.contains("vbox") || fp.contains("test-keys") && fp.contains("sdk")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hw.contains("goldfish") || hw.contains("ranchu") || hw.contains("vbox86")
                || "1".equals(DeviceUtil.sysProp("ro.kernel.qemu"))) {
            return true;
        }
        for (String path : FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // With a null context, getSimulatorName returns "", so only the Build and file checks
        // decide.
        return !TextUtils.isEmpty(getSimulatorName(context));
    }

    /** Name of a recognised emulator vendor from its installed helper packages, "" when none. */
    public static String getSimulatorName(Context context) {
        if (context == null) {
            return "";
        }
        for (String[] item : KNOWN) {
            try {
                // The installed-package list is fetched again for each prefix. A throw while
                // fetching ends the whole search with "" instead of trying the next prefix.
                for (android.content.pm.PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                    if (info.packageName.startsWith(item[0])) {
                        return item[1];
                    }
                }
            } catch (Throwable ignored) {
                return "";
            }
        }
        return "";
    }

    /**
     * Identity of the emulator's shared folder (multi-instance emulators share one host
     * directory): SHA-256 of the names found in it, "" when there is none.
     */
    public static String fetchShareDirectoryIdentity(Context context) {
        try {
            File root = Environment.getExternalStorageDirectory();
            File[] candidates = {new File(root, "Pictures/Screenshots"), new File(root, "bstfolder"),
                    new File(root, "Nox_share"), new File(root, "mumu_share"), new File(root, "Documents/Share")};
            for (File dir : candidates) {
                String[] names = dir.list();
                if (names != null && names.length > 0) {
                    // Sorting makes the hash independent of listing order. The absolute path is
                    // hashed first, then each entry name with no separator, giving 64 lower-case
                    // hex characters. File contents are never read.
                    java.util.Arrays.sort(names);
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    md.update(dir.getAbsolutePath().getBytes("UTF-8"));
                    for (String name : names) {
                        md.update(name.getBytes("UTF-8"));
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : md.digest()) {
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
