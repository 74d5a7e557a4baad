package com.cs.csgamesdk.util;

/**
 * Login pages of the login flow (which page was shown first, which one a page was opened from).
 */
public enum PageType {
    LOGIN,
    REGISTER,
    SCAN_LOGIN,
    MOBILE_LOGIN,
    MOBILE_ONE_KEY_LOGIN
}
