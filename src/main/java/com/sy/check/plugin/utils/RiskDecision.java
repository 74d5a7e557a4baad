package com.sy.check.plugin.utils;

/**
 * Decision levels of the risk tracker, weakest first.
 */
public enum RiskDecision {
    NONE,
    SUSPECT,
    SUSPECT_HIGH,
    CONFIRMED
}
