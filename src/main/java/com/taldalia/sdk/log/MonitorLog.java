package com.taldalia.sdk.log;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Starts the log collection for the process. It is called from Application.attachBaseContext,
 * before the Application is usable, so LogUtils.init is posted to the main thread and runs right
 * after Application.onCreate.
 */
public class MonitorLog {
    private static final String TAG = String.format("TaldaLia_%s", "MonitorLog");

    public static void onAppAttach(final Context base) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context app = base.getApplicationContext();
                if (!(app instanceof Application)) {
                    Log.e(TAG, "no Application, log collection not started");
                    return;
                }
                try {
                    LogUtils.getInstance().init((Application) app);
                } catch (Exception e) {
                    // e.g. no meta-data in the manifest: collection stays closed
                    Log.e(TAG, "log collection not started: " + e);
                }
            }
        });
    }
}
