/*
 * Starts a WeChat login, either through the installed WeChat app or through a QR code dialog, and
 * keeps in static fields what WechatActivity needs later. doWechatLogin stores the result
 * callback, builds and registers the IWXAPI, and registers a receiver that registers the app id
 * again when WeChat sends its refresh broadcast. Since the state is static, each new login
 * replaces the previous callback and api.
 */
package com.cs.csgamesdk.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cs.csgamesdk.dialog.QRLoginDialog;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CommonUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatLoginUtil {
    private static String appid;
    public static IWXAPI api;
    public static WechatLoginCallback wechatLoginCallback;
    /**
     * Does nothing until a login has created api.
     */
    private static BroadcastReceiver broReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (api != null) {
                api.registerApp(appid);
            }
        }
    };

    /**
     * 微信登录
     */
    public static void doWechatLogin(Context context, boolean isQrCode, CSCallback<LoginResponse> loginCallback, WechatLoginCallback callback) {
        // Stored before the request is sent, so WechatActivity finds it when WeChat replies.
        wechatLoginCallback = callback;
        appid = (String) CommonUtil.getMetaValueByKey(context, "WX_APPID", "");

        api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);

        // Runs on every login call with the same receiver instance.
        context.registerReceiver(broReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        // send oauth request
        if (api.isWXAppInstalled() && !isQrCode) {
            // Native authorisation happens only when WeChat is installed and a QR code was not
            // asked for.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "android_app_login";
            api.sendReq(req);
        } else {
            // 未安装微信或要求扫码时，显示二维码登录
            QRLoginDialog qrLoginDialog = new QRLoginDialog(context);
            // QR logins report through loginCallback, not through wechatLoginCallback.
            qrLoginDialog.setLoginCallback(loginCallback);
            qrLoginDialog.show();
        }
    }

    public static boolean isWXInstalled() {
        // api is null until doWechatLogin has run, so calling this first throws a
        // NullPointerException.
        return api.isWXAppInstalled();
    }


    public static void unRegisterReceiver(Context context) {
        if (context != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered;
                // it is caught here, so a repeated or early call only logs it.
                context.unregisterReceiver(broReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
