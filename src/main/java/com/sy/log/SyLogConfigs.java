/*
 * Holds two version strings as public constants.
 */
package com.sy.log;

public class SyLogConfigs {
    public static final String sdkVer = "1.1.2";
    public static final String pluginVer = "1.0.2";
}
