/*
 * Runs the SDK login: login() chooses a credential set from the requested type and the login type
 * saved in preferences, adds device details, posts the request and then either hands the reply to
 * LoginSuccessHandler or reports the failure to the caller and to the SDK-wide callback.
 * thirdPartyLogin() builds a WeChat or Douyin request and sends it through LoginRepository,
 * sharing the same success handler. The login flags are instance state that login() resets, the
 * switch sets, and reportAction, reportActionRes and the response callback read afterwards, so
 * they describe only the most recent call. Each attempt that reaches the network sends a start
 * event and a result event to ReportCenterManager.
 */
package com.cs.csgamesdk.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.dialog.MobileLoginDialog;
import com.cs.csgamesdk.dialog.SingleLoginDialog;
import com.cs.csgamesdk.dialog.WechatLoginDialog;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Base64;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.LoginUtils;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.report.center.TrackingUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Used by collectDeviceInfo; inside login() the context parameter shadows this field, so
     * preferences, toasts and dialogs there use the caller's context.
     */
    private final Context context;
    private final LoginRepository repository;
    private final LoginSuccessHandler successHandler;
    /**
     * Set per call by login(): isMobileLoginbyToken when a saved mobile access token is sent,
     * isMobileLogin for loginType 1, isLocalMobileLogin for loginType 2.
     */
    private boolean isMobileLoginbyToken = false;
    private boolean isMobileLogin = false;
    private boolean isLocalMobileLogin = false;
    /**
     * Not reset by login(); it changes only when a successful response arrives, taking true when
     * is_register is 1, so a later failure still sees the value from the last success.
     */
    private boolean isRegister = false;

    /**
     * The repository and success handler are bound to the same context as this manager.
     */
    public LoginManager(Context context) {
        this.context = context;
        this.repository = new LoginRepository(context);
        this.successHandler = new LoginSuccessHandler(context);
    }

    /**
     * loginType 1 sends a phone number with a captcha, 2 sends a channel token passed in password,
     * 3 reuses the saved access token, and any other value sends userName and password.
     */
    public void login(final Context context, final String userName, final String password, int loginType, final CSCallback<LoginResponse> callback) {
        // The flags outlive each call, so they are cleared first; otherwise a type chosen by an
        // earlier call would steer this request and its events.
        isMobileLoginbyToken = false;
        isMobileLogin = false;
        isLocalMobileLogin = false;

        // With no connection the method stops here with no request and no event; type 2 reopens
        // the mobile login dialog so the user can try again.
        if (!NetWorkUtil.isConnected(context)) {
            CommonUtil.showToast(context, "网络请求失败，请检查网络!");
            if (loginType == 2) {
                LoginUtils.getInstance().showMobileLoginDialog(context, callback);
            }
            return;
        }

        // singleType only matters further down, where it decides which dialog opens when a WeChat,
        // Douyin or password login has no saved token.
        int singleType = CommonUtil.getSingleLoginType(context);
        String lastLoginType = (String) SharedPreferenceUtil.getPreference(context, LoginConfig.KEY_LOGIN_TYPE, "");

        switch (loginType) {
            case 1:
                isMobileLogin = true;
                break;
            case 2:
                isLocalMobileLogin = true;
                break;
            case 3:
                // The flags are already false from the reset above, so type 3 leaves the saved
                // login type untouched and the branch below is chosen by that saved type.
                if ("password".equals(lastLoginType)) {
                    isLocalMobileLogin = false;
                    isMobileLogin = false;
                }
                break;
            default:
                isLocalMobileLogin = false;
                isMobileLogin = false;
                // Overwriting the saved type forces the username and password branch below; for
                // example, loginType 0 with "wechat" saved becomes "password", so the WeChat token
                // branch is skipped.
                SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_LOGIN_TYPE, LoginConfig.PASSWORD);
                break;
        }

        Map<String, Object> params = new HashMap<>();
        // Read after the switch so that a value written by the default case is seen here.
        String login_type = (String) SharedPreferenceUtil.getPreference(context, LoginConfig.KEY_LOGIN_TYPE, "");
        String access_token = (String) SharedPreferenceUtil.getPreference(context, LoginConfig.KEY_ACCESS_TOKEN, "");

        // Types 1 and 2 always take this branch; the token sub-branch is reached only with
        // loginType 3 and "mobile" saved.
        if (isLocalMobileLogin || isMobileLogin || LoginConfig.MOBILE.equals(login_type)) {
            if (isLocalMobileLogin) {
                params.put("channel_token", password);
                params.put("channel", "shanyan");
                params.put("reg_client_mode", "2");
            } else if (isMobileLogin) {
                params.put(LoginConfig.MOBILE, userName);
                params.put("captcha_code", password);
                params.put("uuid", UUID.randomUUID().toString());
                params.put("reg_client_mode", "0");
            } else {
                // Without a saved token there is nothing to send, so the mobile login dialog takes
                // over with the same callback, and the method returns before any event or request.
                if (TextUtils.isEmpty(access_token)) {
                    FloatMenuManager.getInstance().hideFloatMenu();
                    SharedPreferenceUtil.savePreference(context, "fromLogout", "true");
                    MobileLoginDialog dialog = new MobileLoginDialog(context);
                    dialog.setLoginCallback(callback);
                    dialog.show();
                    return;
                }
                params.put("access_token", access_token);
                isMobileLoginbyToken = true;
            }
            // Saved before the server answers, so a later type 3 call takes the mobile token
            // branch.
            SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_LOGIN_TYPE, LoginConfig.MOBILE);
        } else if (LoginConfig.WECHAT.equals(login_type) || LoginConfig.DOUYIN.equals(login_type) || 
                  (LoginConfig.PASSWORD.equals(login_type) && loginType == 3)) {
            if (TextUtils.isEmpty(access_token)) {
                FloatMenuManager.getInstance().hideFloatMenu();
                SharedPreferenceUtil.savePreference(context, "fromLogout", "true");
                // Only singleType 1, 2, 4 and 5 open a dialog; for any other value the request
                // goes out with an empty access_token.
                if (singleType == 1 || singleType == 2) {
                    SingleLoginDialog dialog = new SingleLoginDialog(context);
                    dialog.setLoginCallback(callback);
                    dialog.show();
                    return;
                } else if (singleType == 4 || singleType == 5) {
                    WechatLoginDialog dialog = new WechatLoginDialog(context);
                    dialog.setLoginCallback(callback);
                    dialog.show();
                    return;
                }
            }
            params.put("access_token", access_token);
        } else {
            params.put("username", userName);
            try {
                // UTF-8 is a charset every Java platform must support, so the raw-password
                // fallback below is not expected to run.
                params.put("password", URLEncoder.encode(password, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                params.put("password", password);
            }
            params.put("reg_client_mode", "1");
            SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_LOGIN_TYPE, LoginConfig.PASSWORD);
        }

        // Placed after all early returns, so the dialog and offline paths send no start event; it
        // must come after the switch because it reads the flags.
        reportAction(userName);
        params.putAll(collectDeviceInfo());

        Map<String, Object> paramsNew = new HashMap<>();
        String reqUrl;

        // The channel-token login posts the plain map to its own endpoint; every other type
        // serialises the map with HttpUtil.prepareParam, RSA-encrypts it into a single "data"
        // field and adds a timestamp.
        if (isLocalMobileLogin) {
            reqUrl = Constant.LOCAL_MOBILE_LOGIN;
            paramsNew = params;
        } else {
            reqUrl = Constant.LOGIN;
            String paramStr = HttpUtil.prepareParam(params);
            paramsNew.put("data", RsaTool.encrypt(paramStr));
            paramsNew.put("timestamp", System.currentTimeMillis() + "");
        }

        // Effectively final copy so the anonymous callback can capture it; the success handler
        // receives this unencrypted map, not the encrypted one.
        Map<String, Object> finalParams = params;
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, reqUrl, paramsNew, "正在登录...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // These three checks cover a null reply, a body that is not a JSON object and a
                // body that fails to parse; each shows a toast and sends a failed result event
                // with the body as message, and none of them calls the caller's callback.
                if (response == null) {
                    Toast.makeText(context, "网络出错请稍后重试", Toast.LENGTH_LONG).show();
                    reportActionRes(userName, 1, "", "登录返回结果集为空");
                    return;
                }

                if (!response.startsWith("{")) {
                    Toast.makeText(context, "网络出错请稍后重试", Toast.LENGTH_LONG).show();
                    reportActionRes(userName, 1, "", response);
                    return;
                }

                LoginResponse data;
                try {
                    data = JSON.parseObject(response, LoginResponse.class);
                } catch (RuntimeException e) {
                    data = null;
                }
                if (data == null) {
                    Toast.makeText(context, "网络出错请稍后重试", Toast.LENGTH_LONG).show();
                    reportActionRes(userName, 1, "", response);
                    return;
                }

                // The shared LoginResponse instance is updated before the code is checked, so a
                // failed reply also replaces its data.
                LoginResponse.getInstance().setData(data.getData());

                if (data.getCode().equals(LoginConfig.SUCCESS_CODE)) {
                    isRegister = data.getData().getIs_register() == 1;
                    // Read back from preferences so the success handler sees the type saved above,
                    // or the saved WeChat, Douyin or password type on the token branch.
                    String loginTypeS = (String) SharedPreferenceUtil.getPreference(context, LoginConfig.KEY_LOGIN_TYPE, "");
                    LoginSuccessHandler.LoginSuccessParams params1 = new LoginSuccessHandler.LoginSuccessParams(loginTypeS,
                            password, finalParams, isMobileLogin, isLocalMobileLogin, isMobileLoginbyToken, userName, loginType, callback);
                    successHandler.handleLoginSuccess(data, params1);
                } else {
                    if (callback != null) {
                        // For ACCOUNT_CANCEL_CODE or "0" the account is switched, unless a login
                        // dialog is already open, before the failure is passed on.
                        if (data.getCode().equals(LoginConfig.ACCOUNT_CANCEL_CODE) || data.getCode().equals("0")) {
                            if (!LoginUtils.getInstance().isLoginDialogShowing()) {
                                LoginTools.getInstance().switchAccounts();
                            }
                        }
                        // Integer.valueOf requires the code to be numeric on this path.
                        callback.onFailure(Integer.valueOf(data.getCode()), data.getMsg());
                        
                        if (loginType == 2) {
                            LoginUtils.getInstance().showMobileLoginDialog(context, callback);
                        }
                    }

                    // isRegister here is the value kept from the last successful response of this
                    // instance.
                    if (isRegister && CSGameSDK.loginResponseCSCallback != null) {
                        CSGameSDK.loginResponseCSCallback.onFailure(Integer.valueOf(data.getCode()), data.getMsg());
                    }
                }

                int getMapCode;
                // 0 for success and 1 for failure, matching the status used by the result events.
                int getCode = data.getCode().equals(LoginConfig.SUCCESS_CODE) ? 0 : 1;

                if (getCode != 0) {
                    // On the token path only TOKEN_EXPIRED_CODE produces a toast, and it resets
                    // the saved type to PASSWORD so the next call no longer takes the mobile token
                    // branch; other failure codes on that path show nothing.
                    if (isMobileLoginbyToken) {
                        if (data.getCode().equals(LoginConfig.TOKEN_EXPIRED_CODE)) {
                            Toast.makeText(context, TextUtils.isEmpty(data.getMsg()) ? "您的登录信息已过期，请重新登录。" : data.getMsg(), Toast.LENGTH_LONG).show();
                            SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_LOGIN_TYPE, LoginConfig.PASSWORD);
                        }
                    } else {
                        CommonUtil.showMessage(context, data.getMsg());
                    }
                }

                String eid;
                // Same selection as reportActionRes: each result event pairs with the start event
                // reportAction sent for this type.
                if (isMobileLogin) {
                    eid = "mobile_login_login_result";
                    getMapCode = 195;
                } else if (isLocalMobileLogin) {
                    eid = "mobile_authority_login_result";
                    getMapCode = 393;
                } else {
                    eid = "account_login_login_result";
                    getMapCode = 207;
                }

                Map<String, Object> tMap = new TreeMap<>();
                // Prefers the SDK-wide userName when it is non-empty and falls back to the name
                // passed to login().
                tMap.put("username", TextUtils.isEmpty(CSGameSDK.userName) ? userName : CSGameSDK.userName);
                if (!TextUtils.isEmpty(CSGameSDK.user_id)) {
                    tMap.put("user_id", CSGameSDK.user_id);
                }
                tMap.put("isMobileLogin", isMobileLogin + "");
                tMap.put("isMobileLoginbyToken", isMobileLoginbyToken + "");
                String referer = data.getData() != null ? data.getData().getReferer() : "";
                // The last field carries the user name on success and "name:body" on failure; for
                // example user1 with body {"code":"0"} gives user1:{"code":"0"}.
                ReportCenterManager.getInstance().reportEvent(new EventItem(getMapCode, eid, getCode, 
                    referer, getCode == 0 ? userName : (userName + ":" + response), true), tMap);
            }

            @Override
            public void onCancel() {
                // 取消请求
            }
        });
    }

    /**
     * Sends the start event with status 0 and an empty referer; the event id and code depend on
     * the flags, so it must run after login() has set them.
     */
    private void reportAction(String userName) {
        String eid;
        int getMapCode;

        if (isMobileLogin) {
            eid = "mobile_login_login";
            getMapCode = 194;
        } else if (isLocalMobileLogin) {
            eid = "mobile_authority_login";
            getMapCode = 392;
        } else {
            eid = "account_login_login";
            getMapCode = 206;
        }

        Map<String, Object> tMap = new TreeMap<>();
        tMap.put("username", userName);
        if (!TextUtils.isEmpty(CSGameSDK.user_id)) {
            tMap.put("user_id", CSGameSDK.user_id);
        }
        tMap.put("isMobileLogin", isMobileLogin + "");
        tMap.put("isMobileLoginbyToken", isMobileLoginbyToken + "");
        ReportCenterManager.getInstance().reportEvent(new EventItem(getMapCode, eid, 0, "", userName, true), tMap);
    }

    /**
     * Used by login() for replies that never reach the response code check; the message joins the
     * user name only when getCode is not 0.
     */
    private void reportActionRes(String userName, int getCode, String getReferer, String getMsg) {
        String eid;
        int getMapCode;

        if (isMobileLogin) {
            eid = "mobile_login_login_result";
            getMapCode = 195;
        } else if (isLocalMobileLogin) {
            eid = "mobile_authority_login_result";
            getMapCode = 393;
        } else {
            eid = "account_login_login_result";
            getMapCode = 207;
        }

        Map<String, Object> tMap = new TreeMap<>();
        tMap.put("username", userName);
        if (!TextUtils.isEmpty(CSGameSDK.user_id)) {
            tMap.put("user_id", CSGameSDK.user_id);
        }
        tMap.put("isMobileLogin", isMobileLogin + "");
        tMap.put("isMobileLoginbyToken", isMobileLoginbyToken + "");
        ReportCenterManager.getInstance().reportEvent(new EventItem(getMapCode, eid, getCode, getReferer,
            getCode == 0 ? userName : (userName + ":" + getMsg), true), tMap);
    }

    /**
     * Any channelCode other than "wx" is treated as Douyin. Unlike login(), this path does not
     * check the network or change the flags.
     */
    public void thirdPartyLogin(Map<String, String> paramsMap, String channelCode, CSCallback<LoginResponse> callback) {
        String loginType = "wx".equals(channelCode) ? LoginConfig.WECHAT : LoginConfig.DOUYIN;
        
        String eid = "wechat".equals(loginType) ? "wechat_login" : "douyin_login";
        ReportCenterManager.getInstance().reportEvent(new EventItem(404, eid, 0, "", "", true), null);

        Map<String, Object> params = buildThirdPartyParams(paramsMap, channelCode);
        
        repository.thirdPartyLogin(params, new LoginRepository.LoginCallback() {
            @Override
            public void onSuccess(LoginResponse response) {
                // The success handler receives the third-party type, an empty password, the
                // unencrypted params, all flags false, the user name from the response data and
                // loginType -1.
                LoginSuccessHandler.LoginSuccessParams successParams = new LoginSuccessHandler.LoginSuccessParams(
                        loginType, "", params, false, false, false, 
                        response.getData() != null ? response.getData().getUsername() : "", 
                        -1, callback);
                successHandler.handleLoginSuccess(response, successParams);
            }

            @Override
            public void onFailure(String code, String message) {
                // Sends the result event with status 1 and the server message.
                String eid = "wechat".equals(loginType) ? "wechat_login_result" : "douyin_login_result";
                ReportCenterManager.getInstance().reportEvent(new EventItem(405, eid, 1, "", message, true), null);
                if (callback != null) {
                    // Codes from LoginRepository are strings, and "-1" marks its own errors; a
                    // code that is not numeric is passed on as -1 to both the caller and the
                    // SDK-wide callback.
                    try {
                        callback.onFailure(Integer.valueOf(code), message);
                    } catch (NumberFormatException e) {
                        callback.onFailure(-1, message);
                    }
                }
                if (CSGameSDK.loginResponseCSCallback != null) {
                    try {
                        CSGameSDK.loginResponseCSCallback.onFailure(Integer.valueOf(code), message);
                    } catch (NumberFormatException e) {
                        CSGameSDK.loginResponseCSCallback.onFailure(-1, message);
                    }
                }
            }
        });
    }

    /**
     * reg_client_mode is 4 for "wx" when the map has a "state" key, 3 for "wx" without it, and 5
     * for every other channel.
     */
    private Map<String, Object> buildThirdPartyParams(Map<String, String> paramsMap, String channelCode) {
        Map<String, Object> params = new HashMap<>();

        if ("wx".equals(channelCode)) {
            if (paramsMap.containsKey("state")) {
                params.put("reg_client_mode", "4");
            } else {
                params.put("reg_client_mode", "3");
            }
        } else {
            params.put("reg_client_mode", "5");
        }

        String loginData = getJsonToken(paramsMap);
        // The whole caller map goes to the server as one Base64 string of its JSON form.
        params.put("params", Base64.encode(loginData.getBytes()));
        params.put("channel_code", channelCode);
        params.put("session", "1");
        params.put("referer_param", "");
        params.put("uuid", UUID.randomUUID().toString());
        params.put("ad_param", "");
        params.putAll(collectDeviceInfo());

        return params;
    }

    /**
     * Builds the device fields merged into every login request.
     */
    private Map<String, Object> collectDeviceInfo() {
        Map<String, Object> deviceInfo = new HashMap<>();
        String imei = DeviceManager.getInstance().getImei(context);
        // An empty IMEI falls back to UniqueIDUtil, so device_imei is filled even when the IMEI
        // cannot be read.
        if (TextUtils.isEmpty(imei)) {
            imei = UniqueIDUtil.getUniqueId(context);
        }
        deviceInfo.put("device_imei", imei);
        deviceInfo.put("device_oaid", DeviceManager.getInstance().getOaid());
        deviceInfo.put("platform", "3");
        deviceInfo.put("device_os", "Android " + Build.VERSION.RELEASE);
        deviceInfo.put("device_brand", DevicesUtil.getBrand());
        deviceInfo.put("device_model", Build.MODEL);
        deviceInfo.put("device_network", NetWorkUtil.getNetworkType(context));
        deviceInfo.put("sdk_version", "1.1.2");
        deviceInfo.put("package_name", DevicesUtil.getPackgeName(context));
        deviceInfo.put("androidid", TrackingUtil.getInstance().getAndroidId(context));
        // When the OAID is empty, the literal "29" is passed to getDeviceId in its place.
        deviceInfo.put("device_id", TrackingUtil.getInstance().getDeviceId(
            TextUtils.isEmpty(DeviceManager.getInstance().getOaid()) ? "29" : DeviceManager.getInstance().getOaid()));

        // referer and game_id are sent only when game params are set; a null referer falls back to
        // the SDK channel and a null game id to an empty string.
        if (CSGameSDK.mGameParams != null) {
            deviceInfo.put("referer", CSGameSDK.mGameParams.getReferer() == null ? 
                CSGameSDK.defaultSDK().getChannel(context) : CSGameSDK.mGameParams.getReferer());
            deviceInfo.put("game_id", CSGameSDK.mGameParams.getGameId() == null ? "" : CSGameSDK.mGameParams.getGameId());
        }

        return deviceInfo;
    }

    /**
     * Copies each entry into an org.json object; a null value leaves that key out, and an entry
     * that put rejects is skipped silently.
     */
    private String getJsonToken(Map<String, String> map) {
        JSONObject obj = new JSONObject();
        for (String key : map.keySet()) {
            try {
                obj.put(key, map.get(key));
            } catch (JSONException e) {
            }
        }
        return obj.toString();
    }
}
