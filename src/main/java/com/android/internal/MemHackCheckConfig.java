package com.android.internal;

/**
 * Settings of the init memory-hack check (AntiMemHack): most findings reported, time budget in ms,
 * and whether the check is on.
 */
public class MemHackCheckConfig {
    public int maxFindings;
    public int timeBudgetMs;
    public boolean enabled;
}
