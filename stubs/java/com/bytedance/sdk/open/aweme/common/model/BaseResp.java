// Stand-in for com.bytedance.sdk.open.aweme.common.model.BaseResp (Douyin open SDK): the answer
// the Douyin app hands back. errorCode 0 is success, -2 is a cancel by the user.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {

    public static final int ERROR_CODE_OK = 0;
    public static final int ERROR_CODE_CANCEL = -2;

    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == ERROR_CODE_OK;
    }

    public boolean isCancel() {
        return errorCode == ERROR_CODE_CANCEL;
    }
}
