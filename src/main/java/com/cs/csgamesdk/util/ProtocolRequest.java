/*
 * Loads the SDK init config, covering protocol URLs, popup flags, hosts and feature switches. It
 * caches that config in the PrivacyBean singleton and in preferences, then passes the user and
 * privacy protocol URLs and a popup flag to an IPrivacyCallback. getPrivacy answers from
 * PrivacyBean when it already holds a user protocol URL; otherwise it sends a GET request. A reply
 * with code "1" stores the server data. A bad reply or a cancel goes through initCache, which
 * fills PrivacyBean with defaults and reports a failure event. OrderReportUtil reads
 * pay_report_type from the data stored here.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

public class ProtocolRequest {
    /**
     * Fallback user protocol page, used when the server gives no http(s) value, when the config
     * fails to load and on cancel.
     */
    public static final String KEY_USER_URL = "https://m.publisher.example/companyImformation/";
    public static final String KEY_PRIVATE_URL = "https://m.publisher.example/privacyAgreement/";

    public static void getPrivacy(final Context context, final IPrivacyCallback callback) {
        // A cache hit needs a non-empty user protocol. initCache sets one, so after a failed load,
        // later calls are answered from those defaults and do not repeat the request.
        if (PrivacyBean.getInstance().getData() != null && !TextUtils.isEmpty(PrivacyBean.getInstance().getData().getUserProtocol())) {
            // Only "1" turns the protocol popup on; null or any other value leaves it off.
            boolean isOpen = ("1").equals(PrivacyBean.getInstance().getData().getProtocolPop());
            String userUrl = PrivacyBean.getInstance().getData().getUserProtocol();
            String privateUrl = PrivacyBean.getInstance().getData().getPrivateProtocol();
            Log.d("ProtocolRequest", "from cache " + userUrl + "\n" + privateUrl + "\n" + isOpen);
            callback.protocol(isOpen, userUrl, privateUrl);
            return;
        }
        Log.d("ProtocolRequest", "request...");
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", "SdkInitDataConfig");
        params.put("game_id", CommonUtil.getGameId(context));
        // The params ask the config endpoint for the SdkInitDataConfig entry of this game.
        CS93GameSDKMasterAsyTask.newInstance().doGet(context, Constant.GET_ITEM_BY_ID, params, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String body) {
                String userProtocol = KEY_USER_URL;
                String privateProtocol = KEY_PRIVATE_URL;
                boolean isOpen = false;
                PrivacyBean pb;
                try {
                    // A body that fastjson cannot parse reports event 158 with status 1 and the
                    // raw body. It is then replaced by a bean with code "-1", which leads to the
                    // initCache branch.
                    pb = JSON.parseObject(body, PrivacyBean.class);
                } catch (Exception e) {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(158, "getSs", 1, "",
                            TextUtils.isEmpty(body) ? "" : body, false), null);
                    e.printStackTrace();
                    pb = new PrivacyBean();
                    pb.setCode("-1");
                    pb.setMsg(body);
                }

                // This endpoint treats code "1" as success, unlike the "0" used by the order
                // endpoint.
                if (pb != null && "1".equals(pb.getCode()) && pb.getData() != null) {
                    String certificate_serial_number = pb.getData().getCertificate_serial_number();
                    if (certificate_serial_number != null && !certificate_serial_number.equals("")) {
                        // The certificate serial is stored only when it is non-empty, so an empty
                        // value keeps the earlier one.
                        SharedPreferenceUtil.savePreference(context, "oaidCert", certificate_serial_number, false);
                    }
                    // Fallback URLs are written back into the data, so the cached PrivacyBean
                    // always holds an http(s) URL for both protocols.
                    if (isUsefulUrl(pb.getData().getUserProtocol())) {
                        userProtocol = pb.getData().getUserProtocol();
                    } else {
                        pb.getData().setUserProtocol(userProtocol);
                    }

                    if (isUsefulUrl(pb.getData().getPrivateProtocol())) {
                        privateProtocol = pb.getData().getPrivateProtocol();
                    } else {
                        pb.getData().setPrivateProtocol(privateProtocol);
                    }

                    isOpen = ("1").equals(pb.getData().getProtocolPop());
                    // Any value other than "1", including null, stores false.
                    if ("1".equals(pb.getData().getProtocolSelect())) {
                        SpConfig.storeProtocolState(context, true);
                    } else {
                        SpConfig.storeProtocolState(context, false);
                    }

                    PrivacyBean.getInstance().setData(pb.getData());
                    // Hosts are stored only when they begin with "http"; otherwise the previously
                    // saved preference stays in place.
                    if (!TextUtils.isEmpty(pb.getData().getBase_host()) && pb.getData().getBase_host().startsWith("http")) {
                        SharedPreferenceUtil.savePreference(context, "baseHost", pb.getData().getBase_host());
                    }
                    if (!TextUtils.isEmpty(pb.getData().getPay_referer()) && pb.getData().getPay_referer().startsWith("http")) {
                        SharedPreferenceUtil.savePreference(context, "payReferer", pb.getData().getPay_referer());
                    }
                    if (!TextUtils.isEmpty(pb.getData().getRecord_host()) && pb.getData().getRecord_host().startsWith("http")) {
                        SharedPreferenceUtil.savePreference(context, "recordHost", pb.getData().getRecord_host());
                    }
                    // These flags are saved only when non-empty, so a blank server value leaves
                    // the old preference untouched.
                    if (!TextUtils.isEmpty(pb.getData().getLogin_verify())) {
                        SharedPreferenceUtil.savePreference(context, "login_verify", pb.getData().getLogin_verify());
                    }
                    if (!TextUtils.isEmpty(pb.getData().getFixed_amount_reported())) {
                        SharedPreferenceUtil.savePreference(context, "fixed_amount_reported", pb.getData().getFixed_amount_reported());
                    }
                    if (!TextUtils.isEmpty(pb.getData().getAvatar_round())) {
                        SharedPreferenceUtil.savePreference(context, "avatar_round", pb.getData().getAvatar_round());
                    }
                    if (!TextUtils.isEmpty(pb.getData().getClz_perm())) {
                        SharedPreferenceUtil.savePreference(context, "clz_perm", pb.getData().getClz_perm());
                    }

                    Log.d("ProtocolRequest", "------> " + pb.getData().toString());
                    // Event 158 with status 0 marks a successful config load.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(158, "getSs", 0, "", "", false), null);
                } else {
                    initCache();
                }
                // The values passed here are the server URLs when usable, otherwise the defaults;
                // isOpen stays false on failure.
                callback.protocol(isOpen, userProtocol, privateProtocol);
            }

            @Override
            public void onCancel() {
                initCache();
                // A cancel is answered with defaults and the popup off, the same as a failed load.
                callback.protocol(false, KEY_USER_URL, KEY_PRIVATE_URL);
            }
        });
    }

    /**
     * Builds default config: both default URLs, nearly every switch "0", and clz_perm "-1". It
     * then reports event 158 with status 1.
     */
    private static void initCache() {
        PrivacyBean.PrivacyData pd = new PrivacyBean.PrivacyData();
        pd.setUserProtocol(KEY_USER_URL);
        pd.setPrivateProtocol(KEY_PRIVATE_URL);
        pd.setProtocolSelect("0");
        pd.setBuoy_red_point("0");
        pd.setBindMobilePop("0");/*游戏账号绑定手机号界面弹出*/
        pd.setClz_sign_up("0");
        pd.setPay_report_type("0");
        pd.setFake_report_pay("0");
        pd.setFake_report_pay_grade("0");
        pd.setNoadultBangamePop("0");
        pd.setLogin_verify("0");
        pd.setAvatar_round("0");
        pd.setClz_single_lgn("0");
        pd.setClz_perm("-1");
        pd.setLogin_mobile_close("0");
        pd.setFixed_amount_reported("0");
        PrivacyBean.getInstance().setData(pd);
        ReportCenterManager.getInstance().reportEvent(new EventItem(158, "getSs", 1, "", "初始化失败", false), null);
    }

    /**
     * Only absolute http or https URLs count; empty, null or relative values are rejected.
     */
    private static boolean isUsefulUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Receives the popup flag and the user and privacy protocol URLs resolved by getPrivacy.
     */
    public interface IPrivacyCallback {
        void protocol(boolean isOpen, String user, String privacy);
    }
}
