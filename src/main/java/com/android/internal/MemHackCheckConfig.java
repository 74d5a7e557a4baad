package com.android.internal;

/**
 * Settings of the init memory-hack check (AntiMemHack): AbstractBase = most findings reported,
 * AbstractCore = time budget in ms, AbstractData = check on.
 */
public class MemHackCheckConfig {
    public int AbstractBase;
    public int AbstractCore;
    public boolean AbstractData;
}
