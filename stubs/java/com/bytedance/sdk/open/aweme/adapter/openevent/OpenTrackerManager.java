// Stand-in for com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerManager (Douyin open SDK
// event tracker). A plain stand-in: starting it records the fact and sends nothing.
package com.bytedance.sdk.open.aweme.adapter.openevent;

import android.util.Log;

public class OpenTrackerManager {

    private static volatile boolean started;

    public static void start() {
        if (!started) {
            started = true;
            Log.i("OpenTrackerManager", "tracker started");
        }
    }
}
