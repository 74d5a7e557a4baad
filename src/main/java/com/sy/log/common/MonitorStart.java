package com.sy.log.common;

/**
 * Start-up monitor state: the init success/error event is uploaded only once per process.
 */
public class MonitorStart {
    public static boolean isFirstInit = true;
}
