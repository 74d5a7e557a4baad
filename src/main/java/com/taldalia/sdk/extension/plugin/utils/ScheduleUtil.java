/*
 * Repeats one Runnable at a fixed rate on a single background thread owned by the instance.
 */
package com.taldalia.sdk.extension.plugin.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs one job now and then every period on a background thread until stopped.
 */
public class ScheduleUtil {

    private final Runnable job;
    private ScheduledExecutorService executor;

    public ScheduleUtil(Runnable job) {
        this.job = job;
    }

    public synchronized void startTimmerJob(long periodMillis) {
        // Stopping first leaves one executor per instance; a new one is made because a shut-down
        // executor cannot restart.
        stopTimmerJob();
        executor = Executors.newSingleThreadScheduledExecutor();
        // The first run is immediate; periodMillis must be above 0 or this throws.
        executor.scheduleAtFixedRate(job, 0, periodMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopTimmerJob() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
