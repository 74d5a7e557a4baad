/*
 * Keeps a bounded list of recent activity lifecycle events and the last shown page.
 * CrashReportContext reads them for the page_info and crash_page fields. Every method locks the
 * instance, so record and the readers never see the deque mid-change.
 */
package xcrash.p;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Page trail: the last activity lifecycle events (create/start/resume/pause/stop) with their
 * activity class and time, sent with crash reports.
 */
public class PageTrail {
    private static final int MAX = 30;
    private static volatile PageTrail instance;
    private final Deque<JSONObject> trail = new ArrayDeque<>();
    private String lastPage = "";

    public static PageTrail getInstance() {
        if (instance == null) {
            synchronized (PageTrail.class) {
                if (instance == null) {
                    instance = new PageTrail();
                }
            }
        }
        return instance;
    }

    public synchronized void record(String event, String activity) {
        try {
            JSONObject item = new JSONObject();
            item.put("event", event);
            item.put("page", activity);
            item.put("time", System.currentTimeMillis());
            trail.addLast(item);
            // Drops the oldest entries once there are more than 30. For example, the 31st record
            // removes the first one, so the size stays at 30.
            while (trail.size() > MAX) {
                trail.removeFirst();
            }
            // Only create and resume change lastPage, so a pause or stop keeps the page last
            // shown. Before the first such event lastPage is "".
            if ("resume".equals(event) || "create".equals(event)) {
                lastPage = activity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The trail, oldest first. */
    synchronized JSONArray trail() {
        // Copies the entries into a new array while holding the lock, so the caller never iterates
        // the deque while record changes it.
        JSONArray array = new JSONArray();
        for (JSONObject item : trail) {
            array.put(item);
        }
        return array;
    }

    /** The last created or resumed activity class. */
    synchronized String lastPage() {
        return lastPage;
    }
}
