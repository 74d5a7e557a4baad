package com.rentetix.master.utils.decrypt;

/**
 * Settings in sdk.properties are kept plain in this build, so decrypt hands the value back as it
 * is.
 */
public class DecryptUtil {

    public static String decrypt(String value) {
        return value;
    }
}
