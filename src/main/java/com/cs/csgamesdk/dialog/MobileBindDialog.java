/*
 * Shows a dialog that binds a phone number to the logged-in account. initViews sets the title,
 * creates a 60-second countdown on the code button and reads bindMobilePop, which later decides
 * how closing behaves. The code button checks the number and asks SmsGCAction for a code; the
 * countdown starts only when that action calls back. Submitting checks the inputs and posts the
 * number, code, stored access token and device fields to Constant.BIND_MOBILE. On success it
 * broadcasts the masked number and marks the cached LoginResponse data as bound. The back arrow
 * instead logs the user out and clears the SDK's pending game timers.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.action.SmsGCAction;
import com.cs.csgamesdk.http.action.TimeHeartAction;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LoginTools;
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

@Content("cs_dialog_mobile_bind")
public class MobileBindDialog extends AbsDialog {
    @ViewField("et_mobile")
    private TextView mEtMobile;
    @ViewField("tv_mobile_auth_code")
    private Button mBtnCode;
    @ViewField("et_code")
    private EditText mEtCode;
    /**
     * Set once in the constructor and used for toasts, starting the service activity, sending the
     * broadcast and reading preferences.
     */
    private final Context mContext;
    /**
     * Created lazily in initViews so it can tick on mBtnCode; the SMS callback checks it for null
     * before starting it.
     */
    private AuthCodeTimer mTimer;
    @ViewField("bt_determine")
    private Button mButton;
    @ViewField("btn_commit")
    private ImageView btnCommit;
    private String mobile;
    @ViewField("iv_login_close")
    private ImageView iv_close;
    @ViewField("cs_tv_title")
    TextView textView;
    @ViewField("iv_back")
    private ImageView iv_back;

    /**
     * Stays 0 when PrivacyBean has no data; a value of 2 makes close() switch accounts instead of
     * only dismissing.
     */
    int bindMobilePop = 0;

    public MobileBindDialog(Context context) {
        super(context, 1.2055556f,1.2055556f);
        mContext = context;
    }

    @Override
    protected void initViews() {
        textView.setText("手机绑定");
        // The null guard keeps one timer even if initViews runs more than once.
        if (mTimer == null) {
            mTimer = new AuthCodeTimer(60 * 1000, 1000, mBtnCode);
        }

        if(PrivacyBean.getInstance().getData() != null) {
            // Integer.parseInt throws NumberFormatException if the server value is null or not
            // numeric, so only numeric strings such as "2" are expected here.
            bindMobilePop = Integer.parseInt(PrivacyBean.getInstance().getData().getBindMobilePop());
        }else {
            bindMobilePop = 0;
        }

        // Reports that the bind popup was shown each time the views are set up.
        ReportCenterManager.getInstance().reportEvent(new EventItem(430,"phone_bind_popup",0,"","",true),null);
    }


    @Click("iv_back")
    private void back(View v){
        dismiss();
        if (CSGameSDK.listener != null){
            CSGameSDK.listener.onLogout();
            FloatMenuManager.getInstance().hideFloatMenu();
            ReportCenterManager.getInstance().reportEvent(new EventItem(159,"logout", 0,"","",true),null);
        }
        CSGameSDK.isAcountType = true;
        FloatMenuManager.getInstance().hideFloatMenu();
        // Stores "password" as login_type, so the next login is treated as a password login.
        SharedPreferenceUtil.savePreference(mContext,"login_type","password");
        TimeHeartAction.getInstance().stopTimeHeart();
        CSGameSDK.defaultSDK().gameOnline(mContext,false);
        // Both handlers are null-checked because they may never have been created; removing their
        // runnables stops a pending time check or enter-game step from firing after logout.
        if (CSGameSDK.mainThreadCheckHandler != null)
            CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
        if (CSGameSDK.mainThreadEnTerHandler != null)
            CSGameSDK.mainThreadEnTerHandler.removeCallbacks(CSGameSDK.enterGameRunnable);

    }
    @Click("tv_mobile_auth_code")
    private void sendCode(View v) {
        getValidateCode();
    }

    @Click("iv_login_kefu")
    private void service(View v) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    @Click("iv_login_close")
    private void close(View v) {
        if (bindMobilePop == 2) {
            dismiss();
            LoginTools.getInstance().switchAccounts();
        }else {
            dismiss();

        }

    }

    @Click("btn_commit")
    private void submitView(View v) {
        bindPhone();
    }

    private void getValidateCode() {
        String phoneNumber = mEtMobile.getText().toString().trim();

        // The number is checked locally before any request is made. An invalid entry shows a toast
        // and no SMS is requested.
        if(!CommonUtil.isPhoneNumber(phoneNumber)){
            CommonUtil.showMessage(mContext,"手机号码格式不正确");
            return;
        }

        SmsGCAction.getInstance().getGraphicCapthaAndSmsCode(mContext, phoneNumber, "mobile_bind_code_result", new SmsGCAction.OnResultsListener() {
            @Override
            public void onResultsClick() {
                if (mTimer != null)
                    mTimer.start();
            }
        });
    }

    /**
     * The code is checked before the phone, so an empty code with a malformed number shows only
     * "请输入验证码".
     */
    private void bindPhone() {
        final String validateCode = mEtCode.getText().toString().trim();

        if (TextUtils.isEmpty(validateCode)) {
            CommonUtil.showMessage(mContext, "请输入验证码");
            return;
        }

        final String phoneNumber = mEtMobile.getText().toString().trim();

        if(!CommonUtil.isPhoneNumber(phoneNumber)){
            CommonUtil.showMessage(mContext, "手机号码格式不正确");
            return;
        }

        ReportCenterManager.getInstance().reportEvent(new EventItem(431,"phone_bind_bind",0,"","",true),null);

        // Falls back to "" when no accessToken has been saved; the request is still sent with that
        // empty value.
        String authValue = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
        Map<String, Object> paramsBind = new HashMap<>();
        paramsBind.put("access_token", authValue);
        paramsBind.put("mobile", phoneNumber);
        paramsBind.put("captcha_code", validateCode);


        String deviceImei = DeviceManager.getInstance().getImei(getContext());
        // When DeviceManager returns no IMEI, the value from UniqueIDUtil is used instead, so
        // device_imei is filled in either case.
        if (TextUtils.isEmpty(deviceImei)) {
            deviceImei = UniqueIDUtil.getUniqueId(getContext());
        }
        // The value is "Android " followed by the release string from Build.VERSION.RELEASE.
        String Android_id = "Android " + Build.VERSION.RELEASE;

        String device_network = NetWorkUtil.getNetworkType(getContext());



        paramsBind.put("device_imei", deviceImei);
        paramsBind.put("device_oaid", DeviceManager.getInstance().getOaid());
        paramsBind.put("platform", "3");
        paramsBind.put("device_os", Android_id);
        paramsBind.put("device_brand", DevicesUtil.getBrand());
        paramsBind.put("device_model", Build.MODEL);
        paramsBind.put("device_network", device_network);
        paramsBind.put("sdk_version", "112");


        paramsBind.put("androidid", TrackingUtil.getInstance().getAndroidId(getContext()));//Android_ID
        // device_id comes from the OAID when one exists; otherwise it comes from the fixed string
        // "29".
        if (TextUtils.isEmpty(DeviceManager.getInstance().getOaid())) {
            paramsBind.put("device_id", TrackingUtil.getInstance().getDeviceId("29"));
        } else {
            paramsBind.put("device_id", TrackingUtil.getInstance().getDeviceId(DeviceManager.getInstance().getOaid()));
        }
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.BIND_MOBILE, paramsBind, "正在绑定...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                String reason = "手机绑定成功";
                int resultCode = 0;
                Response data = JSON.parseObject(response, Response.class);
                // Comparing the literal with equals means a null code counts as failure rather
                // than throwing.
                if ("1".equals(data.getCode())) {
                    Intent intent = new Intent("com.cs.csgamesdk.bindphonereceiver");
                    // The broadcast carries the number as returned by
                    // CommonUtil.getNotCompletePhoneNumber, while the cached login data below
                    // keeps the full number.
                    String number = CommonUtil.getNotCompletePhoneNumber(phoneNumber);
                    intent.putExtra("phoneNumber", number);
                    mContext.sendBroadcast(intent);

                    // The shared LoginResponse data is updated in place, so later reads of it see
                    // is_bind_mobile "1" without a new login.
                    LoginResponse.LoginResponseData loginResponseData = LoginResponse.getInstance().getData();
                    loginResponseData.setIs_bind_mobile("1");
                    loginResponseData.setMobile_raw(phoneNumber);
                    resultCode = 0;
                    CommonUtil.showMessage(mContext, "手机绑定成功");
                    dismiss();
                } else {

                    resultCode = 1;
                    CommonUtil.showMessage(mContext, data.getMsg());
                }
                Map<String, Object> resultMap = new HashMap<String, Object>();
                // On success the result is "手机绑定成功" with an empty cause. On failure it is "手机绑定失败"
                // with the server message as the cause.
                resultMap.put("result", resultCode == 0 ? reason : "手机绑定失败");
                resultMap.put("anomalous_cause", resultCode == 0 ? "" : data.getMsg());
                // On success the event's detail field is just the phone. On failure it is phone,
                // code and raw response joined by colons.
                ReportCenterManager.getInstance().reportEvent(new EventItem(432, "phone_bind_tip", resultCode,"",resultCode == 0 ? phoneNumber : phoneNumber + ":" + validateCode + ":" + response, true), resultMap);

            }

            @Override
            public void onCancel() {
                // A cancelled request is always reported as a failure with "网络异常" as the cause.
                // The dialog stays open and no toast is shown.
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("result", "手机绑定失败");
                resultMap.put("anomalous_cause", "网络异常");
                ReportCenterManager.getInstance().reportEvent(new EventItem(432, "phone_bind_tip", 1,"","手机绑定失败:phoneNumber：" + phoneNumber+":"+validateCode, true), resultMap);

            }
        });

    }

}
