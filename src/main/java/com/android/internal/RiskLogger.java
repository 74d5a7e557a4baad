/*
 * Turns detection events into JSON log records, throttled per event type, and keeps one running
 * aggregate per key. log sets severity and confidence, starts a scan epoch on the first
 * memory-scan event, and drops events that fall inside the type's window since its last logged
 * event. A kept event is appended to pending and folded into aggregated. buildAggregate then reads
 * aggregated to produce the event list and a summed base score. All state is static and shared by
 * every caller.
 */
package com.android.internal;

import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RiskLogger {
    /**
     * Time of the last logged event for each type, used by log for throttling; types with a zero
     * window never get an entry.
     */
    public static final ConcurrentHashMap<String, Long> lastLoggedMs = new ConcurrentHashMap<>();
    /**
     * Every logged record in arrival order; nothing in this class removes entries.
     */
    public static final ConcurrentLinkedQueue<JSONObject> pending = new ConcurrentLinkedQueue<>();
    /**
     * Set by the first memory-scan event and then attached to every later record; this class never
     * resets it.
     */
    public static volatile String scanEpochId = null;
    public static final AtomicLong lastScanTs = new AtomicLong(0);
    /**
     * One aggregate per key: the type alone, or type#module_path_hash when details carry a
     * non-empty hash string.
     */
    public static final java.util.concurrent.ConcurrentHashMap<String, JSONObject> aggregated = new java.util.concurrent.ConcurrentHashMap<>();
    public static final AtomicInteger eventCounter = new AtomicInteger(0);

    // Minimum time between two logged events of the same type; 0 logs every event.
    public static long windowMs(String type) {
        // Memory-scan results and references are never throttled.
        if ("mem_scan_res".equals(type)) {
            return 0L;
        }
        if ("mem_scan_ref".equals(type)) {
            return 0L;
        }
        if ("so_injection".equals(type)) {
            // 30 minutes.
            return 1800000L;
        }
        if ("ptrace_attach".equals(type)) {
            // 10 minutes; the next three types use the same window.
            return 600000L;
        }
        if ("proc_cross_fd".equals(type)) {
            return 600000L;
        }
        if ("gg_detect".equals(type)) {
            return 600000L;
        }
        if ("freeze_detect".equals(type)) {
            return 600000L;
        }
        // maps_first_open waits one hour; any type not listed waits 5 minutes.
        return "maps_first_open".equals(type) ? 3600000L : 300000L;
    }

    /**
     * The two memory-scan types and the three process, debug and injection types are ALERT at any
     * risk. vap_clone, gg_detect and maps_first_open are WARN even at risk 0. Any other type
     * becomes WARN at risk 50 or more, so risk 49 gives INFO.
     */
    public static String severity(int risk, String type) {
        if (!"mem_scan_res".equals(type) && !"mem_scan_ref".equals(type)) {
            if ("proc_cross_fd".equals(type) || "ptrace_attach".equals(type) || "so_injection".equals(type)) {
                return "ALERT";
            }
            if ("vap_clone".equals(type) || "gg_detect".equals(type) || "maps_first_open".equals(type) || risk >= 50) {
                return "WARN";
            }
            return "INFO";
        }
        return "ALERT";
    }

    public static void log(int risk, String type, String decision, long ts) {
        try {
            String sev = severity(risk, type);
            // Types not listed below keep confidence 60.
            int conf = 60;
            if ("mem_scan_res".equals(type) || "mem_scan_ref".equals(type)) {
                conf = 95;
            } else if ("proc_cross_fd".equals(type) || "ptrace_attach".equals(type) || "so_injection".equals(type)) {
                conf = 85;
            } else if ("vap_clone".equals(type) || "gg_detect".equals(type)) {
                conf = 80;
            }
            // The first memory-scan event creates the epoch id: "se-" followed by the 32 hex
            // digits of a random UUID with its dashes removed.
            if (("mem_scan_res".equals(type) || "mem_scan_ref".equals(type)) && scanEpochId == null) {
                scanEpochId = "se-" + UUID.randomUUID().toString().replace("-", "");
                lastScanTs.set(ts);
            }
            // Every memory-scan event refreshes lastScanTs, so the set inside the block above
            // happens again here.
            if ("mem_scan_res".equals(type) || "mem_scan_ref".equals(type)) {
                lastScanTs.set(ts);
            }
            // A ts of 0 or less is replaced by the current time for throttling and for the record,
            // but lastScanTs above keeps ts as given.
            long rep = ts > 0 ? ts : System.currentTimeMillis();
            long wms = windowMs(type);
            if (wms > 0) {
                Long prev = lastLoggedMs.get(type);
                // The window is inclusive. With 600000 ms, an event exactly 600000 ms after the
                // last logged one is dropped, and one at 600001 ms is logged and becomes the new
                // reference. Dropped events don't move the reference and never reach pending or
                // the aggregate.
                if (prev != null && rep - prev.longValue() <= wms) {
                    return;
                } else {
                    lastLoggedMs.put(type, Long.valueOf(rep));
                }
            }
            JSONObject obj = new JSONObject();
            // The record carries the resolved time, not the raw ts.
            obj.put("ts_ms", rep);
            obj.put("type", type);
            obj.put("risk", risk);
            obj.put("severity", sev);
            obj.put("confidence", conf);
            // A null decision leaves the key out.
            if (decision != null) {
                obj.put("decision", decision);
            }
            if (scanEpochId != null) {
                obj.put("scan_epoch_id", scanEpochId);
            }
            JSONObject details = new JSONObject();
            // details here hold only msg_code, so events logged through this path are keyed in the
            // aggregate by type alone.
            details.put("msg_code", msgCode(type));
            obj.put("details", details);
            pending.add(obj);
            // Only events that pass throttling are counted in the aggregate.
            aggregate(obj);
        } catch (JSONException e) {
        }
    }

    // Groups events by type (and module path hash when present), keeping first/last time and a count.
    public static void aggregate(JSONObject e) {
        String ek;
        // Key example: type so_injection with module_path_hash "ab12" gives "so_injection#ab12".
        // An empty or non-string hash keys by the type alone.
        String type = e.optString("type", "");
        JSONObject det = e.optJSONObject("details");
        if (det != null) {
            Object ph = det.opt("module_path_hash");
            if (ph instanceof String) {
                String ss = (String) ph;
                if (ss.length() > 0) {
                    ek = type + "#" + ss;
                } else {
                    ek = type != null ? type : "UNK";
                }
            } else {
                ek = type != null ? type : "UNK";
            }
        } else {
            ek = type != null ? type : "UNK";
        }
        // A missing ts_ms falls back to the current time.
        long ts = e.optLong("ts_ms", System.currentTimeMillis());
        String msg = det != null ? det.optString("msg_code", "") : "";
        JSONObject a = aggregated.get(ek);
        // The first event for a key records its descriptive fields and starts count at 1. Later
        // events only move last_ts_ms and add 1 to count, so their msg_code and module fields are
        // not merged in.
        if (a == null) {
            a = new JSONObject();
            try {
                a.put("type", type);
                if (!TextUtils.isEmpty(msg)) {
                    a.put("msg_code", msg);
                }
                if (det != null && det.has("module_basename")) {
                    a.put("module_basename", det.opt("module_basename"));
                }
                if (det != null && det.has("module_path_hash")) {
                    a.put("module_path_hash", det.opt("module_path_hash"));
                }
                a.put("first_ts_ms", ts);
                a.put("last_ts_ms", ts);
                a.put("count", 1);
            } catch (Throwable th) {
            }
            aggregated.put(ek, a);
            return;
        }
        try {
            a.put("last_ts_ms", ts);
            a.put("count", a.optInt("count") + 1);
        } catch (Throwable th2) {
        }
    }

    /**
     * Null and unlisted types give UNK.
     */
    public static String msgCode(String type) {
        if (type == null) {
            return "UNK";
        }
        switch (type) {
            case "freeze_detect":
                return "FREEZE";
            case "cached_modify":
                return "CACHE_MOD";
            case "ptrace_attach":
                return "DBG_ATT";
            case "bss_tamper":
                return "BSS_TAMP";
            case "gg_detect":
                return "GG_PROC";
            case "proc_probe":
                return "PROC_PROBE";
            case "maps_first_open":
                return "MAPS_OPEN";
            case "decoy_tamper":
                return "DECOY_TAMP";
            case "so_injection":
                return "SOINJ";
            case "bait_change":
                return "BAIT_MOD";
            case "proc_cross_fd":
                return "PROC_FD";
            case "heap_tamper":
                return "HEAP_TAMP";
            case "vap_clone":
                return "VAP_CLONE";
            case "mem_scan_ref":
                return "SCAN_REF";
            case "mem_scan_res":
                return "SCAN_RES";
            case "mem_scan":
                return "SCAN_SIG";
            default:
                return "UNK";
        }
    }

    // Lists the aggregated events and sums a base score per event type.
    public static JSONObject buildAggregate() {
        // Each aggregated key is scored once, however often it occurred: a so_injection key with
        // count 5 adds 60, not 300, and two module hashes of one type add its base twice.
        JSONObject root = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            for (Map.Entry<String, JSONObject> en : aggregated.entrySet()) {
                if (en.getValue() != null) {
                    arr.put(en.getValue());
                }
            }
            int sum = 0;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject it = arr.optJSONObject(i);
                if (it != null) {
                    // An entry without a type string adds 0.
                    String t = it.optString("type", null);
                    int base = 0;
                    if (t != null) {
                        switch (t) {
                            case "freeze_detect":
                                base = 28;
                                break;
                            case "cached_modify":
                                base = 55;
                                break;
                            case "ptrace_attach":
                                base = 70;
                                break;
                            case "bss_tamper":
                                base = 75;
                                break;
                            case "gg_detect":
                                base = 40;
                                break;
                            case "proc_probe":
                                base = 45;
                                break;
                            case "maps_first_open":
                                base = 30;
                                break;
                            case "decoy_tamper":
                                base = 75;
                                break;
                            case "so_injection":
                                base = 60;
                                break;
                            case "bait_change":
                                base = 70;
                                break;
                            case "proc_cross_fd":
                                base = 65;
                                break;
                            case "heap_tamper":
                                base = 75;
                                break;
                            case "vap_clone":
                                base = 45;
                                break;
                            case "mem_scan_ref":
                                base = 80;
                                break;
                            case "mem_scan_res":
                                base = 85;
                                break;
                            case "mem_scan":
                                base = 50;
                                break;
                            default:
                                base = 0;
                                break;
                        }
                    }
                    sum += base;
                }
            }
            // XX holds the summed base score and YY the aggregate objects. For example,
            // ptrace_attach (70) plus gg_detect (40) gives XX = 110.
            root.put("XX", sum);
            root.put("YY", arr);
        } catch (Throwable th) {
        }
        return root;
    }
}
