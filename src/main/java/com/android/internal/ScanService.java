/*
 * Lazily created, process-wide singleton holding the current session id (empty at first) and a
 * ScanConfig.
 */
package com.android.internal;

public final class ScanService {
    public static volatile ScanService instance;
    public volatile String sessionId = "";
    public volatile ScanConfig config;

    public ScanService() {
    }

    public static ScanService getInstance() {
        // Double-checked locking; the volatile field makes the fully built object visible to other
        // threads.
        if (instance == null) {
            synchronized (ScanService.class) {
                if (instance == null) {
                    instance = new ScanService();
                }
            }
        }
        return instance;
    }
}
