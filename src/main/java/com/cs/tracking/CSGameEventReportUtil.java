package com.cs.tracking;

import com.cs.csgamesdk.report.CSGameEventTracking;

import java.util.Map;

/**
 * Game-event entry for CSTracking. The work (media report plus report-center "game_behavior"
 * event) is done by CSGameEventTracking; this only forwards to it.
 */
public class CSGameEventReportUtil {

    public static void reportEvent(String eventName, Map<String, Object> properties) {
        CSGameEventTracking.getInstance().reportEvent(eventName, properties);
    }
}
