// Stand-in for com.bytedance.sdk.open.aweme.common.model.BaseReq (Douyin open SDK): a request
// sent to the Douyin app. callerLocalEntry names the activity that receives the answer.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {

    public String callerLocalEntry;
}
