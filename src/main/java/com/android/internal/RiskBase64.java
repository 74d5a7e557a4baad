package com.android.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text/bytes codec of the risk SDK (Base64 without line breaks).
 */
public class RiskBase64 {

    public static byte[] decode(String text) {
        return Base64.decode(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
