/*
 * Collects click events into a window of the 50 most recent samples and turns them into a JSON
 * summary of timing regularity, position clustering and zero-pressure share. record filters the
 * event, parses its position and appends it. buildSummary reads the window, adds an
 * accessibility-service flag, then clears both the window and the running click count, so each
 * summary covers only the clicks since the previous successful one. The static deque and counter
 * are shared by every caller without locking.
 */
package com.android.internal;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class ClickStats {
    /**
     * Oldest sample at the head; after each record call it holds at most 50 samples.
     */
    public static final ArrayDeque<TouchSample> samples = new ArrayDeque<>(51);
    public static long totalClicks = 0;

    public static void record(TouchEvent ev) {
        if (!"click".equals(ev.type)) {
            return;
        }
        // The count is raised before the sample is built, so a click still counts if storing its
        // sample throws.
        totalClicks++;
        try {
            // An empty or unparsable position becomes (0, 0), so all such clicks fall into the
            // same cell in topCellRatio.
            float[] xy = parseCoords(ev.position);
            float pressure = ev.pressure;
            samples.addLast(new TouchSample(ev.timeMs, xy[0], xy[1], pressure));
            // Trimming from the head keeps the 50 newest samples.
            while (samples.size() > 50) {
                samples.removeFirst();
            }
        } catch (Throwable th) {
        }
    }

    // Summarises the recorded clicks (interval variation, coordinate clustering, zero pressure) and resets them.
    public static String buildSummary(Context ctx) {
        try {
            JSONObject o = new JSONObject();
            o.put("v", 3);
            int n = samples.size();
            o.put("n", n);
            o.put("total_click", totalClicks);
            // With fewer than 10 samples only n, total_click and acc_suspect are written; the
            // three statistics are left out.
            if (n >= 10) {
                ArrayList<TouchSample> list = new ArrayList<>(samples);
                double intervalCv = 1.0d;
                if (list.size() > 1) {
                    double[] deltas = new double[list.size() - 1];
                    double sum = 0.0d;
                    for (int i = 1; i < list.size(); i++) {
                        // Negative gaps from out-of-order timestamps are clamped to 0.
                        long dt = Math.max(0L, list.get(i).timeMs - list.get(i - 1).timeMs);
                        deltas[i - 1] = dt;
                        sum += dt;
                    }
                    double mean = sum / deltas.length;
                    // If every gap is 0 the mean is 0, and intervalCv keeps its default of 1.0
                    // instead of dividing by zero.
                    if (mean > 0.0d) {
                        double var = 0.0d;
                        for (double dt2 : deltas) {
                            double diff = dt2 - mean;
                            var += diff * diff;
                        }
                        // Population standard deviation over mean: gaps 100, 100, 100 give 0; gaps
                        // 50 and 150 give 50 / 100 = 0.5.
                        intervalCv = Math.sqrt(var / deltas.length) / mean;
                    }
                }
                o.put("interval_cv", round3(intervalCv));
                o.put("coord_top1", round3(topCellRatio(list)));
                int m = list.size();
                double press = 0.0d;
                if (m > 0) {
                    int zero = 0;
                    for (TouchSample s : list) {
                        // Pressures at or below 0.01 count as zero.
                        if (s.pressure <= 0.01f) {
                            zero++;
                        }
                    }
                    press = (double) zero / m;
                }
                o.put("pressure_zero", round3(press));
            }
            o.put("acc_suspect", RiskChecks.hasUserAccessibilityService(ctx) ? 1 : 0);
            // The reset happens only after a successful build; an exception returns an empty
            // string and keeps the samples for the next call.
            totalClicks = 0;
            samples.clear();
            return o.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    // Share of clicks falling into the most used 8x8 cell.
    public static double topCellRatio(ArrayList<TouchSample> arr) {
        int n = arr.size();
        if (n <= 0) {
            return 0.0d;
        }
        HashMap<String, Integer> m = new HashMap<>();
        int top = 0;
        for (TouchSample s : arr) {
            // Truncation snaps each coordinate to an 8-pixel cell: x = 13.7 gives (int) 1.71 = 1,
            // then 8. Negative values truncate toward zero, so -3 and 3 share cell 0.
            int cx = ((int) (s.x / 8.0f)) * 8;
            int cy = ((int) (s.y / 8.0f)) * 8;
            String key = cx + "," + cy;
            Integer cur = m.get(key);
            int c = (cur == null ? 0 : cur) + 1;
            m.put(key, c);
            top = Math.max(top, c);
        }
        // For example, 10 clicks with 6 of them in one cell give 0.6.
        return (double) top / n;
    }

    private static double round3(double v) {
        // Rounds to three decimals, e.g. 0.12345 becomes 0.123.
        return Math.round(v * 1000.0d) / 1000.0d;
    }

    /**
     * Accepts "x,y" or "(x,y)" with surrounding spaces and ignores fields after the second. A
     * parse error on y keeps the parsed x and leaves y at 0.
     */
    public static float[] parseCoords(String s) {
        float[] xy = {0.0f, 0.0f};
        if (TextUtils.isEmpty(s)) {
            return xy;
        }
        try {
            String x = s.trim();
            if (x.startsWith("(") && x.endsWith(")")) {
                x = x.substring(1, x.length() - 1);
            }
            String[] parts = x.split(",");
            if (parts.length >= 2) {
                xy[0] = Float.parseFloat(parts[0].trim());
                xy[1] = Float.parseFloat(parts[1].trim());
            }
        } catch (Throwable th) {
        }
        return xy;
    }
}
