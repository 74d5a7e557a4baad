package com.taldalia.game.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signing: the lower-case hex MD5 of the encoded parameter string followed by the key.
 */
public class NativeUtils {

    public static String getSign(Context context, String data, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((data + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
