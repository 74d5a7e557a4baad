/*
 * Receives the Douyin open SDK's callback intent. onCreate creates the API and passes the launch
 * intent to it with this activity as the handler, and the SDK then calls onResp. onResp sends
 * authorization results to DouyinLoginUtil.onAuthResponse and share-to-contact results to
 * onShareResponse, then closes the activity.
 */
package com.cs.douyinlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinActivity extends Activity implements IApiEventHandler {
    private DouYinOpenApi douYinOpenApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取douYinOpenApi实例
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        // 处理第三方应用发起的请求，和第三方应用收到的请求
        douYinOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    //请求之后的响应
    @Override
    public void onResp(BaseResp baseResp) {
        //授权登录结果
        if (baseResp instanceof Authorization.Response) {
            DouyinLoginUtil.getInstance().onAuthResponse((Authorization.Response) baseResp);

        }
        // This is a separate check, not an else branch, so each response is tested against both
        // types.
        if(baseResp instanceof ShareToContact.Response){
            DouyinLoginUtil.getInstance().onShareResponse((ShareToContact.Response) baseResp);
            Log.e("====DouyinShare=====","error code:"+baseResp.errorCode + " error Msg:"+baseResp.errorMsg);
        }

        // Runs for every response type, including types neither check matches, so the activity
        // closes after any response.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }
}
