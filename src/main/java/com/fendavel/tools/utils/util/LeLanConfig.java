package com.fendavel.tools.utils.util;

/**
 * Values the device-string request carries: the web id ("wid") and the channel's expand text.
 */
public class LeLanConfig {
    public static String webId = "";
    public static String expand = "";
}
