/*
 * Receives a WeChat login's outcome: the auth code map, a failure, or cancellation.
 */
package com.cs.csgamesdk.wechat;

import java.util.HashMap;

public interface WechatLoginCallback {
    // 返回微信授权的 code 和 state
    void onLoginWechatSuccess(HashMap<String, String> params);
    //返回微信授权失败的错误码和错误信息

    void onLoginWechatFailed(int code, String errorMsg);

    void onLoginWechatCancel();
}
