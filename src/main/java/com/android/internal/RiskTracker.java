package com.android.internal;

import com.sy.check.plugin.utils.RiskDecisionEngine;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RiskTracker {
    public final RiskConfig config;
    public final ConcurrentHashMap<String, Long> lastSeen = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Long> recentKeys = new ConcurrentHashMap<>();

    public RiskTracker(RiskConfig cfg) {
        this.config = cfg;
    }

    /**
     * Synchronized so that each read and update of the maps in decideLocal happens as one step for
     * this tracker.
     */
    public final synchronized DecisionResult decide(int risk, String type) {
        return new DecisionResult(decideLocal(risk, type));
    }

    // Critical scans confirm at most once per 5 s; strong signals escalate within 10 min; weak ones once per 5 min.
    private RiskDecisionEngine.Decision decideLocal(int risk, String type) {
        String weakKey;
        RiskDecisionEngine.Decision d;
        long now = System.currentTimeMillis();
        RiskDecisionEngine.Decision d2 = RiskDecisionEngine.Decision.NONE;
        if ("mem_scan_res".equals(type) || "mem_scan_ref".equals(type)) {
            // Both scan types share one key and the time is refreshed on every call, so scans
            // closer than 5 s apart keep returning NONE.
            Long f = this.lastSeen.get("CRIT_SESSION");
            d2 = (f == null || now - f.longValue() > 5000L) ? RiskDecisionEngine.Decision.CONFIRMED : d2;
            this.lastSeen.put("CRIT_SESSION", Long.valueOf(now));
            return d2;
        }
        if ("so_injection".equals(type) || "ptrace_attach".equals(type) || "proc_cross_fd".equals(type)) {
            Long l = this.lastSeen.get(type);
            if (l == null || now - l.longValue() > 600000L) {
                d2 = RiskDecisionEngine.Decision.SUSPECT_HIGH;
            }
            this.lastSeen.put(type, Long.valueOf(now));
            // Types last seen over 10 min ago are dropped first, so only recent strong types
            // count.
            Iterator<Map.Entry<String, Long>> it = this.recentKeys.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> e = it.next();
                Long t = e.getValue();
                if (t == null || now - t.longValue() > 600000L) {
                    this.recentKeys.remove(e.getKey(), t);
                }
            }
            this.recentKeys.put(type, Long.valueOf(now));
            // Two different strong types within 10 min confirm, for example ptrace_attach and then
            // so_injection 3 min later; the same type twice does not.
            if (this.recentKeys.size() >= 2) {
                return RiskDecisionEngine.Decision.CONFIRMED;
            }
            return d2;
        }
        if (risk >= 85) {
            d = RiskDecisionEngine.Decision.CONFIRMED;
        } else if (risk >= 60) {
            d = RiskDecisionEngine.Decision.SUSPECT_HIGH;
        } else if (risk >= 35) {
            d = RiskDecisionEngine.Decision.SUSPECT;
        } else {
            d = RiskDecisionEngine.Decision.NONE;
        }
        // A risk that maps to NONE returns at once without touching the weak-signal time.
        if (d != d2) {
            weakKey = "WEAK:" + type;
        } else {
            return d2;
        }
        Long prev = this.lastSeen.get(weakKey);
        // A weak decision is reported once per type per 5 min; calls in between return NONE and
        // restart the window.
        if (prev == null || now - prev.longValue() > 300000L) {
            d2 = d;
        }
        this.lastSeen.put(weakKey, Long.valueOf(now));
        return d2;
    }
}
