/*
 * Two static helpers with no shared state: one shows a developer toast on the main thread, the
 * other loads an asset properties file into a plain String map.
 */
package com.taldalia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.taldalia.sdk.log.TaldaLiaLog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {

    /**
     * Shows a short toast meant for the integrating developer, on the main thread. A null context
     * only logs.
     */
    public static void showDevelopToast(final Context context, final String msg) {
        TaldaLiaLog.d("develop toast: " + msg);
        if (context == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // Toasts need a Looper thread; on the main thread the toast shows at once, elsewhere it is
        // posted and appears after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Reads a properties file from assets. A missing or unreadable file gives an empty map.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
        Map<String, String> result = new HashMap<String, String>();
        if (context == null) {
            return result;
        }
        // A UTF-8 reader lets non-ASCII values load as written, where Properties.load on a raw
        // stream would read ISO-8859-1; try-with-resources closes the stream on every path.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(assetsPropertiesFile), StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            properties.load(reader);
            // Copying starts only after load completes, so a failure partway through the file
            // leaves the map empty rather than partial.
            for (String name : properties.stringPropertyNames()) {
                result.put(name, properties.getProperty(name));
            }
        } catch (Exception e) {
            TaldaLiaLog.w("getAssetPropConfig " + assetsPropertiesFile + " failed: " + e);
        }
        return result;
    }
}
