/*
 * Reads files packed inside the installed APK and gives the external storage root. getMetaInfData
 * opens the APK as a zip, copies the named entry into memory and decodes it as UTF-8. A missing
 * entry or any exception yields an empty string, and the finally block closes the zip whenever it
 * was opened.
 */
package com.taldalia.sdk.log.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SystemUtils {
    private static final String TAG = String.format("TaldaLia_%s", "SystemUtils");

    /**
     * Text of an entry inside the installed APK, e.g. "META-INF/LeLanADConfig.json"; "" when the
     * entry is missing.
     */
    public static String getMetaInfData(Context context, String path) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            ZipEntry entry = zip.getEntry(path);
            // Covers the case where the path names no entry; the finally block still closes the
            // zip.
            if (entry == null) {
                return "";
            }
            InputStream in = zip.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "getMetaInfData " + path + ": " + e.getMessage());
            return "";
        } finally {
            // zip is still null when the ZipFile constructor threw, so the close is guarded.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
