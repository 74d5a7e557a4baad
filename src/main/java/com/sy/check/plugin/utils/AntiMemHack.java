package com.sy.check.plugin.utils;

import android.os.SystemClock;

import com.android.internal.DecisionResult;
import com.android.internal.MemHackCheckConfig;
import com.android.internal.RiskConfig;
import com.android.internal.RiskLogger;
import com.android.internal.RiskTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Memory-hack check run at init: a tracer attached to the process (ptrace_attach), GameGuardian's
 * traces (gg_detect) and foreign libraries mapped into the process (so_injection). Each finding
 * goes to the risk-event sink (by default: decided by RiskTracker and logged in
 * RiskLogger for the next report).
 */
public class AntiMemHack {

    /** Receives one risk finding: risk 0-100, type and a short detail. */
    public interface Sink {
        void report(int risk, String type, String detail);
    }

    private static final RiskTracker TRACKER = new RiskTracker(new RiskConfig());
    private static final String[] GG_MARKERS = {"gameguardian", "catch_.me_.if_.you_.can_", "com.gg.", "libgg"};
    private static final String[] INJECT_MARKERS = {"frida", "libsubstrate", "XposedBridge", "libriru", "memtool"};

    public static Sink sink = new Sink() {
        @Override
        public void report(int risk, String type, String detail) {
            long now = System.currentTimeMillis();
            DecisionResult result = TRACKER.decide(risk, type);
            RiskLogger.log(risk, type, result.decision.name(), now);
        }
    };

    /**
     * Runs the checks when cfg.enabled is true, within cfg.timeBudgetMs ms, reporting at most
     * cfg.maxFindings findings. True when a memory-hack sign was found.
     */
    public static boolean check(MemHackCheckConfig cfg) {
        if (cfg == null || !cfg.enabled) {
            return false;
        }
        long deadline = SystemClock.uptimeMillis() + Math.max(0, cfg.timeBudgetMs);
        int found = 0;
        int max = cfg.maxFindings <= 0 ? Integer.MAX_VALUE : cfg.maxFindings;

        String tracer = statusValue("TracerPid");
        if (tracer != null && !"0".equals(tracer)) {
            sink.report(70, "ptrace_attach", "tracer " + tracer);
            found++;
        }
        if (new File("/sdcard/.gg").exists() || new File("/data/local/tmp/gg").exists()) {
            if (found < max) {
                sink.report(40, "gg_detect", "gg files");
            }
            found++;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null && found < max && SystemClock.uptimeMillis() < deadline) {
                String lower = line.toLowerCase();
                for (String m : GG_MARKERS) {
                    if (lower.contains(m)) {
                        sink.report(40, "gg_detect", m);
                        found++;
                        break;
                    }
                }
                for (String m : INJECT_MARKERS) {
                    if (lower.contains(m.toLowerCase())) {
                        sink.report(65, "so_injection", m);
                        found++;
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return found > 0;
    }

    private static String statusValue(String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key + ":")) {
                    return line.substring(key.length() + 1).trim();
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }
}
