package com.cs.verificationcode.model;

/**
 * Block-puzzle captcha from captcha/v1/block_puzzle/create: the background with the gap
 * (original_image), the piece that fills it (jigsaw_image, same height as the background), both
 * Base64 PNG/JPEG, the token of this captcha and the AES key for the answer (empty: sent plain).
 */
public class CaptchaGetIt {

    private String original_image;
    private String jigsaw_image;
    private String token;
    private String secret_key;

    public String getOriginal_image() {
        return original_image;
    }

    public String getJigsaw_image() {
        return jigsaw_image;
    }

    public String getToken() {
        return token;
    }

    public String getSecret_key() {
        return secret_key;
    }
}
