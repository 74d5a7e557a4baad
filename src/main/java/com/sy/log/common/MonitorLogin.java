/*
 * Holds the login event names matched in SyMonitorCollectionManager.upload, along with two public
 * static login-state flags and their setters. Any class can read or write the flags, without
 * synchronization.
 */
package com.sy.log.common;

public class MonitorLogin {
    public static final String TYPE = "login";

    //sdk_channel_login_success
    public static final String EVENT_NAME_CHANNEL_LOGIN_SUCCESS = "sdk_channel_login_success";
    //sdk_login_success
    public static final String EVENT_NAME_LOGIN_SUCCESS = "sdk_login_success";
    //sdk_login_error
    public static final String EVENT_NAME_LOGIN_ERROR = "sdk_login_error";

    //用于判断渠道登录是否成功
    public static boolean isChannelLoginSuccess = false;
    //用于判断sdk登录是否成功
    public static boolean isRhLoginSuccess = false;

    public static void setIsChannelLoginSuccess( boolean bool){
        isChannelLoginSuccess = bool;
    }

    public static void setIsRhLoginSuccess( boolean bool){
        isRhLoginSuccess = bool;
    }
}
