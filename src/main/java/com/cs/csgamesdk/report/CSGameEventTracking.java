/*
 * Sends a named game event to two reporting back ends through a lazily created singleton. The
 * caller's property map first goes unchanged to the media reporter. It is then rewritten in place
 * into string values and logged. Finally it is passed to the report center under the
 * "game_behavior" type. Any exception on this path, including a null event name, is caught and
 * printed, so callers never see a failure.
 */
package com.cs.csgamesdk.report;

import android.util.Log;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.Map;

public class CSGameEventTracking {
    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile CSGameEventTracking tracking = null;
    private static final String TAG = CSGameEventTracking.class.getSimpleName();

    public static CSGameEventTracking getInstance() {
        if (tracking == null) {
            // Locks on the CSGameSDK class, so this creation shares that monitor with any other
            // code synchronizing on it.
            synchronized (CSGameSDK.class) {
                if (tracking == null) {
                    tracking = new CSGameEventTracking();
                }
            }
        }
        return tracking;
    }

    public void reportEvent(String event, Map<String, Object> properties) {
        try {
            // The media reporter receives the properties before the rewrite below, so it still
            // sees the original Boolean and other object types.
            CSMediaUtil.getInstance().eventReport(event.trim(), properties);
            if (properties != null && !properties.isEmpty()) {
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    // Values are rewritten in the caller's own map, so the caller sees strings
                    // afterwards; for example, true becomes "0", false becomes "1" and null
                    // becomes "".
                    if (null != entry.getValue() && entry.getValue() instanceof Boolean) {
                        properties.replace(entry.getKey(), (Boolean) entry.getValue() ? "0" : "1");
                    } else {
                        properties.replace(entry.getKey(), null == entry.getValue() ? "" : entry.getValue().toString());
                    }
                }
                Log.e(TAG, "cs_game_event: " + event.trim() + properties.toString()) ;
            } else {
                Log.e(TAG, "cs_game_event: " + event + " map: null");
            }
            // The last constructor flag is false only when the untrimmed event name equals
            // "launch_app"; an empty or null property map is passed through as is.
            ReportCenterManager.getInstance().reportEventToBusyType(new EventItem(0, event.trim(), 0, "", "游戏事件上报", !"launch_app".equals(event)), properties, "game_behavior");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
