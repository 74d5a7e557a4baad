// Stand-in for com.chuanglan.shanyan_sdk.listener.InitListener (Shanyan one-key login SDK): result of init; code 1022 is success, result is JSON.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {

    void getInitStatus(int code, String result);
}
