/*
 * Turns a risk score and an event type into a RiskDecision, remembering when each kind of event
 * was last seen so that repeats within a time window are downgraded. decide serialises calls on
 * the tracker and wraps the outcome in a DecisionResult. decideLocal holds the rules for each
 * category and updates the timestamp maps on each call, including many calls that return NONE.
 */
package com.android.internal;

import com.sy.check.plugin.utils.RiskDecision;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RiskTracker {
    public final RiskConfig config;
    /**
     * Time of the last call, keyed by CRIT_SESSION, by a strong type name, or by "WEAK:" plus the
     * type.
     */
    public final ConcurrentHashMap<String, Long> lastSeen = new ConcurrentHashMap<>();
    /**
     * Strong types seen within the last 10 minutes, each with its latest time.
     */
    public final ConcurrentHashMap<String, Long> recentKeys = new ConcurrentHashMap<>();

    public RiskTracker(RiskConfig cfg) {
        this.config = cfg;
    }

    public final synchronized DecisionResult decide(int risk, String type) {
        return new DecisionResult(decideLocal(risk, type));
    }

    // Critical scans confirm at most once per 5 s; strong signals escalate within 10 min; weak ones once per 5 min.
    private RiskDecision decideLocal(int risk, String type) {
        String weakKey;
        RiskDecision byRisk;
        long now = System.currentTimeMillis();
        RiskDecision result = RiskDecision.NONE;
        if ("mem_scan_res".equals(type) || "mem_scan_ref".equals(type)) {
            Long lastCritical = this.lastSeen.get("CRIT_SESSION");
            // Scans at t = 0 and t = 3 s give CONFIRMED then NONE. Each call resets the time, so
            // scans every 3 s stay NONE after the first.
            result = (lastCritical == null || now - lastCritical > 5000L) ? RiskDecision.CONFIRMED : result;
            this.lastSeen.put("CRIT_SESSION", now);
            return result;
        }
        if ("so_injection".equals(type) || "ptrace_attach".equals(type) || "proc_cross_fd".equals(type)) {
            Long lastStrong = this.lastSeen.get(type);
            if (lastStrong == null || now - lastStrong > 600000L) {
                result = RiskDecision.SUSPECT_HIGH;
            }
            this.lastSeen.put(type, now);
            // Entries older than 10 minutes are removed before the current type is added.
            Iterator<Map.Entry<String, Long>> it = this.recentKeys.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> e = it.next();
                Long seenAt = e.getValue();
                if (seenAt == null || now - seenAt > 600000L) {
                    this.recentKeys.remove(e.getKey(), seenAt);
                }
            }
            this.recentKeys.put(type, now);
            // Two different strong types within 10 minutes give CONFIRMED, even when this one
            // alone is a repeat; the same type twice keeps the size at 1.
            if (this.recentKeys.size() >= 2) {
                return RiskDecision.CONFIRMED;
            }
            return result;
        }
        if (risk >= 85) {
            byRisk = RiskDecision.CONFIRMED;
        } else if (risk >= 60) {
            byRisk = RiskDecision.SUSPECT_HIGH;
        } else if (risk >= 35) {
            byRisk = RiskDecision.SUSPECT;
        } else {
            byRisk = RiskDecision.NONE;
        }
        // A score below 35 maps to NONE and returns without touching the weak-key timestamp.
        if (byRisk != result) {
            weakKey = "WEAK:" + type;
        } else {
            return result;
        }
        Long prev = this.lastSeen.get(weakKey);
        // A weak type escalates at most once per 5 minutes, counted from its last call with risk
        // 35 or more.
        if (prev == null || now - prev > 300000L) {
            result = byRisk;
        }
        this.lastSeen.put(weakKey, now);
        return result;
    }
}
