package com.fendavel.tools.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Asset properties lookups.
 */
public class FIleUtils {

    /** The value of key in the asset properties file, or null when absent or unreadable. */
    public static String getConfig(Context context, String assetName, String key) {
        if (context == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            Properties pro = new Properties();
            pro.load(new InputStreamReader(is, StandardCharsets.UTF_8));
            String value = pro.getProperty(key);
            return value == null ? null : value.trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
