/*
 * Runs the work that follows a successful login: it stores the account in preferences and account
 * files, sets the static login state on CSGameSDK, sends analytics and registration events, and
 * requests anti-addiction settings and user notices. handleLoginSuccess drives every step in a
 * fixed order, and most of them run at once. The success dialog instead starts a chain that begins
 * 1.5 seconds later: launch notice, then either the real-name check or the mobile binding prompt,
 * and finally callbackSuccess. Preferences and the static fields of CSGameSDK are the shared
 * state. Later steps read keys such as "login_type" and "accessToken" that earlier steps or other
 * code stored.
 */
package com.cs.csgamesdk.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.dialog.BindMobileDialog;
import com.cs.csgamesdk.dialog.CertificationDialog;
import com.cs.csgamesdk.dialog.MobileBindDialog;
import com.cs.csgamesdk.dialog.NoticeDialog;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.NoticeBean;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.action.TimeHeartAction;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.SdkApiDataResponse;
import com.cs.csgamesdk.http.response.SpecialDeviceModelResponse;
import com.cs.csgamesdk.http.response.UserNotifyResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DateUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.LoginUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.CSLoginSuccessDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.NotificationWindowManager;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录成功处理器
 * 负责处理登录成功后的所有后续逻辑
 */
public class LoginSuccessHandler {

    /**
     * Shared by every step for preferences, dialogs, account files and network calls.
     */
    private final Context context;
    /**
     * Built once in the constructor from the same context; only handleLoginSuccess uses it, as its
     * first step.
     */
    private final LoginRepository repository;
    /**
     * Created lazily by requestCertification and reused by later logins through this handler;
     * checkForceRealNameAuth relies on requestCertification having set it first.
     */
    private CertificationDialog certificationDialog;

    /**
     * 登录成功参数包装类
     */
    public static class LoginSuccessParams {
        /**
         * Selects the branches: "wechat" and "douyin" are third-party, while "mobile" and
         * "password" pick their own storage; any other value skips type-specific storage.
         */
        public final String loginType;
        /**
         * Saved to preferences for password logins when non-empty, and written to the account
         * files by saveAccountToFile.
         */
        public final String password;
        /**
         * Extra event fields; reportMicrogameLogin adds "tt_open_id" to this map in place, while
         * handleMicrogameLoginOther copies it first.
         */
        public final Map<String, Object> loginParams;
        /**
         * Together with isLocalMobileLogin and a stored "login_type" of "mobile", decides whether
         * a "mobile" login is saved; this flag and isMobileLoginbyToken are also sent as strings
         * in the mobile registration event.
         */
        public final boolean isMobileLogin;
        public final boolean isLocalMobileLogin;
        public final boolean isMobileLoginbyToken;
        /**
         * Name supplied by the caller, used only as the user field of the mobile registration
         * event; the stored values take the name from the response.
         */
        public final String userName;
        /**
         * A value of 3 stops saveAccountToFile from writing the "cslogin" record for password
         * logins.
         */
        public final int login;
        /**
         * Receives the final success from callbackSuccess; when it is null, the global CSGameSDK
         * callback is used instead.
         */
        public final CSCallback<LoginResponse> callback;

        public LoginSuccessParams(String loginType, String password, Map<String, Object> loginParams,
                                  boolean isMobileLogin, boolean isLocalMobileLogin, boolean isMobileLoginbyToken,
                                  String userName, int login, CSCallback<LoginResponse> callback) {
            this.loginType = loginType;
            this.password = password;
            this.loginParams = loginParams;
            this.isMobileLogin = isMobileLogin;
            this.isLocalMobileLogin = isLocalMobileLogin;
            this.isMobileLoginbyToken = isMobileLoginbyToken;
            this.userName = userName;
            this.login = login;
            this.callback = callback;
        }
    }

    public LoginSuccessHandler(Context context) {
        this.context = context;
        this.repository = new LoginRepository(context);
    }

    /**
     * 处理登录成功
     * @param loginResponse 登录响应数据
     * @param params 登录成功参数
     */
    public void handleLoginSuccess(LoginResponse loginResponse, LoginSuccessParams params) {
        // A null response or null data returns without saving, reporting or calling any callback,
        // so the caller hears nothing. Otherwise every numbered step below runs before the success
        // dialog's delayed chain starts, because showSuccessDialog returns as soon as the dialog
        // is shown.
        if (loginResponse == null || loginResponse.getData() == null) {
            return;
        }

        // 1. 保存登录信息
        repository.saveLoginInfo(loginResponse, params.loginType);
        
        // 2. 保存特定登录方式的信息
        saveLoginTypeSpecificInfo(loginResponse, params);

        // 3. 更新全局状态
        updateGlobalState(loginResponse);

        // 4. 显示成功提示
        showSuccessDialog(loginResponse, params.callback);

        // 5. 处理第三方登录的特殊逻辑
        if ("wechat".equals(params.loginType) || "douyin".equals(params.loginType)) {
            handleThirdPartyLoginSuccess(loginResponse, params.loginType, params.loginParams);
        } else {
            // Every other login type goes through the check against saved user ids and the
            // "microgame_app_login_other" event instead.
            handleMicrogameLoginOther(loginResponse, params.loginParams);
        }

        // 6. 处理注册逻辑
        handleRegistration(loginResponse, params.loginType);

        // 7. 上报第三方统计信息
        reportThirdPartyStats(loginResponse);

        // 8. 关闭登录对话框并触发回调
        if (loginResponse.getData().getIs_register() == 1) {
            // New accounts notify the global callback right away with code 200. The delayed chain
            // can still reach callbackSuccess later, which calls the same global callback again
            // when params.callback is null.
            if (CSGameSDK.loginResponseCSCallback != null) {
                CSGameSDK.loginResponseCSCallback.onSuccess(200, loginResponse);
            }
            LoginUtils.getInstance().dismissMobileLoginDialog();
        }

        // 9. 保存账号到文件
        saveAccountToFile(loginResponse, params);

        // 10. 关闭登录对话框
        LoginUtils.getInstance().dismissLoginDialog();

        // 11. 启动时间心跳
        if (!"wechat".equals(params.loginType) && !"douyin".equals(params.loginType)) {
            // Third-party logins do not start the time heartbeat here.
            TimeHeartAction.getInstance().startTimeHeart(context);
        }

        // 12. 请求防沉迷配置
        requestAntiAddictionConfig();

        // 13. 请求用户通知
        requestUserNotify();
    }

    /**
     * 保存账号到文件
     */
    private void saveAccountToFile(LoginResponse loginResponse, LoginSuccessParams params) {
        if (loginResponse == null || loginResponse.getData() == null || params == null) {
            return;
        }

        final String userName = loginResponse.getData().getUsername();
        final String password = params.password;
        final String loginType = params.loginType;
        // File writes run on a new background thread; the name and password are copied into final
        // locals first so the runnable can use them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //自动登录的保存方式
                if ("password".equals(loginType) && params.login != 3) {
                    // Only password logins whose login value is not 3 reach the auto-login store;
                    // for example, login 3 writes the history record alone.
                    CommonUtil.saveLoginAccount(context.getApplicationContext(), userName, password, "cslogin");
                }
                //登陆历史的保存方式
                CommonUtil.saveLoginAccount(context.getApplicationContext(), userName, password, "csloginhistory");
            }
        }).start();
    }

    /**
     * 保存特定登录方式的信息
     */
    private void saveLoginTypeSpecificInfo(LoginResponse loginResponse, LoginSuccessParams params) {
        if (loginResponse == null || loginResponse.getData() == null || params == null) {
            return;
        }

        // 第三方登录
        if ("wechat".equals(params.loginType) || "douyin".equals(params.loginType)) {
            saveThirdPartyLoginInfo(loginResponse, params);
        }
        // 手机登录
        else if ("mobile".equals(params.loginType)) {
            // A stored "login_type" of "mobile" from an earlier login also qualifies, so a mobile
            // login is saved even when neither flag in params is set.
            String loginTypeStr = (String) SharedPreferenceUtil.getPreference(context, "login_type", "");
            if (params.isLocalMobileLogin || params.isMobileLogin || "mobile".equals(loginTypeStr)) {
                saveMobileLoginInfo(loginResponse, params);
            }
        }
        // 用户名登录
        else if ("password".equals(params.loginType)) {
            savePasswordLoginInfo(loginResponse, params);
        }
    }

    /**
     * Stores the type string itself, "wechat" or "douyin", under "login_type";
     * reportThirdPartyStats and handleRegistration read it back later in the same login.
     */
    private void saveThirdPartyLoginInfo(LoginResponse loginResponse, LoginSuccessParams params) {
        String userName = loginResponse.getData().getUsername();
        String loginTypeCode = params.loginType;
        SharedPreferenceUtil.savePreference(context, "login_type", loginTypeCode);
        SharedPreferenceUtil.savePreference(context, "auto_user", userName);
    }

    /**
     * Stores the name and access token under three keys, plus a mobile account file record with an
     * empty password. For new accounts it also sends event 390, and it then closes the mobile
     * login dialog.
     */
    private void saveMobileLoginInfo(LoginResponse loginResponse, LoginSuccessParams params) {
        String userName = loginResponse.getData().getUsername();
        String accessToken = loginResponse.getData().getAccess_token();
        SharedPreferenceUtil.savePreference(context, "phone_login_account", userName);
        SharedPreferenceUtil.savePreference(context, "login_token", accessToken);
        SharedPreferenceUtil.savePreference(context, "mobile_user", userName);
        CommonUtil.saveMobileLoginAccount(userName, "", "mobilelogin", "mobile", accessToken);

        if (loginResponse.getData().getIs_register() == 1) {
            // TreeMap keeps the event fields sorted by key.
            Map<String, Object> tMap = new TreeMap<>();
            tMap.put("username", userName);
            // This runs in step 2, before updateGlobalState, so the static user_id still holds the
            // value from before this login; it is added only when non-empty.
            if (!TextUtils.isEmpty(CSGameSDK.user_id)) {
                tMap.put("user_id", CSGameSDK.user_id);
            }
            tMap.put("isMobileLogin", String.valueOf(params.isMobileLogin));
            tMap.put("isMobileLoginbyToken", String.valueOf(params.isMobileLoginbyToken));
            ReportCenterManager.getInstance().reportEvent(
                new EventItem(390, "mobile_login_registration_result", 0, "", params.userName, true), tMap);
        }

        LoginUtils.getInstance().dismissMobileLoginDialog();
    }

    /**
     * An empty or null password leaves any saved "loginpassword" unchanged, while the user name is
     * always overwritten.
     */
    private void savePasswordLoginInfo(LoginResponse loginResponse, LoginSuccessParams params) {
        if (!TextUtils.isEmpty(params.password)) {
            SharedPreferenceUtil.savePreference(context, "loginpassword", params.password);
        }
        String userName = loginResponse.getData().getUsername();
        SharedPreferenceUtil.savePreference(context, "userName", userName);
    }

    /**
     * Reports a login by an account whose id is not yet in the "csuserid" store. The check must
     * run before saveUserId adds the id, or it would always find it. An empty id leaves isLogin
     * null, which skips the report but still saves the id.
     */
    private void handleMicrogameLoginOther(LoginResponse loginResponse, Map<String, Object> loginParams) {
        String userId = loginResponse.getData().getUser_id();
        Boolean isLogin = null;
        if (!userId.isEmpty()) {
            isLogin = CommonUtil.containsId(userId, "csuserid");
        }
        if (isLogin != null && !isLogin) {
            //不包含用户，非当前用户登陆过, 微游非首次登陆
            LogUtil.e("microLogin", "microgame_app_login_other");
            // Copies loginParams so the caller's map is left unchanged; "tt_open_id" falls back to
            // "0" when no "dy_open_id" is stored.
            Map<String, Object> params = new HashMap<>();
            if (loginParams != null) {
                params.putAll(loginParams);
            }
            String open_id = (String) SharedPreferenceUtil.getPreference(context, "dy_open_id", "0");
            params.put("tt_open_id", open_id);
            CSMediaUtil.getInstance().eventReport("microgame_app_login_other", params);
        }
        CommonUtil.saveUserId(userId, "csuserid");
    }

    /**
     * Sets the static login state that later steps read, for example user_id in
     * reportRegistrationResult.
     */
    private void updateGlobalState(LoginResponse loginResponse) {
        CSGameSDK.userName = loginResponse.getData().getUsername();
        CSGameSDK.user_id = loginResponse.getData().getUser_id();
        CSGameSDK.isLogined = true;
        // Only is_real_name "1" closes the minor dialog; any other value, including null, leaves
        // it open.
        if ("1".equals(loginResponse.getData().getIs_real_name())){
            //取消未成年接口调用
            CSGameSDK.defaultSDK().dismissUnAdultDialog();
        }
    }

    /**
     * Shows a non-cancellable dialog and closes it with a single 1500 ms countdown. The interval
     * equals the total length, so onTick has nothing to do.
     */
    private void showSuccessDialog(LoginResponse loginResponse, CSCallback<LoginResponse> callback) {
        final CSLoginSuccessDialog csLoginSuccessDialog = new CSLoginSuccessDialog(context, loginResponse.getData().getUsername());
        csLoginSuccessDialog.setCancelable(false);
        csLoginSuccessDialog.show();

        CountDownTimer countDownTimer = new CountDownTimer(1500, 1500) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The chain continues only if the dialog is still showing. If something dismissed
                // it earlier, showLaunchNotice and everything after it, including callbackSuccess,
                // do not run from here.
                if (csLoginSuccessDialog.isShowing()) {
                    csLoginSuccessDialog.dismiss();
                    //显示公告
                    showLaunchNotice(loginResponse, callback);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * channelCode is "wx" for "wechat" and "douyin" otherwise. reportMicrogameLogin must run
     * before saveUserId, because its "wechat" check depends on the id not being saved yet.
     */
    private void handleThirdPartyLoginSuccess(LoginResponse loginResponse, String loginType, Map<String, Object> loginParams) {
        String userName = loginResponse.getData().getUsername();
        String userId = loginResponse.getData().getUser_id();
        String channelCode = "wechat".equals(loginType) ? "wx" : "douyin";
        boolean isDouyin = "douyin".equals(loginType);

        // 微游登录上报
        reportMicrogameLogin(loginResponse, isDouyin, userId, loginParams);

        // 保存用户id
        CommonUtil.saveUserId(userId, "csuserid");

        // 用户上报
        ReportCenterManager.getInstance().reportEvent(
            new EventItem(405, "wechat_login_result", 0, "", userName, true), null);

        // 处理特殊上报
        handleSpecialReport(loginResponse, channelCode);
    }

    /**
     * For "douyin", only a server microgame_app_login of 1 sends the first-login event. For
     * "wechat", an id missing from the "csuserid" store sends the other event. "tt_open_id" is
     * written straight into loginParams.
     */
    private void reportMicrogameLogin(LoginResponse loginResponse, boolean isDouyin, String userId, Map<String, Object> loginParams) {
        int microLogin = loginResponse.getData().getMicrogame_app_login();
        String open_id = (String) SharedPreferenceUtil.getPreference(context, "dy_open_id", "0");
        loginParams.put("tt_open_id", open_id);

        if (isDouyin && microLogin == 1) {
            //微游第一次登陆上报
            CSMediaUtil.getInstance().eventReport("microgame_app_login", loginParams);
        } else if (!isDouyin && !TextUtils.isEmpty(userId) && !CommonUtil.containsId(userId, "csuserid")) {
            //不包含用户，非当前用户登陆过, 微游非首次登陆
            LogUtil.e("microLogin", "microgame_app_login_other");
            CSMediaUtil.getInstance().eventReport("microgame_app_login_other", loginParams);
        }
    }

    /**
     * Schedules a one-time purchase event for phone models that the server lists. It passes only
     * when game params exist, the special report switch is on, "dmpAppID" is configured,
     * CSMediaUtil is open, and neither "is_pay_already" nor "gdt_sdk_special_report" is "1".
     */
    private void handleSpecialReport(LoginResponse loginResponse, final String channelCode) {
        final GameParams mGameParams = CSGameSDK.mGameParams;
        if (mGameParams == null) {
            return;
        }
        if (!mGameParams.isSdk_special_report_open()) {
            return;
        }
        final String is_pay_already = (String) SharedPreferenceUtil.getPreference(context, "is_pay_already", "");

        if (TextUtils.isEmpty(CommonUtil.getValueFromProAndManif(context, "dmpAppID", ""))
                || !CSMediaUtil.getInstance().isOpen(context)
                || "1".equals(is_pay_already)
                || "1".equals(SharedPreferenceUtil.getPreference(context, "gdt_sdk_special_report", ""))) {
            return;
        }

        //延迟15分钟请求
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks again after 15 * 60 * 1000 = 900000 ms. is_pay_already is the value
                // captured before the delay, but the report flag is read fresh, so a report made
                // in the meantime stops this one.
                if ("1".equals(is_pay_already) || "1".equals(SharedPreferenceUtil.getPreference(context, "gdt_sdk_special_report", ""))) {
                    return;
                }
                CS93GameSDKMasterAsyTask.newInstance().doPost(context,
                    Constant.SDK_SPECIAL_REPORT_DEVICE_MODEL, null, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                String deviceModel = DevicesUtil.getPhoneModel();
                                SpecialDeviceModelResponse data = JSON.parseObject(response, SpecialDeviceModelResponse.class);
                                // Only code "1" with the current phone model in the items list
                                // sends the event; any parse or null error falls into the catch
                                // and sends nothing.
                                if ("1".equals(data.getCode()) && data.getData() != null && data.getData().getItems().contains(deviceModel)) {
                                    // The event carries a fixed amount of "6" and an order id made
                                    // of "test" plus the current millisecond time.
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("product_name", "钻石");
                                    hashMap.put("order_id", "test" + System.currentTimeMillis());
                                    hashMap.put("pay_way", "wechat");
                                    hashMap.put("pay_money", "6");
                                    hashMap.put("product_number", 1);
                                    hashMap.put("reported", -1);
                                    //上报
                                    if (!TextUtils.isEmpty(CommonUtil.getValueFromProAndManif(context, "dmpAppID", ""))) {
                                        CSMediaUtil.getInstance().setPay(context, "6", hashMap);
                                    }
                                    // Setting the flag to "1" makes the gates above return on
                                    // later logins, so the report is sent once for as long as the
                                    // preference stays stored.
                                    SharedPreferenceUtil.savePreference(context, "gdt_sdk_special_report", "1");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            }
        }, 15 * 60 * 1000);
    }

    /**
     * Uses whatever "login_type" is in preferences at this point; for third-party logins that is
     * the type written in step 2.
     */
    private void reportThirdPartyStats(LoginResponse loginResponse) {
        String userName = loginResponse.getData().getUsername();
        String loginTypeCode = (String) SharedPreferenceUtil.getPreference(context, "login_type", "");
        CSMediaUtil.getInstance().login(context, userName, loginTypeCode, null);
        CSMediaUtil.getInstance().setUserId(context, userName, null);
    }

    /**
     * Acts only when is_register is 1. Third-party logins also send event 390 with their channel
     * code, and every new account is registered with CSMediaUtil and sets "registered" to false.
     */
    private void handleRegistration(LoginResponse loginResponse, String loginType) {
        String userName = loginResponse.getData().getUsername();
        if (loginResponse.getData().getIs_register() == 1) {
            String loginTypeStr = (String) SharedPreferenceUtil.getPreference(context, "login_type", "");

            // 第三方登录的新账户注册上报
            if ("wechat".equals(loginType) || "douyin".equals(loginType)) {
                String channelCode = "wechat".equals(loginType) ? "wechat" : "douyin";
                reportRegistrationResult(userName, loginType, channelCode);
            }

            CSMediaUtil.getInstance().regist(context, userName, loginTypeStr, null);
            SharedPreferenceUtil.savePreference(context, "registered", false);
        }
    }

    /**
     * user_id comes from the static field, which updateGlobalState has already set for this login
     * by the time step 6 runs.
     */
    private void reportRegistrationResult(String userName, String loginType, String channelCode) {
        Map<String, Object> tMap = new TreeMap<>();
        tMap.put("username", userName);
        tMap.put("channel_code", channelCode);
        if (!TextUtils.isEmpty(CSGameSDK.user_id)) {
            tMap.put("user_id", CSGameSDK.user_id);
        }
        ReportCenterManager.getInstance().reportEvent(
            new EventItem(390, "registration_result", 0, "", userName, true), tMap);
    }

    /**
     * Asks for position "2" notices and shows one only if the reply has code "1", a data object
     * and position "2". A shown notice calls showRealNameAuth when dismissed; every other path,
     * including bad JSON and cancel, calls it directly.
     */
    private void showLaunchNotice(final LoginResponse loginResponse, final CSCallback<LoginResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("position", "2");
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.SDK_LAUNCH_NOTICE, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("1".equals(jsonObject.optString("code"))
                        && jsonObject.optJSONObject("data") != null
                        && "2".equals(jsonObject.getJSONObject("data").optString("position"))) {
                        NoticeBean getInstance = JSON.parseObject(response, NoticeBean.class);
                        // Copies the parsed data into the shared NoticeBean instance before the
                        // dialog is created.
                        NoticeBean.getInstance().setData(getInstance.getData());
                        NoticeDialog noticeDialog = new NoticeDialog(context);
                        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                showRealNameAuth(loginResponse, callback);
                            }
                        });
                        noticeDialog.show();
                    } else {
                        showRealNameAuth(loginResponse, callback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRealNameAuth(loginResponse, callback);
                }
            }

            @Override
            public void onCancel() {
                showRealNameAuth(loginResponse, callback);
            }
        });
    }

    /**
     * is_real_name "1" goes straight to the bind prompt; any other value, including null, goes
     * through the certification request.
     */
    private void showRealNameAuth(final LoginResponse loginResponse, final CSCallback<LoginResponse> callback) {
        if (!"1".equals(loginResponse.getData().getIs_real_name())) {
            requestCertification(loginResponse, callback);
        } else {
            showBindMobile(loginResponse, callback);
        }
    }

    /**
     * bindMobilePop defaults to "0", which shows neither dialog. "1" shows BindMobileDialog when
     * the response is not bound and the saved "show_bind_mobile" differs from DateUtil.getDate().
     * "2" shows MobileBindDialog when isBind is "0". In every case callbackSuccess runs without
     * waiting for the dialog.
     */
    private void showBindMobile(final LoginResponse loginResponse, final CSCallback<LoginResponse> callback) {
        String bindMobilePop = "0";
        if (PrivacyBean.getInstance().getData() != null) {
            bindMobilePop = PrivacyBean.getInstance().getData().getBindMobilePop();
        }
        // isBind comes from the shared LoginResponse instance, while the first branch checks the
        // response that was passed in.
        String isBind = LoginResponse.getInstance().getData().getIs_bind_mobile();
        String isShow = (String) SharedPreferenceUtil.getPrivePreference(context, "show_bind_mobile", "");
        LogUtil.d("isBind:" + isBind + "---isshow:" + isShow);
        if (!"1".equals(loginResponse.getData().getIs_bind_mobile()) && "1".equals(bindMobilePop) && !isShow.equals(DateUtil.getDate())) {
            BindMobileDialog bindMobileDialog = new BindMobileDialog(context);
            bindMobileDialog.show();
            bindMobileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {}
            });
        } else if ("0".equals(isBind) && "2".equals(bindMobilePop)) {
            MobileBindDialog mobileBindDialog = new MobileBindDialog(context);
            mobileBindDialog.show();
        }
        callbackSuccess(loginResponse, callback);
    }

    /**
     * Caches one CertificationDialog in the field before posting so that checkForceRealNameAuth
     * can use it; action "1" asks SDK_API_DATA whether certification is switched on.
     */
    private void requestCertification(final LoginResponse loginResponse, final CSCallback<LoginResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "1");
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));

        if (certificationDialog == null) {
            certificationDialog = CertificationDialog.getInstance(context, 0, "");
        }

        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.SDK_API_DATA, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                SdkApiDataResponse data = JSON.parseObject(response, SdkApiDataResponse.class);
                // Code "1" with is_open "1" moves on to the forced check; any other reply, or a
                // cancel, finishes the login without a dialog.
                if ("1".equals(data.getCode())) {
                    if ("1".equals(data.getData().getIs_open())) {
                        checkForceRealNameAuth(loginResponse, callback);
                    } else {
                        callbackSuccess(loginResponse, callback);
                    }
                } else {
                    callbackSuccess(loginResponse, callback);
                }
            }

            @Override
            public void onCancel() {
                callbackSuccess(loginResponse, callback);
            }
        });
    }

    /**
     * isForce needs code "1" and is_open "1", and it sets both the boolean and the 1-or-0 argument
     * of setParams; for example, is_open "0" gives (-1, false, 0). The login finishes when the
     * dialog is dismissed, and bad JSON finishes it at once.
     */
    private void checkForceRealNameAuth(final LoginResponse loginResponse, final CSCallback<LoginResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", "ForceRealNameAuth");
        params.put("game_id", CSGameSDK.mGameParams.getGameId());

        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.FORCE_REAL_NAME_AUTH, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isForce = "1".equals(jsonObject.optString("code"))
                        && "1".equals(jsonObject.optJSONObject("data").optString("is_open"));
                    
                    certificationDialog.setParams(-1, isForce, isForce ? 1 : 0);
                    certificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            callbackSuccess(loginResponse, callback);
                        }
                    });
                    certificationDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackSuccess(loginResponse, callback);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled request still shows the dialog, with the non-forced settings.
                certificationDialog.setParams(-1, false, 0);
                certificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        callbackSuccess(loginResponse, callback);
                    }
                });
                certificationDialog.show();
            }
        });
    }

    /**
     * On code "1", stores gameTime as "cs_game_time" (optInt gives 0 when the field is absent) and
     * stores "antiAddictionOpen"; other codes and JSON errors leave the saved values as they were.
     */
    private void requestAntiAddictionConfig() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.ANTI_ADDICTION_CONFIG, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("1".equals(jsonObject.optString("code"))) {
                        int gameTime = jsonObject.optJSONObject("data").optInt("gameTime");
                        SharedPreferenceUtil.savePreference(context, "cs_game_time", gameTime);
                        
                        String antiAddictionOpen = jsonObject.optJSONObject("data").optString("antiAddictionOpen");
                        SharedPreferenceUtil.savePreference(context, "antiAddictionOpen", antiAddictionOpen);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * On code "1", stores the recharge settings and then the notice counters. With an unread count
     * above zero it also saves the first notice id and a comma-joined id list, and shows a
     * notification window. The float menu is shown after every reply and on cancel.
     */
    private void requestUserNotify() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.USER_NOTIFY, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                UserNotifyResponse data = JSON.parseObject(response, UserNotifyResponse.class);
                if ("1".equals(data.getCode())) {
                    SharedPreferenceUtil.savePreference(context, "recharge_notify_id", data.getData().getRecharge_notify_id());
                    SharedPreferenceUtil.savePreference(context, "recharge_notify_open", data.getData().getRecharge_notify_open());
                    SharedPreferenceUtil.savePreference(context, "recharge_vip_open", data.getData().getRecharge_vip_open());
                    SharedPreferenceUtil.savePreference(context, "recharge_vip_url", data.getData().getRecharge_vip_url());
                    SharedPreferenceUtil.savePreference(context, "recharge_qq_notify_id", data.getData().getRecharge_qq_notify_id());
                    SharedPreferenceUtil.savePreference(context, "recharge_qq_vip_open", data.getData().getRecharge_qq_vip_open());

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int read_count = jsonObject.optJSONObject("data").optJSONObject("notices").optInt("read_count");
                        SharedPreferenceUtil.savePreference(context, "count_notity_unread", read_count);
                        SharedPreferenceUtil.savePreference(context, "notice_url", 
                            jsonObject.optJSONObject("data").optJSONObject("notices").optString("notice_url"));

                        if (read_count > 0) {
                            SharedPreferenceUtil.savePreference(context, "unread_msg_notify_id", 
                                jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("id"));

                            // Appends each id followed by a comma, then cuts the last character;
                            // for example, ids 7 and 9 build "7,9," and are saved as "7,9".
                            StringBuilder builder = new StringBuilder();
                            JSONObject jsonObjectList = new JSONObject(response)
                                .optJSONObject("data").optJSONObject("notices").optJSONObject("list");
                            Iterator iterator = jsonObjectList.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                builder.append(jsonObjectList.getJSONObject(key).getString("id") + ",");
                            }
                            SharedPreferenceUtil.savePreference(context, "unread_msg_notify_id_list", 
                                builder.toString().substring(0, builder.toString().length() - 1));

                            new NotificationWindowManager(context).show(
                                jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("title"),
                                jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("source"));
                        } else {
                            // A zero count clears both id keys so that ids from an earlier login
                            // are not kept.
                            SharedPreferenceUtil.savePreference(context, "unread_msg_notify_id", "");
                            SharedPreferenceUtil.savePreference(context, "unread_msg_notify_id_list", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                FloatMenuManager.getInstance().showFloatMenu(context);
            }

            @Override
            public void onCancel() {
                FloatMenuManager.getInstance().showFloatMenu(context);
            }
        });
    }

    /**
     * Sends code 200 to the per-login callback if it is set, otherwise to the global one; when
     * both are null nothing is called.
     */
    private void callbackSuccess(LoginResponse loginResponse, CSCallback<LoginResponse> callback) {
        LogUtil.d("mLoginCallback=-===:" + callback);
        if (callback != null) {
            callback.onSuccess(200, loginResponse);
        } else if (CSGameSDK.loginResponseCSCallback != null) {
            CSGameSDK.loginResponseCSCallback.onSuccess(200, loginResponse);
        }
    }
}
