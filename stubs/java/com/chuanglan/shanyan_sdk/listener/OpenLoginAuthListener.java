// Stand-in for com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener (Shanyan one-key login SDK): whether the auth page opened; code 1000 is success, result is JSON.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
