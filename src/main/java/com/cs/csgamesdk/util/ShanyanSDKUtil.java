/*
 * Runs a phone one-key login flow and reports each stage to ReportCenterManager. init reads the
 * server privacy data and sets the shared OPEN flag, which getPhoneInfo requires, so init must run
 * first. getPhoneInfo records under "cs_has_sim" whether the returned code was 1022.
 * openLoginActivity shows a progress dialog, opens the auth page with protocol links and the saved
 * checkbox state, then sends each page callback to a login dialog, a server login through
 * LoginManager, or a WeChat or Douyin login, all ending in the caller's CSCallback. getProperties
 * reads and decrypts one value from the sdk.properties asset.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.auth.AuthActivity;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.cs.csgamesdk.dialog.AbsDialog;
import com.cs.csgamesdk.dialog.LoginDialogTest;
import com.cs.csgamesdk.dialog.MobileLoginDialog;
import com.cs.csgamesdk.dialog.RegisterDialog;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.login.LoginManager;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.wechat.WechatLoginCallback;
import com.cs.csgamesdk.wechat.WechatLoginUtil;
import com.cs.csgamesdk.widget.ProgressDialog;
import com.cs.douyinlogin.DouyinLoginCallback;
import com.cs.douyinlogin.DouyinLoginUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanSDKUtil {
    /**
     * Last checkbox value passed to onCheck; it is also persisted through SpConfig so the next
     * openLoginActivity call passes the same state to the page.
     */
    private static boolean checkboxState = false;
    /**
     * Shared between openLoginActivity, which creates and shows it, and getOpenLoginAuthStatus,
     * which dismisses it on both success and failure.
     */
    private static ProgressDialog progressDialog;
    /**
     * Written only by init: false until init runs, and false again when the server config disables
     * the feature, in which case getPhoneInfo does nothing.
     */
    public static boolean OPEN = false;

    public static void init(final Context context) {
        String appid = "YOUR_SHANYAN_APP_ID";
        String quick_mobile_close = null;
        // Without loaded server privacy data quick_mobile_close stays null, which counts as
        // enabled.
        if (PrivacyBean.getInstance().getData() != null) {
            quick_mobile_close = PrivacyBean.getInstance().getData().getQuick_mobile_close();
        }
        // Only the exact string "1" disables the feature; null, "0" or any other value falls
        // through to initialisation.
        if (quick_mobile_close != null && quick_mobile_close.equals("1")) {
            Log.e("stat", "Shanyan close ");
            OPEN = false;
            return;
        }
        Log.e("stat", "Shanyan init open");
        OPEN = true;
        // The callback reports on every result code, not only on success; resultCode carries the
        // code as text, so 1000 is sent as "1000".
        OneKeyUtil.init(context, appid, true, new OneKeyInitCallBack() {
            @Override
            public void onInit(int code, String result) {
                Log.e("VVV", "初始化： code==" + code + "   result==" + result);
                System.out.println("Shanyan init success");
                Map<String,Object> param = new HashMap<>();
                param.put("resultCode",code+"");
                // The message is URL-encoded before it is reported. A non-empty result that is not
                // valid JSON is reported without a message.
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        param.put("message", URLEncoder.encode(jsonObject.optString("message")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ReportCenterManager.getInstance().reportEvent(new EventItem(1003,"onkey_init",0,"","",true),param);
            }
        });
    }

    public static void getPhoneInfo(Context context) {
        // With OPEN false nothing runs and no callback fires, so any earlier "cs_has_sim" value is
        // left unchanged.
        if (OPEN) {
            OneKeyUtil.getPhoneInfo(new GetPhoneCallBack() {
                @Override
                public void GetPhoneCallBack(int code, String result) {
                    Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                    Map<String,Object> param = new HashMap<>();
                    param.put("resultCode",code+"");
                    if(!TextUtils.isEmpty(result)){
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            param.put("message", URLEncoder.encode(jsonObject.optString("message")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Same report shape as init, with a different event id and name; the message
                    // is added only when result parses as JSON.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(1002,"getPhone",0,"","",true),param);
                    // Stores true only for code 1022; every other code, failures included, stores
                    // false and overwrites an earlier true.
                    SharedPreferenceUtil.savePreference(context, "cs_has_sim",
                            1022 == code);
                }
            });
        }
    }

    public static void openLoginActivity(final Context context, final CSCallback<LoginResponse> mCallback) {
        // Needs a live Activity: if context resolves to none, or it is finishing or destroyed, the
        // method returns before any dialog appears and mCallback is never called.
        Activity activity = ScreenUtils.getInstance().getForActivity(context);
        if (activity == null) return;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // Shown until getOpenLoginAuthStatus reports whether the auth page opened; both of its
        // branches dismiss it.
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        progressDialog.setProgressDialogTitle("加载中...");
        // Reads build config key "capr"; only "1" enables it, and getOneKeyLoginStatus reads it
        // again to pick its fallback dialog.
        boolean showVisitorLogin = "1".equals(DevicesUtil.loadGradleConfig(context, "capr"));
        boolean hasServerData = PrivacyBean.getInstance().getData() != null;
        String serverProtocol;
        String privacyProtocol;
        // Server-provided links win whenever PrivacyBean has data; the fixed URLs are used only
        // when no server data is loaded.
        if (hasServerData) {
            serverProtocol = PrivacyBean.getInstance().getData().getUserProtocol();
            privacyProtocol = PrivacyBean.getInstance().getData().getPrivateProtocol();
        } else {
            serverProtocol = "https://m.sdkvendor.example/companyImformation/";
            privacyProtocol = "https://m.sdkvendor.example/privacyAgreement/";
        }
        // Passes the checkbox state that onCheck last stored, plus the visitor, WeChat and Douyin
        // flags taken from build config and CSGameSDK.
        OneKeyUtil.openLoginActivity(context,
                "示例平台",
                privacyProtocol,
                serverProtocol,
                SpConfig.getProtocolState(context),
                showVisitorLogin,
                CSGameSDK.hasWechatLogin,
                CSGameSDK.hasDouyinLogin,
                new OneKeyLoginCallBack() {
                    @Override
                    public void onCheck(boolean mIsChecked) {
                        // Every toggle is saved at once, so closing the page without logging in
                        // still keeps the user's last choice for the next call.
                        checkboxState = mIsChecked;
                        SpConfig.storeProtocolState(context, checkboxState);
                    }

                    @Override
                    public void getOpenLoginAuthStatus(int _code, String _result) {
                        // Code 1000 is the branch that logs a successful page launch and reports
                        // login_popup; any other code falls back to MobileLoginDialog so the user
                        // still has a way to log in.
                        if (1000 == _code) {
                            Log.e("VVV", "拉起授权页成功： _code==" + _code + "   _result==" + _result);
                            ReportCenterManager.getInstance().reportEvent(new EventItem(422, "login_popup", 0, "", "一键登录", true), null);
                            if (progressDialog != null) progressDialog.dismiss();
                        } else {
                            Log.e("VVV", "拉起授权页失败： _code==" + _code + "   _result==" + _result);
                            if (progressDialog != null) progressDialog.dismiss();
                            MobileLoginDialog mobileLogin = new MobileLoginDialog(CSGameSDK.mContext);
                            mobileLogin.setLoginCallback(mCallback);
                            mobileLogin.show();
                        }
                    }

                    @Override
                    public void getOneKeyLoginStatus(int _code, String _result) {
                        // Code 1011 is the branch that logs the user leaving the auth page: with
                        // capr "1" the phone login dialog opens, otherwise the register dialog.
                        if (1011 == _code) {
                            boolean showVisitorLogin = "1".equals(DevicesUtil.loadGradleConfig(context, "capr"));
                            if (showVisitorLogin) {
                                MobileLoginDialog mobileLogin = new MobileLoginDialog(CSGameSDK.mContext);
                                mobileLogin.setLoginCallback(mCallback);
                                mobileLogin.show();
                            } else {
                                RegisterDialog registerLogin = new RegisterDialog(CSGameSDK.mContext);
                                registerLogin.setLoginCallback(mCallback);
                                registerLogin.show();
                            }
                            Log.e("VVV", "用户点击授权页返回： _code==" + _code + "   _result==" + _result);
                        } else if (1000 == _code) {
                            Log.e("VVV", "用户点击登录获取token成功： _code==" + _code);
                            // token stays "" when _result is not JSON, and optString also gives ""
                            // when the key is absent; the server login below still runs with that
                            // empty token.
                            String token = "";
                            try {
                                token = new JSONObject(_result).optString("token");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Map<String, Object> map = new HashMap<>();
                            map.put("nickname", "");
                            map.put("login_type", "一键授权");
                            map.put("phone", "");
                            ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", "手机一键登录", true),
                                    map);
                            LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                            // Hands mCallback to LoginManager, so the login result reaches the
                            // caller from there rather than from this class.
                            loginManager.login(CSGameSDK.mContext, "", token, 2, mCallback);
                        } else {
                            // Any other code is only logged; mCallback is not invoked on this
                            // path.
                            Log.e("VVV", "用户点击登录获取token失败： _code==" + _code + "   _result==" + _result);
                        }
                    }

                    @Override
                    public void onOtherClick() {
                        AppUtil.appBehavior("2", "点手机登录", "");
                        MobileLoginDialog mobileLogin = new MobileLoginDialog(CSGameSDK.mContext);
                        mobileLogin.setLoginCallback(mCallback);
                        // Pushes AuthActivity onto the shared LoginUtils page stack before showing
                        // the phone dialog; the peek that follows returns that class, which gets
                        // logged.
                        LoginUtils.pushPage(AuthActivity.class);
                        Class<?> previousPage = LoginUtils.peekPage();
                        Log.e("previousPage","auth-previousPage: "+ previousPage.getName());
                        mobileLogin.show();
                    }

                    @Override
                    public void onLoginClick() {
                        AppUtil.appBehavior("6", "点已有账号", "");
                        LoginDialogTest loginDialog = new LoginDialogTest(CSGameSDK.mContext);
                        loginDialog.setLoginCallback(mCallback);
                        loginDialog.show();
                    }

                    @Override
                    public void onRegistClick() {
                        AppUtil.appBehavior("6", "点账号注册", "");
                        RegisterDialog registerLogin = new RegisterDialog(CSGameSDK.mContext);
                        registerLogin.setLoginCallback(mCallback);
                        registerLogin.show();
                    }

                    @Override
                    public void onKefuClick() {
                        // 打开客服
                        Intent intent = new Intent(context, CSServerActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onBackClick() {
                        // Only a popped class that extends AbsDialog is reopened. It is built by
                        // reflection through its (Context) constructor; if that constructor is
                        // missing or throws, the exception is caught and no dialog opens. The auth
                        // page is finished in every case.
                        Class<?> previousPage = LoginUtils.popPage();
                        if(previousPage!=null && AbsDialog.class.isAssignableFrom(previousPage)){
                            try {
                                AbsDialog dialog = (AbsDialog) previousPage.getConstructor(Context.class).newInstance(context);
                                Log.e("previousPage","config-previousPage: "+previousPage.getName());
                                if(mCallback!=null){
                                    dialog.setLoginCallback(mCallback);
                                }
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    }

                    @Override
                    public void onWechatDouyinClick(int loginType) {
                        String loginTypeTip;
                        // 0 is labelled WeChat login and 1 WeChat QR-code login; any other value
                        // gets the Douyin label.
                        if (loginType == 0) {
                            loginTypeTip = "微信登录";
                        } else if (loginType == 1) {
                            loginTypeTip = "微信二维码登录";
                        } else {
                            loginTypeTip = "抖音登录";
                        }
                        AppUtil.appBehavior("1", "点" + loginTypeTip, "");
                        Map<String, Object> map = new HashMap<>();
                        map.put("nickname", "");
                        map.put("login_type", loginTypeTip);
                        map.put("phone", "");
                        // The click is reported before any login starts, so cancelled and failed
                        // attempts are counted too.
                        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", loginTypeTip, true), map);
                        if (loginType == 2) {
                            // Douyin login needs an Activity; if none resolves, the method returns
                            // and mCallback is never called.
                            Activity mAct = ScreenUtils.getInstance().getForActivity(context);
                            if (mAct == null) return;
                            DouyinLoginUtil.getInstance().login(mAct, new DouyinLoginCallback() {
                                @Override
                                public void onLoginDouyinSuccess(HashMap<String, String> infos) {
                                    LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                                    loginManager.thirdPartyLogin(infos, "douyin", mCallback);
                                }

                                @Override
                                public void onLoginDouyinCancel() {
                                    // A cancel is reported to the caller as code -1 with a fixed
                                    // message.
                                    if (mCallback != null) mCallback.onFailure(-1, "抖音登录取消");
                                }

                                @Override
                                public void onLoginDouyinFailed(int code, String msg) {
                                    if (mCallback != null) mCallback.onFailure(code, msg);
                                }
                            });
                            // Ends here so a Douyin attempt does not also start a WeChat login
                            // below.
                            return;
                        }
                        // Only loginType 1 asks for the QR-code variant.
                        boolean isQrCode = loginType == 1;
                        WechatLoginUtil.doWechatLogin(context, isQrCode, mCallback, new WechatLoginCallback() {
                            @Override
                            public void onLoginWechatSuccess(HashMap<String, String> infos) {
                                LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                                loginManager.thirdPartyLogin(infos, "wx", mCallback);
                                // Unlike the Douyin path, WeChat success also pushes AuthActivity
                                // onto the LoginUtils page stack after starting the server login.
                                LoginUtils.pushPage(AuthActivity.class);
                            }

                            @Override
                            public void onLoginWechatCancel() {
                                if (mCallback != null) mCallback.onFailure(-1, "微信登录取消");
                            }

                            @Override
                            public void onLoginWechatFailed(int code, String msg) {
                                if (mCallback != null) mCallback.onFailure(code, msg);
                            }
                        });
                    }
                });
    }

    /**
     * The asset is opened and parsed again on each call. The method returns null when the key is
     * absent or blank, or when any IOException occurs; otherwise it returns DecryptUtil.decrypt of
     * the trimmed value.
     */
    public static String getProperties(Context ctx, String key) {
        Properties pro = new Properties();
        try {
            InputStream is = ctx.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
            // Trim comes before the emptiness check, so a value of only spaces also yields null.
            if (TextUtils.isEmpty(pro.getProperty(key, "").trim())) return null;
            String result = DecryptUtil.decrypt(pro.getProperty(key, "").trim());
            return result;
        } catch (IOException e) {
            return null;
        }
    }
}
