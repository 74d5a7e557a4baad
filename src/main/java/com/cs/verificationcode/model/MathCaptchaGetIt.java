package com.cs.verificationcode.model;

/**
 * Math captcha from captcha/v1/math/create: the sum as a Base64 image, the token of this captcha
 * and the AES key for the answer (empty: sent plain).
 */
public class MathCaptchaGetIt {

    private String original_image;
    private String token;
    private String secret_key;

    public String getOriginal_image() {
        return original_image;
    }

    public String getToken() {
        return token;
    }

    public String getSecret_key() {
        return secret_key;
    }
}
