package com.android.internal;

import com.sy.check.plugin.callback.SYCallback;

import java.util.Timer;

/**
 * State of the risk SDK: init callback, server token and settings, report interval, collected
 * data and the report timer.
 */
public class RiskState {
    private static volatile RiskState instance;

    /** Init-finished callback. */
    public SYCallback initCallback;
    /** Device token from the server ("" until the server accepted the device). */
    public volatile String deviceToken = "";
    /** Report settings from the server. */
    public volatile ReportSettings reportSettings;
    /** Report interval in seconds in use. */
    public volatile long intervalInUse;
    /** Report interval in seconds loaded from the server. */
    public volatile long intervalLoaded;
    /** True once the server accepted the device. */
    public volatile boolean ready;
    /** Game data handed to dataAcquisition, sent with the next report. */
    public volatile String gameData = "";
    /** The report timer. */
    public volatile Timer reportTimer;

    public static RiskState getInstance() {
        if (instance == null) {
            synchronized (RiskState.class) {
                if (instance == null) {
                    instance = new RiskState();
                }
            }
        }
        return instance;
    }
}
