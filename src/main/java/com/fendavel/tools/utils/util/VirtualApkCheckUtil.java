/*
 * Detects running inside a host app that clones or virtualises this one. It does this with two
 * checks in order through a lazily created shared instance. First, the private files folder must
 * lie under this package's own data path. Then, no apk of another package sharing this process's
 * uid may be mapped into memory. Errors in either check are swallowed and count as not detected.
 */
package com.fendavel.tools.utils.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Multi-instance (app cloner / virtual app) detection.
 */
public class VirtualApkCheckUtil {
    private static volatile VirtualApkCheckUtil instance;

    private VirtualApkCheckUtil() {
    }

    public static VirtualApkCheckUtil getSingleInstance() {
        if (instance == null) {
            synchronized (VirtualApkCheckUtil.class) {
                if (instance == null) {
                    instance = new VirtualApkCheckUtil();
                }
            }
        }
        return instance;
    }

    /**
     * True when the data directory is not the app's own, or the apk of another package under this
     * process's uid is mapped into this process.
     */
    public boolean isMulti(Context context) {
        try {
            String pkg = context.getPackageName();
            String dataDir = context.getFilesDir().getAbsolutePath();
            String normal1 = "/data/data/" + pkg + "/";
            String normal2 = "/data/user/";
            // For example, /data/data/com.a/files and /data/user/0/com.a/files pass.
            // /data/data/host/virt/com.a/files fails both tests, since it neither starts with the
            // own path nor lies under /data/user.
            if (!dataDir.startsWith(normal1) && !(dataDir.startsWith(normal2) && dataDir.contains("/" + pkg + "/"))) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        BufferedReader reader = null;
        try {
            String pkg = context.getPackageName();
            String[] uidPkgs = context.getPackageManager().getPackagesForUid(Process.myUid());
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                int idx = line.indexOf("/data/app/");
                // The own package name in the line excludes this app's own apk. Only mappings
                // under /data/app ending in .apk are checked further.
                if (idx >= 0 && line.endsWith(".apk") && !line.contains(pkg)
                        && isUidPackageApk(line, uidPkgs, pkg)) {
                    return true;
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

    private static boolean isUidPackageApk(String line, String[] uidPkgs, String pkg) {
        // A null list from the package manager means no other package to match.
        if (uidPkgs == null) {
            return false;
        }
        for (String p : uidPkgs) {
            // Apk folders are matched by the "name-" prefix: with p = com.b,
            // /data/app/com.b-1/base.apk matches, while the own package is skipped.
            if (p != null && !p.equals(pkg) && line.contains("/" + p + "-")) {
                return true;
            }
        }
        return false;
    }
}
