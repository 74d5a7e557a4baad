// Stand-in for com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener (Shanyan one-key login SDK): result of the number pre-fetch; code 1022 is success, result is JSON.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
