/*
 * Computes a SHA-256 digest of a byte array and returns it as 64 uppercase hex characters, or null
 * if hashing throws.
 */
package com.fendavel.tools.utils.util;

import java.security.MessageDigest;

public class HashUtils {

    public static String hashSHA256(byte[] hashBefore) {
        String sha256 = null;
        byte[] hashAfter;
        try {
            MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
            sha256Digest.update(hashBefore);
            hashAfter = sha256Digest.digest();
            StringBuilder buf = new StringBuilder();
            for (byte b : hashAfter) {
                // "%02X" pads each byte to two digits and prints negative bytes unsigned, so 0x0A
                // becomes "0A" and -1 becomes "FF".
                buf.append(String.format("%02X",b));
            }
            sha256 = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sha256;
    }

}
