/*
 * RSA helpers that use an X.509-encoded public key both to encrypt text and to decrypt block-wise
 * data, with ciphertext passed through RiskBase64. Encryption splits the UTF-8 bytes into PKCS#1
 * v1.5 chunks and concatenates the encrypted outputs. Decryption splits its input into fixed-size
 * blocks, runs each block through a cipher requested as plain "RSA", and keeps only the bytes
 * after the first zero byte of each result. Both methods print the exception and return null on
 * any failure.
 */
package com.android.internal;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

public abstract class RiskRsa {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    // Decrypts block by block with a public key; each block's padding is skipped up to the first zero byte.
    public static String decryptWithPublicKey(String data, String publicKey) {
        int blockSize;
        StringBuilder sb = new StringBuilder();
        try {
            // A key string of exactly 216 characters selects 128-byte blocks; any other length
            // selects 256.
            if (publicKey.length() == 216) {
                blockSize = 128;
            } else {
                blockSize = 256;
            }
            byte[] input = RiskBase64.decode(data);
            // Here the key string is decoded with android.util.Base64, while the data, and the key
            // in encryptWithPublicKey, go through RiskBase64.
            byte[] keyBytes = Base64.decode(publicKey.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            // "RSA" alone leaves mode and padding to the provider's default; the zero-byte scan
            // below recovers the text from each block.
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String text = "";
            // Input no longer than one block is decrypted in a single call.
            if (input.length <= blockSize) {
                byte[] plain = cipher.doFinal(input);
                int pos = 0;
                // Skips to the first zero byte; the text is everything after it. For example,
                // bytes 01 FF FF 00 then two more give pos 3, and those two bytes become the text.
                while (pos < plain.length && plain[pos] != 0) {
                    pos++;
                }
                // A block with no zero byte adds no text.
                if (pos < plain.length) {
                    // new String without a charset decodes with the platform default, unlike the
                    // UTF-8 CHARSET used for encryption.
                    text = new String(plain, pos + 1, (plain.length - pos) - 1);
                }
                sb = new StringBuilder(text);
            } else {
                int start = 0;
                while (start < input.length) {
                    // Fixed blocks, the last possibly shorter: 300 input bytes with 128-byte
                    // blocks give 128, 128 and 44.
                    int end = start + blockSize;
                    if (start < 0) {
                        start = 0;
                    }
                    int length = input.length;
                    if (end > length) {
                        end = input.length;
                    }
                    int chunkLength = end - start;
                    byte[] chunk = new byte[0];
                    if (chunkLength > 0) {
                        chunk = Arrays.copyOfRange(input, start, end);
                    }
                    byte[] plainChunk = cipher.doFinal(chunk);
                    int pos = 0;
                    while (pos < plainChunk.length && plainChunk[pos] != 0) {
                        pos++;
                    }
                    text = "";
                    if (pos < plainChunk.length) {
                        text = new String(plainChunk, pos + 1, (plainChunk.length - pos) - 1);
                    }
                    sb.append(text);
                    start = end;
                }
            }
        } catch (Exception e) {
            // On any failure null is returned.
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    public static String encryptWithPublicKey(String data, String publicKey) {
        try {
            byte[] chunk;
            // The text is encoded as UTF-8 before splitting.
            byte[] input = data.getBytes(CHARSET);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            byte[] keyBytes = RiskBase64.decode(publicKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int length = input.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            int blocks = 0;
            // 117 bytes per block: the PKCS#1 v1.5 limit for a 1024-bit key
            while (length - offset > 0) {
                // For example, 250 bytes become chunks of 117, 117 and 16, each encrypted
                // separately and then concatenated.
                if (length - offset > 117) {
                    chunk = cipher.doFinal(input, offset, 117);
                } else {
                    chunk = cipher.doFinal(input, offset, length - offset);
                }
                out.write(chunk, 0, chunk.length);
                blocks++;
                // Deriving the offset from the block count equals adding 117 on each pass.
                offset = blocks * 117;
            }
            byte[] encrypted = out.toByteArray();
            out.close();
            return RiskBase64.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures return null here, as in decryptWithPublicKey.
            return null;
        }
    }
}
