package com.cs.csgamesdk.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the login / register payloads with the server's public key.
 *
 * The key is read from the setting "rsa_public_key" (assets sdk.properties): the Base64 body of an
 * X.509 SubjectPublicKeyInfo (PEM "PUBLIC KEY"; header/footer lines and whitespace are ignored).
 * The UTF-8 text is encrypted with RSA/ECB/PKCS1Padding in blocks of (key bytes - 11), the cipher
 * blocks are joined in order and the result is Base64 (no line breaks).
 */
public class RsaTool {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String KEY_SETTING = "rsa_public_key";

    private static PublicKey publicKey;

    private static synchronized PublicKey getPublicKey() throws Exception {
        if (publicKey == null) {
            String pem = CommonUtil.getProperties(KEY_SETTING);
            if (TextUtils.isEmpty(pem)) {
                throw new IllegalStateException("RSA public key setting \"" + KEY_SETTING + "\" is missing");
            }
            String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(body));
            publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
        }
        return publicKey;
    }

    /** Base64 of the RSA-encrypted UTF-8 text; "" when the key is missing or encryption fails. */
    public static String encrypt(String plain) {
        if (plain == null) {
            plain = "";
        }
        try {
            PublicKey key = getPublicKey();
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int blockSize = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8 - 11;
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += blockSize) {
                int len = Math.min(blockSize, data.length - offset);
                out.write(cipher.doFinal(data, offset, len));
            }
            if (data.length == 0) {
                out.write(cipher.doFinal(data));
            }
            return Base64.encode(out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
