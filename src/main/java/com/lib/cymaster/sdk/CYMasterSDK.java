/*
 * Adapts the base master SDK to the channel SDK reached through CSGameSDK.defaultSDK(). Lifecycle
 * calls, login, logout, quit, role reports, sharing and payment are forwarded to that SDK, and its
 * results are mapped into CYMaster callbacks and info objects. Login stores the user id, user name
 * and access token in fields that channel pay, ad orders and ad reports read later, so login has
 * to succeed before paying. A pay request with terminal id "ad" while topon_openAd is "true"
 * becomes a rewarded-video flow: the server creates an ad order, the ad is loaded with the
 * returned placement, and each reward event is posted to the ad report endpoint. Any other request
 * goes through the channel's own pay call.
 */
package com.lib.cymaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.share.ShareCallback;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.master.libcoreads.CSMasterBaseAds;
import com.cs.master.libcoreads.VideoState;
import com.rentetix.master.api.CYMasterBaseSDK;
import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.callback.CYMasterHttpCallBack;
import com.rentetix.master.callback.CYMasterQuitCallBack;
import com.rentetix.master.callback.CYMasterShareCallback;
import com.rentetix.master.contacts.CYMasterGameAction;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.entity.pay.CYMasterCpPayInfo;
import com.rentetix.master.entity.pay.CYMasterGotAdPayInfo;
import com.rentetix.master.entity.user.CYMasterGotUserInfo;
import com.rentetix.master.entity.user.CYMasterPlatformSubUserInfo;
import com.rentetix.master.http.CYMasterAsyTask;
import com.rentetix.master.http.CYMasterGotAdOrderNewTask;
import com.rentetix.master.http.CYMasterHttp;
import com.rentetix.master.utils.CSHttpUtil;
import com.rentetix.master.utils.ConfigUtil;
import com.rentetix.master.utils.JSPermissionUtil;
import com.rentetix.master.utils.JSUniqueIDUtil;
import com.rentetix.master.utils.LogUtil;
import com.rentetix.master.utils.NetworkUtil;
import com.rentetix.master.widget.CYMasterWebviewActivity;
import com.rentetix.master.widget.JSFloatViewManager;
import com.lib.mast.ads.RewardVideoAdUtils;
import com.lib.cymaster.utils.SharedPreferencesUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CYMasterSDK extends CYMasterBaseSDK {
    /**
     * 避免重复调用
     */
    private long lastClickTime;
    /**
     * Channel user id from the last successful login. It is sent as user_id in ad orders, userId
     * in ad loads and userId in channel pay, and stays null until a login succeeds.
     */
    private String mUserId;

    private final String CHANNEL_NAME = "chuangyue";
    /**
     * Set on each successful login from the register flag of the login response.
     */
    private boolean isRegester = false;

    /**
     * The shared instance returned by getInstance. The constructor is public, so instances made
     * with new are separate from this one.
     */
    private static CYMasterSDK masterSDk = null;

    public CYMasterSDK() {
    }

    /**
     * Creates the instance on the first call, checking again inside the class lock so that two
     * threads racing on the first call do not both construct one.
     */
    public static CYMasterSDK getInstance() {
        if (masterSDk == null) {
            synchronized (CYMasterSDK.class) {
                if (masterSDk == null) {
                    masterSDk = new CYMasterSDK();
                }
            }
        }

        return masterSDk;
    }

    /**
     * Must run before login or pay. It stores the activity used for channel pay and role reports,
     * starts the ad helper when enabled, then builds GameParams from the SDK config map and
     * initialises the channel SDK.
     */
    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);

        LogUtil.d("当前游戏权限由SDK申请：" + JSPermissionUtil.isOpenAccredit);

        sdkActivity = activity;


        // Runs before the channel SDK init, so a missing or disabled ad config only skips ads and
        // does not block the rest of game start-up.
        initAds();

        GameParams gameParams = new GameParams();
        gameParams.setGameId(configInfo.getSdkConfigMap().get("gameId"));
        gameParams.setGame(configInfo.getSdkConfigMap().get("gameName"));
        Log.e("tag", "gameid:" + configInfo.getSdkConfigMap().get("gameId"));
        gameParams.setReferer(CSGameSDK.defaultSDK().getChannel(sdkActivity));
        // Each of these three switches turns on only when its config value is exactly "1"; a
        // missing value or any other text leaves the GameParams default untouched.
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdkPayReportOpen")) && "1".equals(configInfo.getSdkConfigMap().get("sdkPayReportOpen"))) {
            gameParams.setSdk_pay_report_open(true);
        }
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdk_special_report_open")) && "1".equals(configInfo.getSdkConfigMap().get("sdk_special_report_open"))) {
            gameParams.setSdk_special_report_open(true);
        }
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdk_red_bag_open")) && "1".equals(configInfo.getSdkConfigMap().get("sdk_red_bag_open"))) {
            gameParams.setSdk_red_bag_open(true);
        }
        // dataActive is called only after init has received the game id and channel.
        CSGameSDK.defaultSDK().init(activity, gameParams);
        CSGameSDK.defaultSDK().dataActive(activity);
        // When the channel SDK logs the user out by itself, the callback stored by
        // setFloatViewSwitchAccountListener gets error -1000103 so the game can go back to login;
        // if no callback was stored, nothing is reported to the game.
        CSGameSDK.defaultSDK().setOnLogoutListener(new CSGameSDK.LogoutListener() {
            @Override
            public void onLogout() {
                TTInited = false;
                if (null != switchCallBack) {
                    switchCallBack.onFailed(new CYMasterErrorInfo(-1000103, "用户失效"));
                    Log.e("tag", "退出账号");
                }
            }
        });
    }

    private static final String TAG_AD2 = "jsmaster_reward_ad";

    /**
     * Starts the rewarded-video helper only when the config map is non-empty, topon_openAd is
     * exactly "true", and both topon_appid and topon_appkey are non-empty; in every other case it
     * returns without logging an error.
     */
    private void initAds() {
        if (configInfo.getSdkConfigMap().isEmpty()) {
            LogUtil.i("缺少sdk.properties文件");
            return;
        }
        LogUtil.i("topon_openAd：" + configInfo.getSdkConfigMap().get("topon_openAd"));

        if (configInfo.getSdkConfigMap().get("topon_openAd") != null) {

            if (!configInfo.getSdkConfigMap().get("topon_openAd").equals("true")) {
                return;
            }
        } else {
            return;
        }

        try {
            if (TextUtils.isEmpty(configInfo.getSdkConfigMap().get("topon_appid")) ||
                    TextUtils.isEmpty(configInfo.getSdkConfigMap().get("topon_appkey"))
            ) {
                return;
            }
            String topon_appid = configInfo.getSdkConfigMap().get("topon_appid");
            String topon_appkey = configInfo.getSdkConfigMap().get("topon_appkey");

            LogUtil.i("topon_openAd：topon_appid：" + topon_appid);

            Map<String, Object> params = new HashMap<>();
            params.put("topon_appid", topon_appid);
            params.put("topon_appkey", topon_appkey);
            // The base-class mActivity is passed here, not the activity argument of
            // initGameActivity. Any exception from init is printed and swallowed, so game start-up
            // goes on without ads.
            RewardVideoAdUtils.getInstance().init(mActivity, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Reads the channel before the switchpay flag so the static channel field is filled even
        // if reading the flag fails.
        CYMasterSDK.channel = CSGameSDK.defaultSDK().getChannel(mActivity);
        try {
            // Boolean.valueOf gives true only for "true" in any letter case, so a missing key or a
            // value such as "1" yields false.
            swichpay = Boolean.valueOf(configInfo.getSdkConfigMap().get("switchpay"));
        } catch (Exception e) {
            swichpay = false;
        }

        // Saves the device unique id under JSUNIQUEID in shared preferences each time onCreate
        // runs.
        SharedPreferenceUtil.savePreference(context, "JSUNIQUEID", JSUniqueIDUtil.getUniqueId(context));
    }

    private static String channel;
    /**
     * Stored by setFloatViewSwitchAccountListener and used only by the channel logout listener set
     * in initGameActivity.
     */
    private CYMasterCallBack<CYMasterGotUserInfo> switchCallBack;

    @Override
    public void setFloatViewSwitchAccountListener(Context context, CYMasterCallBack<CYMasterGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(context, callBack);
        switchCallBack = callBack;
    }

    /**
     * Reset to false on login success, login failure, channel logout and explicit logout.
     */
    private static boolean TTInited = false;
    private static boolean swichpay = false;

    /**
     * Calls that arrive within 500 ms of the previous accepted call are dropped with no callback.
     * Otherwise the channel login dialog opens and its response is mapped into CYMasterGotUserInfo
     * for the game.
     */
    @Override
    public void login(final Context context, final CYMasterCallBack<CYMasterGotUserInfo> callBack) {
        super.login(context, callBack);

        if (showedLoginDialog()) {
            LogUtil.d("登录框已经正在显示");
            return;
        }

        CSGameSDK.defaultSDK().login(context, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int code, LoginResponse loginResponse) {

                LogUtil.d("chuangyue login success");
                TTInited = false;


                CYMasterGotUserInfo csMasterGotUserInfo = new CYMasterGotUserInfo();
                csMasterGotUserInfo.setTransfer_reward(loginResponse.getData().getTransfer_reward());

                csMasterGotUserInfo.setAge(loginResponse.getData().getAge());
                // The channel reports registration as an int, and only 1 counts as a new
                // registration.
                csMasterGotUserInfo.setRegister(loginResponse.getData().getIs_register() == 1);

                csMasterGotUserInfo.setUserName(loginResponse.getData().getUsername());
                csMasterGotUserInfo.setChanenelUid(loginResponse.getData().getUser_id());
                csMasterGotUserInfo.setToken(loginResponse.getData().getAccess_token());
                String env = loginResponse.getData().getEnv();
                // An empty env from the server defaults to "produce".
                csMasterGotUserInfo.setEnv(TextUtils.isEmpty(env) ? "produce" : env);
                userName = csMasterGotUserInfo.getUserName();
                mUserId = loginResponse.getData().getUser_id();


                // The extra JSON is read from the info object built just above. If it holds a
                // non-empty oldUsername, that name replaces the user name in both the userName
                // field and the info handed to the game. Invalid JSON is only printed, and the
                // channel user name is kept.
                String jsonUser = csMasterGotUserInfo.getExtra();
                isRegester = csMasterGotUserInfo.getRegister();
                if (!TextUtils.isEmpty(jsonUser)) {
                    try {

                        JSONObject jnExtra = new JSONObject(jsonUser);
                        if (jnExtra.has("oldUsername")) {
                            if (!TextUtils.isEmpty(jnExtra.getString("oldUsername"))) {
                                userName = jnExtra.getString("oldUsername");
                                csMasterGotUserInfo.setUserName(jnExtra.getString("oldUsername"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // The float view gets the user info and is shown before the game callback runs.
                JSFloatViewManager.getInstance().setCSMasterGotUserInfo(csMasterGotUserInfo);
                JSFloatViewManager.getInstance().showFloatView(mActivity);
                callBack.onSuccess(csMasterGotUserInfo);

                // username_93 and accessToken are assigned only after callBack.onSuccess returns,
                // so any code that runs synchronously inside that callback still sees the previous
                // login's values.
                CSGameSDK.defaultSDK().checkLogin();
                username_93 = loginResponse.getData().getUsername();
                accessToken = loginResponse.getData().getAccess_token();
            }

            @Override
            public void onFailure(int code, String message) {
                // Cancel and error both pass the channel's code and message to the game unchanged.
                Log.e("tag", "login cancel");
                TTInited = false;
                callBack.onFailed(new CYMasterErrorInfo(code, message));
            }
        });

    }

    /**
     * Returns true when called less than 500 ms after the last accepted call. Example: calls at
     * t=1000 and t=1300 return false, then true. lastClickTime stays at 1000, so a call at t=1600
     * is accepted again.
     */
    public boolean showedLoginDialog() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {

            return true;
        } else {
            lastClickTime = currentTime;

            return false;
        }
    }

    @Override
    public void doPayBySDK(final Context context, final CYMasterCpPayInfo masterCpPayInfo, final CYMasterCallBack<Bundle> masterPayCallBack) {

        // When timeOut reports that the last pay was too recent, the request is dropped and
        // neither callback is invoked.
        if (!timeOut(startTime)) {
            Log.e("chuangyue libMaster", "支付操作频繁");
            return;
        }
        super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);


        boolean terminalId = false;
        boolean channelAdisOpen = false;

        Log.e("TerminalId", "++++++++++++++++++++TerminalId=" + masterCpPayInfo.getTerminalId());
        // The ad flow needs both the terminal id "ad" from the game and topon_openAd set to "true"
        // in config. If either is missing, the request falls through to normal channel pay.
        if (!TextUtils.isEmpty(masterCpPayInfo.getTerminalId()) && masterCpPayInfo.getTerminalId().equals("ad")) {
            terminalId = true;
        }
        if (configInfo.getSdkConfigMap().get("topon_openAd") != null) {
            if (configInfo.getSdkConfigMap().get("topon_openAd").equals("true")) {
                channelAdisOpen = true;
            }
        }
        if (terminalId && channelAdisOpen) {
            String adChannel = "topon";
            // The ad path does not pass masterPayCallBack; its results reach the game through the
            // inherited payCallBack field.
            doWatchAdVideo(context, channelAdisOpen, adChannel, masterCpPayInfo);
            return;
        }

        channelPay(masterCpPayInfo, masterPayCallBack);

    }

    /**
     * Creates an ad order on the server. On success it stores the order and pay info and loads the
     * ad. It stops early, without any callback, when ads are disabled, the network is down or the
     * CP user name is empty.
     */
    private void doWatchAdVideo(final Context context, boolean channelAdisOpen, final String adChannel, final CYMasterCpPayInfo masterCpPayInfo) {

        LogUtil.e("channelAdisOpen：" + channelAdisOpen + "adChannel：" + adChannel + " rewardVideoAdId:");

        if (!channelAdisOpen) {
            Log.e(TAG_AD2, "未开启广告观看配置");
            return;
        }

        String gameId = ConfigUtil.getAppgameAppId(context);
        LogUtil.d("payinfo=" + masterCpPayInfo.toString());
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(masterCpPayInfo.getCpUserInfo().getUserName())) {
            Toast.makeText(context, "创建订单失败", Toast.LENGTH_LONG).show();
            LogUtil.e("username 为空");
            return;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("user_id", mUserId);

        // An empty or zero amount is sent as "1" (see checkAmount).
        params.put("amount", checkAmount(masterCpPayInfo.getAmount()));

        params.put("game_id", gameId);
        params.put("cp_server_id", masterCpPayInfo.getZoneId());

        params.put("cp_server_name", masterCpPayInfo.getZoneName());

        params.put("extra_info", masterCpPayInfo.getExtraData());
        params.put("channel_code", adChannel);//渠道标识

        params.put("ad_channel", adChannel);//渠道标识
        params.put("pay_way", "chuangyue");
        params.put("access_token", accessToken);
        params.put("role_id", masterCpPayInfo.getCpUserInfo().getRoleId());

        params.put("role", masterCpPayInfo.getCpUserInfo().getRoleName());
        params.put("item_id", masterCpPayInfo.getProductId());

        // The map is encoded by CSHttpUtil before the request, and accessToken and mUserId come
        // from the last login.
        String param = CSHttpUtil.prepareParam(params);
        LogUtil.e("request ad ", "params prepared");
        CYMasterGotAdOrderNewTask.newInstance(context).doRequest(context, param, new CYMasterCallBack<CYMasterGotAdPayInfo>() {
            @Override
            public void onSuccess(CYMasterGotAdPayInfo csMasterGotAdPayInfo) {
                LogUtil.e(TAG_AD2 + "  ad requset onSuccess", "" + csMasterGotAdPayInfo.toString());

                // These two fields are what loadAd and startWatch read later, so each new ad order
                // replaces the previous one's data.
                _masterCpPayInfo = masterCpPayInfo;
                _csMasterGotAdPayInfo = csMasterGotAdPayInfo;
                loadAd(mActivity);

            }

            @Override
            public void onFailed(CYMasterErrorInfo masterErrorInfo) {
                LogUtil.e(TAG_AD2 + " ad requset onFailed", masterErrorInfo.toString());
                // On failure the game gets -100201, and payCallBack is cleared so the next pay
                // starts with a fresh callback.
                if (payCallBack != null) {
                    payCallBack.onFailed(new CYMasterErrorInfo(-100201, "支付失败"));
                }
                payCallBack = null;
            }
        });
    }

    /**
     * The last ad order returned by the server; loadAd needs its ad id, and startWatch needs its
     * order id.
     */
    CYMasterGotAdPayInfo _csMasterGotAdPayInfo;
    /**
     * The pay request behind the last ad order; startWatch reads the zone and role from it.
     */
    CYMasterCpPayInfo _masterCpPayInfo;

    /**
     * Example: null or "" becomes "1", "0" becomes "1", and "600" is returned as is.
     * Integer.valueOf throws NumberFormatException for text such as "6.00", and this method does
     * not catch it.
     */
    private String checkAmount(String amount) {

        int realAmount = 1;
        if (TextUtils.isEmpty(amount)) {
            return String.valueOf(realAmount);
        }

        if (Integer.valueOf(amount) == 0) {
            return String.valueOf(realAmount);
        }

        return amount;
    }

    /**
     * Requires an ad order from doWatchAdVideo. Without a placement id it shows a toast and stops,
     * and the game gets no pay callback.
     */
    final void loadAd(Context context) {


        if (_csMasterGotAdPayInfo.getAd_id() == null || TextUtils.isEmpty(_csMasterGotAdPayInfo.getAd_id())) {
            Toast.makeText(context, "没有配置TopOnPlacementID", Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, Object> params2 = new HashMap<>();
        params2.put("orderId", _csMasterGotAdPayInfo.getOrder_id());

        params2.put("userId", mUserId);

        params2.put("topOnPlacementID", _csMasterGotAdPayInfo.getAd_id());//激励视频

        params2.put("topon_scenarioId", _csMasterGotAdPayInfo.getScene_id());//激励视频

        // Status callbacks go to payCallBack as they arrive and payCallBack is not cleared here,
        // so one ad can report several states in turn.
        RewardVideoAdUtils.getInstance().requestAd(mActivity, params2, new CSMasterBaseAds.IRewardVideoAdCallback() {
            @Override
            public void videoAdStatCallback(VideoState status, int code, String message) {
                if (payCallBack != null) {
                    // A negative code becomes a failure whose message is "state value:message".
                    // Zero or positive codes arrive as a success Bundle holding video_ad_state,
                    // video_ad_code and video_ad_msg.
                    if (code < 0) {
                        payCallBack.onFailed(new CYMasterErrorInfo(code, status.getValue() + ":" + message));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_ad_state", status.getValue());
                        bundle.putInt("video_ad_code", code);
                        bundle.putString("video_ad_msg", message);
                        payCallBack.onSuccess(bundle);
                    }

                }
            }

            @Override
            public void appRewardVideoAd(boolean onreward, int CallBacktype, Map<String, Object> params) {
                // The three values are cast to String, so a non-String value in the map throws
                // ClassCastException here.
                CYMasterSDK.this.startWatch((String) params.get("networkFirmIds"),
                        (String) params.get("action"),
                        (String) params.get("ecpm")
                );
            }
        });
    }

    /**
     * Posts one reward event for the current ad order to the AD_REPORT endpoint. The response is
     * only logged and never reaches the game.
     */
    private void startWatch(String networkFirmIds, String action, String ecpm) {
        String order_id = _csMasterGotAdPayInfo.getOrder_id();
        String game_id = ConfigUtil.getAppgameAppId(mActivity);
        String ad_channel = "topon";
        String cp_server_id = _masterCpPayInfo.getZoneId();
        String role_id = _masterCpPayInfo.getCpUserInfo().getRoleId();
        String role_name = _masterCpPayInfo.getCpUserInfo().getRoleName();

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("order_id", order_id);
        params.put("_server_id", cp_server_id);
        params.put("access_token", accessToken);
        params.put("action", action);
        params.put("ecpm", ecpm);
        params.put("ad_channel", ad_channel);
        // Here channel_code is this adapter's channel name, while the ad order request sends the
        // ad channel value instead.
        params.put("channel_code", getChannelName());//渠道标识
        params.put("game_id", game_id);
        params.put("network_firm_id", networkFirmIds);
        params.put("role_id", role_id);
        params.put("role_name", role_name);

        CYMasterAsyTask.newInstance().doPost(CYMasterHttp.AD_REPORT, params, new CYMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("adreport", response);

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Maps the CP pay request into CSGamePayInfo. The user name and user id come from the last
     * login, and the game name and id come from config.
     */
    private void channelPay(CYMasterCpPayInfo masterCpPayInfo, final CYMasterCallBack<Bundle> masterPayCallBack) {
        String total_fee = masterCpPayInfo.getAmount();
        String body = masterCpPayInfo.getProductName();
        String userId = mUserId;
        String server = masterCpPayInfo.getZoneId();
        String game = configInfo.getSdkConfigMap().get("gameName");
        String gameID = configInfo.getSdkConfigMap().get("gameId");
        String extra_info = masterCpPayInfo.getExtraData();

        Log.e("tag", "  server" + server + "extra_info:" + extra_info);

        CSGamePayInfo payinfo = new CSGamePayInfo();
        payinfo.setTotal_fee(total_fee);
        payinfo.setBody(body);
        payinfo.setUsername(username_93);
        payinfo.setUserId(userId);
        payinfo.setServer(server);
        payinfo.setGame(game);
        payinfo.setGameID(gameID);
        payinfo.setServer_name(masterCpPayInfo.getZoneName());
        payinfo.setExtra_info(extra_info);
        payinfo.setRoleName(masterCpPayInfo.getCpUserInfo().getRoleName());
        payinfo.setRoleId(masterCpPayInfo.getCpUserInfo().getRoleId());

        // On success the channel's returned string goes to the game under key_order_id, the same
        // key PayInfoCallBack uses.
        CSGameSDK.defaultSDK().doPay(sdkActivity, payinfo, new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String info) {
                Bundle bundle = new Bundle();
                bundle.putString("key_order_id", info);
                masterPayCallBack.onSuccess(bundle);
            }

            @Override
            public void onFailure(int code, String message) {
                masterPayCallBack.onFailed(new CYMasterErrorInfo(code, message));
            }
        });

    }

    /**
     * Opens the web payment page in CYMasterWebviewActivity. The values appended to the query
     * string are also passed as a JSON extra under "param".
     */
    private void h5pay(CYMasterCpPayInfo masterCpPayInfo) {
        try {

            // 组装支付请求URL
            String url = CYMasterHttp.URL_OFFICIAL + "username=" + userName + "&amount="
                    + masterCpPayInfo.getAmount() + "&gid=" + ConfigUtil.getAppgameAppId(sdkActivity)
                    + "&_server=" + masterCpPayInfo.getZoneId() + "&union=1"
                    + "&extra_info=" + masterCpPayInfo.getExtraData() + "&cp=" + "yyb";
            Log.e("chuangyue libMaster", "url:" + url);
            Intent intent = new Intent(sdkActivity, CYMasterWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("channel", "yyb");
            JSONObject param = new JSONObject();
            param.put("userName", userName);
            param.put("amount", masterCpPayInfo.getAmount());
            param.put("zoneId", masterCpPayInfo.getZoneId());
            param.put("extra_info", masterCpPayInfo.getExtraData());
            intent.putExtra("param", param.toString());
            sdkActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Online-time reports are accepted and ignored for this channel, in both overloads.
     */
    @Override
    public void submitUserOnlineTime(Context context, int time) {

    }

    @Override
    public void submitUserOnlineTime(Context context, int time, int type) {

    }

    private String accessToken, userName;

    /**
     * The channel user name from the last login. Channel pay sends it, and getUsername returns it.
     */
    private String username_93;
    /**
     * Set in initGameActivity. Channel pay and role reports need it, so they depend on that call
     * having run first.
     */
    private Activity sdkActivity;

    /**
     * In test mode each call is saved with an incremented counter. A non-empty zone id is saved to
     * preferences under js_zone_id. Create-role, enter-server and level-up events are reported to
     * the channel on the UI thread.
     */
    @Override
    public void submitUserInfo(Context context, final CYMasterGameAction action, final CYMasterPlatformSubUserInfo userInfo) {
        LogUtil.i("==========submitUserInfo==========" + action);
        if (isTestMode()) {
            SharedPreferencesUtil.saveDate(context, "submitUserInfo", ++CYMasterApplication.count, action, userInfo);
        }
        if (!TextUtils.isEmpty(userInfo.getZoneId())) {
            SharedPreferenceUtil.savePreference(context, "js_zone_id", userInfo.getZoneId());
        }


        if (action == CYMasterGameAction.CREATE_ROLE || action == CYMasterGameAction.ENTER_SERVER || action == CYMasterGameAction.LEVEL_UP) {


            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String type = "";
                    // Maps the action to the channel's report type: "create", "enter" or
                    // "levelup".
                    if (action == CYMasterGameAction.CREATE_ROLE) {
                        type = "create";
                    } else if (action == CYMasterGameAction.ENTER_SERVER) {
                        type = "enter";
                    } else if (action == CYMasterGameAction.LEVEL_UP) {
                        type = "levelup";
                    }
                    CSGameSDK.defaultSDK().reportRole(sdkActivity, new Entrydata(type,
                            userInfo.getRoleId(),
                            userInfo.getRoleName(),
                            userInfo.getGameLevel(),
                            userInfo.getVipLevel(),
                            userInfo.getPower() + "",
                            userInfo.getFirstRechargeAmount(),
                            userInfo.getTotalRechargeAmount(),
                            userInfo.getZoneId(),
                            userInfo.getZoneName(),
                            userInfo.getRoleCTime() + "",
                            userInfo.getCpSign(),
                            userInfo.getCpTimestamp() + ""));
                }
            });
        }
        // Entering a server also marks the player online and starts the channel's timer with an
        // empty type. This happens after the "enter" role report has been queued.
        if (action == CYMasterGameAction.ENTER_SERVER) {
            CSGameSDK.defaultSDK().gameOnline(context, true);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CSGameSDK.defaultSDK().enterdataTimer(sdkActivity, new Entrydata("",
                            userInfo.getRoleId(),
                            userInfo.getRoleName(),
                            userInfo.getGameLevel(),
                            userInfo.getVipLevel(),
                            userInfo.getPower() + "",
                            userInfo.getFirstRechargeAmount(),
                            userInfo.getTotalRechargeAmount(),
                            userInfo.getZoneId(),
                            userInfo.getZoneName(),
                            userInfo.getRoleCTime() + "",
                            userInfo.getCpSign(),
                            userInfo.getCpTimestamp() + ""));
                }
            });

        }
    }

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        // Hides the channel's float menu after the base teardown.
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    @Override
    public boolean hadPlatformQuitUI() {
        // Returns true because quit uses the channel's own exit dialog.
        return true;
    }

    @Override
    public void logout(Context context, final CYMasterCallBack<String> callBack) {
        LogUtil.i("==========logout==========");
        // The game callback fires only from the channel's logout listener; this method reports no
        // failure path.
        CSGameSDK.defaultSDK().logout(context, new AccountManagerFragment.AccountManagerListener() {

            @Override
            public void onLogoutListener() {
                TTInited = false;
                callBack.onSuccess("注销成功");
            }
        });
    }

    @Override
    public String[] getConfigKeys() {
        // These keys are the ones the rest of this class reads from the SDK config map.
        return new String[]{"gameName", "appName", "gameId", "grade", "switchpay", "sdkPayReportOpen", "sdk_special_report_open", "sdk_red_bag_open",
                "topon_openAd", "topon_appid", "topon_appkey"
        };
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getUsername() {
        return username_93;
    }

    @Override
    public String getPlatformVersion() {
        return "v2.1.2";
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Each lifecycle hook runs the base handler first, then the channel SDK's matching call.
        CSGameSDK.defaultSDK().onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        CSGameSDK.defaultSDK().onPause(context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        CSGameSDK.defaultSDK().onStop(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        CSGameSDK.defaultSDK().onDestroy(context);
    }

    /**
     * Channel success maps to quit() and channel failure maps to cancel().
     */
    @Override
    public void quit(Context context, final CYMasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        CSGameSDK.defaultSDK().quit(context, new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String info) {
                quitCallBack.quit();
            }

            @Override
            public void onFailure(int code, String message) {
                quitCallBack.cancel();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        CSGameSDK.defaultSDK().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        CSGameSDK.defaultSDK().onUserLeaveHint();
    }

    @Override
    public void openTapTapReview(Activity activity) {
        // Runs only when the stored isTapTap value is exactly "1"; otherwise it logs and returns.
        String isTapTap = ConfigUtil.getSWP(activity,"isTapTap");
        if (!"1".equals(isTapTap)) {
            LogUtil.i("==========openTapTapReview=========="+isTapTap);
            return;
        }

        String reviewUrl = "https://www.taptap.cn/app/YOUR_TAPTAP_APP_ID/review?utm_medium=coop" +
                "&utm_source=toReview";
        String url = "taptap://taptap.com/app" +
                "?app_id=" + "YOUR_TAPTAP_APP_ID" +
                "&tab_name=" + "review" +
                "&source=" + "outer|sdk" +
                "&action=" + "post_review" +
                "&tapsdk_cross_app_code=" + "YOUR_TAPSDK_CROSS_APP_CODE" +
                "&sdk_identifier=" + activity.getApplication().getPackageName();
        // Tries the app deep link first. If starting it throws, for example when no app handles
        // the scheme, it opens the web review page instead.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(reviewUrl));
            activity.startActivity(intent);
        }
    }

    @Override
    public void shareToWechat(boolean isImageShare, String shareUrl, String title, String desc, String thumbUrl, boolean isTimeLine) {
        // Delegates to the overload with a null callback, so the share result is dropped.
        this.shareToWechat(isImageShare, shareUrl, title, desc, thumbUrl, isTimeLine, null);
    }

    @Override
    public void shareToWechat(boolean isImageShare, String shareUrl, String title, String desc, String thumbUrl,
                              boolean isTimeLine, final CYMasterShareCallback shareCallback) {
        super.shareToWechat(isImageShare, shareUrl, title, desc, thumbUrl, isTimeLine, shareCallback);
        // The game's share callback may be null, so each result is passed on only when one was
        // given.
        CSGameSDK.defaultSDK().shareWecht(isImageShare, shareUrl, title, desc, thumbUrl, isTimeLine, new ShareCallback() {
            @Override
            public void onSuccess() {
                if (shareCallback != null) shareCallback.onSuccess();
            }

            @Override
            public void onError(String msg) {
                if (shareCallback != null) shareCallback.onError(msg);
            }
        });
    }

    @Override
    public void appReward(Context context) {
        // Runs only for packages ending in ".zhuanduan". It loads the reward class by reflection
        // and calls its no-arg reward method, so builds without that class just log the exception.
        String pckName = context.getPackageName();
        if(pckName.endsWith(".zhuanduan")){
            //执行抖音奖励
            try {
                //获取class
                Class clz = Class.forName("com.cs.csgamesdk.util.DouyinReward");
                //实例化
                Object obj = clz.newInstance();
                //方法
                Method md = clz.getMethod("reward");
                //调用
                md.invoke(obj);
            } catch (Exception e) {
                Log.e("====Reward====", "异常：" + e.toString());
                e.printStackTrace();
            }
        }
    }

}
