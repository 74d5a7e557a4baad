package com.taldalia.sdk.log.common;

/**
 * Shared state of the log collection.
 */
public class Config {
    /** "collecting" while the helper app collects logs, otherwise "closed". */
    public static String logCollectState = "closed";
}
