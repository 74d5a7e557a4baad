package com.cs.verificationcode.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a captcha answer for the captcha server: AES/ECB/PKCS5Padding with the server-given key
 * (its UTF-8 bytes, 16/24/32 long), Base64 without line breaks. Without a key the answer is sent
 * as it is.
 */
public class AESUtil {

    public static String encode(String plain, String key) {
        if (plain == null || TextUtils.isEmpty(key)) {
            return plain;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("captcha key unusable for AES", e);
        }
    }
}
