/*
 * Wraps the singleton OneKeyLoginManager of the one-key login SDK in three static calls. init sets
 * debug mode and the MA switch, then starts initialization. getPhoneInfo requests phone info.
 * openLoginActivity sets the screen themes, opens the login screen and listens for its actions.
 * Each SDK listener is an anonymous class that relays its code and result to the matching project
 * callback, so results arrive whenever the SDK reports them. The class keeps no state of its own.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

public class OneKeyUtil {
    /**
     * initCallBack may be null; the status is then only logged. code and result reach it exactly
     * as the SDK reported them.
     */
    public static void init(Context context, String appid, boolean debug, OneKeyInitCallBack initCallBack) {
        OneKeyLoginManager.getInstance().setDebug(debug);//开启false关闭调试模式
        OneKeyLoginManager.getInstance().getMaEnable(false);//false关闭MA服务，true为开启
        OneKeyLoginManager.getInstance().init(context, appid, new InitListener() {

            @Override
            public void getInitStatus(int code, String result) {
                if (initCallBack != null) {
                    initCallBack.onInit(code, result);
                }
                Log.e("VVV", "初始化： code==" + code + "   result==" + result);
                System.out.println("Shanyan init success");
            }
        });
    }

    /**
     * callBack must not be null, since it is called without a check when the SDK reports; the
     * status is passed on unchanged.
     */
    public static void getPhoneInfo(GetPhoneCallBack callBack) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {

            @Override
            public void getPhoneInfoStatus(int code, String result) {
                callBack.GetPhoneCallBack(code, result);
            }
        });
    }

    /**
     * ConfigUtils builds the dialog and landscape theme configs from the same arguments and the
     * application context, and callBack is passed into both as well as receiving the open and
     * login statuses below; both themes are set before openLoginAuth opens the screen.
     */
    public static void openLoginActivity(Context context, String sdkplatform, String pricacy, String protocal, boolean check, boolean closeRegist, boolean showWechat, boolean showDouyin, OneKeyLoginCallBack callBack) {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getDialogUiConfig(context.getApplicationContext(), sdkplatform, pricacy, protocal, check, closeRegist, showWechat, showDouyin, callBack),
                ConfigUtils.getLandscapeUi(context.getApplicationContext(), sdkplatform, pricacy, protocal, check, closeRegist, showWechat, showDouyin, callBack));
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {

            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                callBack.getOpenLoginAuthStatus(code, result);
            }

        }, new OneKeyLoginListener() {

            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                callBack.getOneKeyLoginStatus(code, result);
            }

        });
        // Registered after openLoginAuth. Only type 2 actions are relayed: code 0 gives
        // onCheck(false) and any other code gives onCheck(true), so code 1 gives onCheck(true).
        // Other types are dropped.
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int type, int code, String message) {
                if (type == 2) {
                    if (code == 0) {
                        callBack.onCheck(false);
                    } else {
                        callBack.onCheck(true);
                    }
                }
            }
        });
    }
}
