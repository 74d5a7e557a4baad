package com.cs.verificationcode.model;

/**
 * Answer of a captcha check. Success or failure is the envelope's code; data only repeats the
 * token that was checked.
 */
public class CaptchaCheckIt {

    private String token;

    public String getToken() {
        return token;
    }
}
