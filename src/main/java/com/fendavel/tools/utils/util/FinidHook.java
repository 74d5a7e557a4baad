/*
 * Reports a hooking or instrumentation environment when any package in HOOK_PACKAGES is installed,
 * or, failing that, when any line of this process's /proc/self/maps contains a marker. The package
 * check is skipped for a null context. The maps scan runs unless a package has already matched.
 */
package com.fendavel.tools.utils.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Hook-framework detection: Xposed/Substrate/Frida installed or mapped into this process.
 */
public class FinidHook {
    private static final String[] HOOK_PACKAGES = {
            "de.robv.android.xposed.installer", "com.saurik.substrate", "org.lsposed.manager",
            "io.va.exposed", "com.topjohnwu.magisk"
    };
    private static final String[] MAPS_MARKERS = {"XposedBridge", "libsubstrate", "frida", "lspd", "libriru", "edxp"};

    public static boolean isHook(Context context) {
        if (context != null) {
            for (String pkg : HOOK_PACKAGES) {
                try {
                    // getPackageInfo throws for an absent package, so reaching the return means
                    // the package is installed. Any throw moves on to the next name.
                    context.getPackageManager().getPackageInfo(pkg, 0);
                    return true;
                } catch (Throwable ignored) {
                }
            }
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String marker : MAPS_MARKERS) {
                    // Case-sensitive substring test on each mapped-region line. A mapped library
                    // path containing any marker matches.
                    if (line.contains(marker)) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return false;
    }
}
