/*
 * Receives WeChat's reply to a login or share request, forwards it to the waiting caller, then
 * closes itself. onCreate builds an IWXAPI from the WX_APPID manifest meta-data and hands it the
 * launching intent, and the SDK then calls onResp on this activity. Login replies go to the static
 * callback stored by WechatLoginUtil.doWechatLogin, and share replies go to the callback held by
 * the WechatUtil singleton, so those must be set before WeChat returns here. Every login or share
 * reply finishes the activity, whatever its error code.
 */
package com.cs.csgamesdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.WechatUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信登录及分享结果回调界面
 */
public class WechatActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI                  iwxapi;
    private String                  appid;
    private static String           TAG = "MicroMsg.WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same WX_APPID key that WechatLoginUtil uses, so both talk to WeChat under one
        // app id.
        appid = (String) CommonUtil.getMetaValueByKey(this, "WX_APPID", "");
        // The false argument turns off the SDK's signature check here, while WechatLoginUtil
        // passes true.
        iwxapi = WXAPIFactory.createWXAPI(this, appid, false);
        // Must run after iwxapi is built; the SDK parses the WeChat result carried in the intent
        // and dispatches it to onReq or onResp on this activity.
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }


    @Override
    public void onResp(BaseResp resp) {
        // Login and share replies are told apart by response class, not by error code.
        if (resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //		ERR_AUTH_DENIED		=  -4 //用户拒绝授权
                    if (WechatLoginUtil.wechatLoginCallback != null) {
                        // The static callback can be null if no login was started in this process,
                        // so each branch checks it before calling.
                        WechatLoginUtil.wechatLoginCallback.onLoginWechatFailed(-4, "用户拒绝授权");
                    }
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //ERR_USER_CANCEL 		= -2 // 用户取消
                    if (WechatLoginUtil.wechatLoginCallback != null) {
                        WechatLoginUtil.wechatLoginCallback.onLoginWechatCancel();
                    }
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    //ERR_OK			= 0 // 成功
                    String code = ((SendAuth.Resp) resp).code;
                    String state = ((SendAuth.Resp) resp).state;

                    // The map carries the one-time auth code and the state string echoed back from
                    // the request (android_app_login when sent by WechatLoginUtil).
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("code", code);
                    params.put("state", state);
                    Log.d("wechat", "auth code received");
                    if (WechatLoginUtil.wechatLoginCallback != null) {
                        WechatLoginUtil.wechatLoginCallback.onLoginWechatSuccess(params);
                    }
                    // finish runs even when no callback is set, so the activity never stays on
                    // screen.
                    this.finish();
                    break;
                // Any other error code closes the activity without calling back, so a waiting
                // caller gets no result.
                default:
                    this.finish();
                    break;
            }


        } else if (resp instanceof SendMessageToWX.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //		ERR_AUTH_DENIED		=  -4 //用户拒绝授权
                    if (WechatUtil.getInstance().getShareCallback() != null) {
                        WechatUtil.getInstance().getShareCallback().onError("用户拒绝授权");
                    }
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //ERR_USER_CANCEL 		= -2 // 用户取消
                    if (WechatUtil.getInstance().getShareCallback() != null) {
                        // Cancellation is reported through onError as well, since ShareCallback
                        // has only a success and an error method.
                        WechatUtil.getInstance().getShareCallback().onError("用户取消");
                    }
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    //ERR_OK			= 0 // 成功
                    //发送成功
                    String openId = ((SendMessageToWX.Resp) resp).openId;
                    String transaction = ((SendMessageToWX.Resp) resp).transaction;
                    String errStr = ((SendMessageToWX.Resp) resp).errStr;

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("openId", openId);
                    params.put("transaction", transaction);
                    Log.d("wechat->openId：" , openId);
                    if (WechatUtil.getInstance().getShareCallback() != null) {
                        WechatUtil.getInstance().getShareCallback().onSuccess();
                    }
                    this.finish();
                    break;
                default:
                    this.finish();
                    break;
            }

        }
    }
}
