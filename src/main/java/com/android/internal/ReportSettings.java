package com.android.internal;

/**
 * Report settings the server sent: AbstractData = report interval in seconds (0 = no reports),
 * AbstractCore = report only when risk events are pending.
 */
public class ReportSettings {
    public long AbstractData;
    public boolean AbstractCore;
}
