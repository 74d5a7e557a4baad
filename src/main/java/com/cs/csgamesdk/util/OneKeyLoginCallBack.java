/*
 * Receives one-key login screen events: OneKeyUtil.openLoginActivity forwards the open and login
 * statuses and onCheck, and also hands this callback to ConfigUtils.
 */
package com.cs.csgamesdk.util;

public interface OneKeyLoginCallBack {
    void onBackClick();
    void onRegistClick();
    void onLoginClick();
    void onKefuClick();
    void onCheck(boolean isChecked);
    void onWechatDouyinClick(int type);
    void onOtherClick();
    void getOneKeyLoginStatus(int code, String result);
    void getOpenLoginAuthStatus(int code, String result);
}
