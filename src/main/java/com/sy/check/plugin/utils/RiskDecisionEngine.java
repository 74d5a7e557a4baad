package com.sy.check.plugin.utils;

/**
 * Decision levels of the risk tracker, weakest first.
 */
public class RiskDecisionEngine {
    public enum Decision {
        NONE,
        SUSPECT,
        SUSPECT_HIGH,
        CONFIRMED
    }
}
