/*
 * Collects a real name and ID number, checks the format locally, then runs a two-step server flow:
 * a verify call that may offer a minor the choice of switching the bound ID, then an auth call
 * that stores the result and picks the follow-up dialog by age and a privacy switch. The auth step
 * also refreshes user info and anti-addiction settings. getInstance hands out one shared instance.
 * A static isShowing flag, set in show and cleared in dismiss and on back press, stops it from
 * being shown twice and decides whether getInstance may replace it. setParams supplies the
 * auto-close delay and the forceOpen flag that blocks the back key. The close, back-to-login and
 * service buttons hand control to logout, the login dialog or the support screen.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.CertificationResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.report.center.TrackingUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared dialog, built again for another caller's context while hidden; a static flag tracks
 * whether it is on screen.
 */
@Content("cs_dialog_rename")
public class CertificationDialog extends AbsDialog {
    @ViewField("et_name")
    private EditText et_name;
    @ViewField("et_idcard")
    private EditText et_idcard;
    /**
     * Seconds before initViews auto-closes the dialog; -1 turns the timer off.
     */
    private int showTime = -1;
    private Context mContext;
    private String mFromFlag;
    @ViewField("iv_back")
    ImageView iv_back;
    @ViewField("btn_back_login")
    TextView btn_back_login;
    @ViewField("textview")
    TextView textView;
    /**
     * Static so it is shared by every instance; getInstance reads it to decide whether the current
     * dialog may be replaced.
     */
    private static boolean isShowing = false;
    private static CertificationDialog instance = null;
    private boolean isCertf;
    /**
     * A value of 1 ignores the back key and also stops the auto-close timer from being posted; 0
     * allows both.
     */
    private int forceOpen;

    private CertificationDialog(Context context, float alpha, String fromFlag) {
        super(context, 0.8240741f);
        mContext = context;
        mFromFlag = fromFlag;
    }

    /**
     * While the dialog is on screen, the existing instance comes back unchanged and the new
     * arguments are dropped. While it is hidden, a different context yields a fresh dialog, and
     * the same context only swaps in the new fromFlag. Contexts are compared by reference, so a
     * distinct context object always gets a new dialog.
     */
    public synchronized static CertificationDialog getInstance(Context context, float alpha, String fromFlag) {
        if (instance == null) {
            instance = new CertificationDialog(context, alpha, fromFlag);
        } else {
            if (!isShowing) {
                if (instance.mContext != context) {
                    instance = new CertificationDialog(context, alpha, fromFlag);
                } else {
                    instance.mFromFlag = fromFlag;
                }
            }
        }
        return instance;
    }

    /**
     * Clears both inputs only when the views are already bound (non-null), so a reused instance
     * opens empty. showTime and forceOpen are read in initViews, so they count only if they are
     * set before it runs.
     */
    public void setParams(int showTime,boolean isCertf, int forceOpen) {
        this.showTime = showTime;
        this.isCertf = isCertf;
        this.forceOpen = forceOpen;
        if (et_name != null) {
            et_name.setText("");
        }
        if (et_idcard != null) {
            et_idcard.setText("");
        }
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        // Example: showTime 10 with forceOpen 0 posts a dismiss 10000 ms later on the main looper.
        if (showTime != -1 && forceOpen == 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, showTime * 1000);
        }
        //首先构造一个字符串
        SpannableString spannableString = new SpannableString("*尊敬的玩家： \n根据国家《防止未成年人沉迷网络游戏的通知》规定，游戏用户需要使用有效身份证件进行实名认证");
        // UnderlineSpan is subclassed here only to recolor the text: the asterisk at index 0 turns
        // red, and underlining is switched off.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_red")));
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, 0, 1, 1);
        // Indices 13 to 30 (end exclusive) cover the bracketed notice title 《…》, which is drawn
        // black; changing the text above means recounting these offsets.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_black")));
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, 13, 30, 1);


        //在TextView上使用spannableString对象
        textView.setText(spannableString);

        ReportCenterManager.getInstance().reportEvent(new EventItem(424, "rna_popup", 0, "", "", true), null);



    }

    /**
     * Closes this dialog before opening a new login dialog that reuses mLoginCallback; fromLogout
     * is stored as the string "false".
     */
    @Click("btn_back_login")
    private void backToLogin(View view) {
        dismiss();
        LoginDialogTest loginDialogTest = new LoginDialogTest(getContext());
        SharedPreferenceUtil.savePreference(mContext, "fromLogout", "false");
        loginDialogTest.setLoginCallback(mLoginCallback);
        loginDialogTest.show();
    }

    @Click("bt_submit")
    private void submit(View view) {
        // Returns before any validation when offline, so no request and no report is sent.
        if (!NetWorkUtil.isConnected(mContext)) {
            CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
            return;
        }
        //实名验证
        checkCertf();
    }

    /**
     * The close icon logs the user out. The float menu is hidden and the logout event is reported
     * only when a listener is registered, but both timer runnables are removed either way.
     */
    @Click("iv_back")
    private void back(View view) {
        dismiss();
        if (CSGameSDK.listener != null) {
            CSGameSDK.listener.onLogout();
            FloatMenuManager.getInstance().hideFloatMenu();
            ReportCenterManager.getInstance().reportEvent(new EventItem(159, "logout", 0, "", "", true), null);
        }
        if (CSGameSDK.mainThreadCheckHandler != null) {
            CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
        }
        if (CSGameSDK.mainThreadEnTerHandler != null) {
            CSGameSDK.mainThreadEnTerHandler.removeCallbacks(CSGameSDK.enterGameRunnable);
        }
    }

    @Click("iv_login_kefu")
    private void service(View view) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * An empty name or ID gets one combined prompt. A well-formed ID goes on to the verify step;
     * anything else gets the invalid-ID toast.
     */
    private void checkCertf() {
        String name = et_name.getText().toString();
        String idcard = et_idcard.getText().toString();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard)) {
            if (isIDCard(idcard)) {
                checkIdCardVerify(name, idcard);
            } else {
                Toast.makeText(getContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "请输入姓名或身份证", Toast.LENGTH_SHORT).show();
        }
    }

    // 验证身份证号是否符合规
    private boolean isIDCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // Accepts 18-character IDs or 15-character ones. An 18-character ID is a six-digit area
        // starting 1-9, a year 18xx, 19xx, 2xxx or 3xxx, a month, a day, three digits, then a
        // digit or X. The 15-character form uses a two-digit year. Only the shape is checked, not
        // the check digit or real dates. Example: "11010519491231002X" splits as
        // 110105/1949/12/31/002/X and matches.
        String regex = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
        return idCard.matches(regex);
    }

    /**
     * Second step: posts REAL_NAME_AUTH with the name, ID, token and device details. On success it
     * stores the age and starts two independent posts. It then picks the next dialog from the auth
     * age right away, without waiting for either post.
     */
    private void checkIdCard(String name, String idcard) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
        params.put("real_name", name);
        params.put("id_card", idcard);
        params.put("game_id", CSGameSDK.mGameParams.getGameId());

        String imei = DeviceManager.getInstance().getImei(getContext());
        // Falls back to a generated unique ID when no IMEI is available.
        if (TextUtils.isEmpty(imei)) {
            imei = UniqueIDUtil.getUniqueId(getContext());
        }
        String os = "Android " + Build.VERSION.RELEASE;
        String device_network = NetWorkUtil.getNetworkType(getContext());
        params.put("device_imei", imei);
        params.put("device_oaid", DeviceManager.getInstance().getOaid());
        params.put("platform","3");
        params.put("device_os", os);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", Build.MODEL);
        params.put("device_network", device_network);
        params.put("sdk_version", "112");
        params.put("androidid", TrackingUtil.getInstance().getAndroidId(getContext()));
        // When there is no OAID, a fixed value is passed to getDeviceId instead.
        params.put("device_id", TrackingUtil.getInstance().getDeviceId(TextUtils.isEmpty(DeviceManager.getInstance().getOaid()) ? "29" : DeviceManager.getInstance().getOaid()));


        // TreeMap keeps the report keys sorted. The same map is later extended with tt_open_id and
        // reused for the result event, so the name goes with every outcome.
        Map<String, Object> tMap = new TreeMap<String, Object>();

        if (!TextUtils.isEmpty(CSGameSDK.userName)) {
            tMap.put("username", CSGameSDK.userName);
        }

        if (!TextUtils.isEmpty(CSGameSDK.user_id)) {
            tMap.put("user_id", CSGameSDK.user_id);
        }

        tMap.put("real_name", name);
        ReportCenterManager.getInstance().reportEvent(new EventItem(251, "real_name_submit", 0, "", "", true), tMap);


        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), Constant.REAL_NAME_AUTH, params, "正在实名认证...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                CertificationResponse data = JSON.parseObject(response, CertificationResponse.class);
                // Codes 1 and 2 both count as success.
                if ("1".equals(data.getCode()) || "2".equals(data.getCode())) {
                    SharedPreferenceUtil.savePreference(getContext(), "is_real_name", "1");
                    LogUtil.d("data:" + data.getData().getAge());
                    int age =  data.getData().getAge();
                    SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", age);
                    // 拉取用户信息
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                    // Runs alongside the dialog choice below. When it returns, it may overwrite
                    // cs_user_age with the profile age, or with 0 if the profile has no ID card.
                    CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), Constant.USERINFO, params, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
                            if (data.getCode().equals("1")) {
                                if (!TextUtils.isEmpty(data.getData().getId_card())) {
                                    LogUtil.d("set age:" + data.getData().getAge());
                                    SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", data.getData().getAge());
                                    SharedPreferenceUtil.savePreference(getContext(), "cs_user_IdCard", data.getData().getId_card());
                                } else {
                                    SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", 0);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    Map<String, Object> parmas = new HashMap<>();
                    parmas.put("game_id", CSGameSDK.mGameParams.getGameId());
                    parmas.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                    // Stores gameTime and the antiAddictionOpen switch for later reads; a JSON
                    // parse error is only printed.
                    CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), Constant.ANTI_ADDICTION_CONFIG, parmas, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if ("1".equals(jsonObject.optString("code"))) {
                                    int gameTime = jsonObject.optJSONObject("data").optInt("gameTime");
                                    SharedPreferenceUtil.savePreference(getContext(), "cs_game_time", gameTime);

                                    String antiAddictionOpen = jsonObject.optJSONObject("data").optString("antiAddictionOpen");
                                    SharedPreferenceUtil.savePreference(getContext(), "antiAddictionOpen", antiAddictionOpen);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    String privacy = "";
                    int auth_age = age;
                    // Without privacy data, the minor-ban switch counts as off ("0").
                    if (PrivacyBean.getInstance().getData() == null) {
                        privacy = "0";
                    } else {
                        privacy= PrivacyBean.getInstance().getData().getNoadultBangamePop();
                    }
                    LogUtil.d("get age:" + auth_age);
                    // 未成年禁玩开关开启且未满18岁时弹未成年提示，否则仅成年时弹实名认证成功
                    if (privacy.equals("1") && auth_age < 18) {
                        dismiss();
                        new CertificationNotAgeDialog(getContext()).show();
                    } else {
                        AppUtil.appBehavior("9","实名成功弹窗","");
                        dismiss();
                        if (auth_age >= 18) {
                            new CertificationSuccDialog(getContext()).show();
                        }
                    }
                    // Clears forceOpen, so a later back press on this instance is no longer
                    // ignored.
                    forceOpen = 0;
                    /**
                     * 抖音上报
                     */
                    String dy_open_id = (String) SharedPreferenceUtil.getPreference(getContext(), "dy_open_id", "0");
                    // Adds the stored dy_open_id ("0" if none) to the shared report map before
                    // both the media event and the result event.
                    tMap.put("tt_open_id", dy_open_id);
                    CSMediaUtil.getInstance().eventReport("microgame_app_auth", tMap);

                    ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 0, "", "age:" + data.getData().getAge(), true), tMap);

                } else if ("-994".equals(data.getCode())) {
                    // -994 shows the minor dialog with the server's message but leaves this dialog
                    // open.
                    CertificationNotAgeDialog notAgeDialog = new CertificationNotAgeDialog(getContext(), "提示", data.getMsg());
                    notAgeDialog.show();
                    ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 0, "", "code:" + -994 + ";实名认证:" + response, true), tMap);

                } else {
                    // 实名失败
                    CommonUtil.showMessage(getContext(), data.getMsg());
                    // Any other code shows the server message and reports failure; the inputs stay
                    // filled for a retry.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 1, "", "实名认证失败:" + response, true), tMap);

                }
            }

            @Override
            public void onCancel() {

            }
        });

    }


    /**
     * First step: a pre-check of the ID. is_real_name and the age are stored only once the auth
     * call that follows succeeds.
     */
    private void checkIdCardVerify(String name, String idcard) {
        ReportCenterManager.getInstance().reportEvent(new EventItem(425, "rna_click_auth", 0, "", "", true), null);

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
        // This endpoint takes the name under "realname", whereas the auth call uses "real_name".
        params.put("realname", name);
        params.put("id_card", idcard);
        params.put("game_id", CSGameSDK.mGameParams.getGameId());

        Map<String, Object> tMap = new TreeMap<String, Object>();

        if (!TextUtils.isEmpty(CSGameSDK.userName)) {
            tMap.put("username", CSGameSDK.userName);
        }

        if (!TextUtils.isEmpty(CSGameSDK.user_id)) {
            tMap.put("user_id", CSGameSDK.user_id);
        }

        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), Constant.REAL_NAME_VERIFY, params, "正在进行未成年人身份证校验...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                CertificationResponse data = JSON.parseObject(response, CertificationResponse.class);
                // Codes 1 and 2 pass the pre-check. The adult flag and the change_idcard flag then
                // decide whether the player is first asked about switching the bound ID.
                if ("1".equals(data.getCode()) || "2".equals(data.getCode())) {
                    LogUtil.d("data:" + data.getData().getAge());

                    boolean isAdult = data.getData().getIs_adult() == 1 ? true : false;
                    boolean isShowSwitchBindDialog = data.getData().getChange_idcard() == 1 ? true : false;
                    String change_idcard_tips = data.getData().getChange_idcard_tips();

                    // Only a minor whose account allows an ID change sees the choice; adults and
                    // other minors go straight to auth.
                    if (!isAdult && isShowSwitchBindDialog) {
                        SwitchBindRealNameDialog dialog = new SwitchBindRealNameDialog(getContext(), change_idcard_tips);
                        dialog.show();
                        dialog.setListener(new SwitchBindRealNameDialog.OnDismissListener() {
                            @Override
                            public void onDismiss(boolean isChangeIdCard) {
                                dialog.dismiss();
                                // Choosing to change the ID only clears both inputs and waits for
                                // a new submit; no request is sent.
                                if (isChangeIdCard) {
                                    //清空当前实名信息，重新输入实名认证信息
                                    if(et_name!=null){
                                        et_name.setText("");
                                    }
                                    if(et_idcard!=null){
                                        et_idcard.setText("");
                                    }
                                } else {
                                    // Continuing runs auth with the same name and ID; this dialog
                                    // closes once auth succeeds.
                                    //选择继续认证，走原实名逻辑
                                    checkIdCard(name, idcard);
                                }
                            }
                        });
                    } else {
                        checkIdCard(name, idcard);
                    }
                }else {
                    // A failure stops the flow before auth, and the report carries the raw
                    // response.
                    CommonUtil.showMessage(getContext(), data.getMsg());
                    ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 1, "", response, true), tMap);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled pre-check is reported as a failed result.
                ReportCenterManager.getInstance().reportEvent(new EventItem(252, "real_name_submit_result", 1, "", "未成年人身份证校验接口失败", true), tMap);
            }
        });

    }





    @Override
    public void show() {
        // Stops a second show, since the instance is shared through getInstance.
        if (isShowing == false) {
            isShowing = true;
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the flag lets getInstance build a new dialog for another context.
        isShowing = false;
    }

    @Override
    public void onBackPressed() {
        // With forceOpen 1 the back key is ignored; the close icon, back-to-login and a successful
        // auth still close the dialog.
        if (forceOpen == 1) {
            return;
        }
        super.onBackPressed();
        isShowing = false;
    }
}
