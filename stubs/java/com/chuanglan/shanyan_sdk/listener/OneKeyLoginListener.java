// Stand-in for com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener (Shanyan one-key login SDK): what the user did on the auth page; 1000 with JSON {"token"} after the login button, 1011 after back.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
