package com.android.internal;

/**
 * Report settings the server sent: the report interval in seconds (0 = no reports) and whether to
 * report only when risk events are pending.
 */
public class ReportSettings {
    public long intervalSeconds;
    public boolean onlyWhenRiskPending;
}
