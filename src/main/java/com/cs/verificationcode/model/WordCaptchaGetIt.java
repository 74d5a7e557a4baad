package com.cs.verificationcode.model;

import java.util.List;

/**
 * Click-word captcha from captcha/v1/click_word/create: the picture as Base64, the words to tap
 * in order, the token of this captcha and the AES key for the answer (empty: sent plain).
 */
public class WordCaptchaGetIt {

    private String original_image;
    private List<String> word_list;
    private String token;
    private String secret_key;

    public String getOriginal_image() {
        return original_image;
    }

    public List<String> getWord_list() {
        return word_list;
    }

    public String getToken() {
        return token;
    }

    public String getSecret_key() {
        return secret_key;
    }
}
