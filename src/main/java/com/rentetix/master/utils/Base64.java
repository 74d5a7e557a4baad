package com.rentetix.master.utils;

/**
 * Standard Base64 text of a byte array, on one line without padding removal.
 */
public class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
