/*
 * Holds the constants shared by the login classes: SharedPreferences keys for the saved login
 * state, the values stored under the login-type key, and the server result codes that response
 * codes are compared against.
 */
package com.cs.csgamesdk.login;

public class LoginConfig {
    public static final String KEY_REFERER = "referer";
    public static final String KEY_IS_REG = "registered";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_REG_TIME = "reg_time";
    public static final String KEY_IS_REAL_NAME = "is_real_name";
    public static final String KEY_USER_AGE = "cs_user_age";
    public static final String KEY_ID_CARD = "cs_user_IdCard";
    public static final String KEY_ANTI_OPEN = "antiAddictionOpen";
    public static final String KEY_GDT_REPORT = "gdt_sdk_special_report";
    public static final String KEY_GAME_TIME = "cs_game_time";
    
    /**
     * 15 * 60 * 1000 evaluates to 900000, which is fifteen minutes when counted in milliseconds.
     */
    public static final long SPECIAL_REPORT_DELAY = 15 * 60 * 1000;
    public static final long SUCCESS_DIALOG_DURATION = 1500;
    /**
     * These four strings are the values written under KEY_LOGIN_TYPE; the next login reads the
     * saved value back to decide which credentials to send.
     */
    public static final String PASSWORD = "password";
    public static final String DOUYIN = "douyin";
    public static final String WECHAT = "wechat";
    public static final String MOBILE = "mobile";
    /**
     * Response codes are compared as strings, and only SUCCESS_CODE counts as a successful login.
     */
    public static final String ACCOUNT_CANCEL_CODE = "40060";
    public static final String TOKEN_EXPIRED_CODE = "45555";
    public static final String SUCCESS_CODE = "1";
}
