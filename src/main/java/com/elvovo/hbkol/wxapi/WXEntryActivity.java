/*
 * Receives WeChat's callback intents, keeps the WeChat account-binding result for itself, and
 * hands every other result to WechatActivity. onCreate and onNewIntent pass the incoming intent to
 * the WeChat API, which calls back into onResp. onResp forwards non-auth responses and sign-in
 * responses (state "android_app_login") unchanged; for a successful auth response it posts the
 * returned code to the bind endpoint. Every path ends with this activity finishing, so it never
 * stays on screen.
 */
package com.elvovo.hbkol.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.wechat.WechatActivity;
import com.cs.csgamesdk.widget.AccountManagerDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the SDK's stored context with "" as default, so this activity
        // relies on the SDK having been initialised first.
        String wechat_id = CommonUtil.getValueFromProAndManif(CSGameSDK.mContext, "wechatAppID", "");
        api = WXAPIFactory.createWXAPI(this, wechat_id, false);
        try {
            Intent intent = getIntent();
            // handleIntent dispatches synchronously to onReq or onResp on this instance; any
            // exception it throws is only logged.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because onResp forwards getIntent() to WechatActivity; without it
        // the older intent would be forwarded instead.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // WeChat answers only this class: sign-in (state android_app_login) and share results
        // belong to WechatActivity, which handles the same intent.
        if (!(resp instanceof SendAuth.Resp) || "android_app_login".equals(((SendAuth.Resp) resp).state)) {
            startActivity(new Intent(getIntent()).setClass(this, WechatActivity.class));
            finish();
            return;
        }
        // A non-zero errCode (cancelled or denied) skips the bind and the activity just finishes.
        if (resp.errCode == 0) {
            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    String code = authResp.code;
                    System.out.println("csgame:" + code);
                    // The bind request carries the stored invite code, the one-time WeChat code
                    // and the SDK access token; missing preferences are sent as empty strings.
                    Map<String, Object> params = new HashMap<>();
                    params.put("user_code", SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_red_bag_invite_code", ""));
                    params.put("wechat_code", code);
                    params.put("access_token", SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "accessToken", ""));
                    CS93GameSDKMasterAsyTask.newInstance().doPost(this, Constant.BIND_WECHAT, params, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String responseString) {
                            // The account manager dialog opens whatever the result; the server's
                            // message is toasted only when its code is not "1". Both use
                            // CSGameSDK.mContext because this activity has already finished.
                            Response response = JSON.parseObject(responseString, Response.class);
                            AccountManagerDialog accountManagerDialog = new AccountManagerDialog(CSGameSDK.mContext);
                            accountManagerDialog.show();
                            if (!response.getCode().equals("1")) {
                                CommonUtil.showToast(CSGameSDK.mContext, response.getMsg());
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
            }
        }
        // Runs straight after the request is queued, without waiting for the HTTP callback.
        finish();
    }

}
