/*
 * Binds a phone number to an account, where the user types a number, gets an SMS code through
 * SmsGCAction and submits both. Submitting posts the number, code, token and a set of device
 * fields to BIND_MOBILE. On code "1" it broadcasts the partly hidden number and asks
 * BIND_MOBILE_GIFT for a gift. It then marks the stored login data as bound with the full number
 * and shows BindSuccFragment, with the gift code if the gift answer arrives or an empty code on
 * cancel. Showing the screen, pressing bind and each submit result are reported as events, the
 * result together with a map of result text and cause.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.action.SmsGCAction;
import com.cs.csgamesdk.http.response.BindMobileGiftResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.report.center.TrackingUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机
 */
@Content("cs_fragment_bind_mobile")
public class BindMobileFragment extends AbsFragment {

    @ViewField("cs_tv_menu_title")
    TextView title;
    @ViewField("btn_auth_code")
    Button mBtnValidateCode;
    @ViewField("et_code")
    EditText mEtValidate;
    @ViewField("et_mobile")
    EditText mEtphoneNumber;
    /**
     * Built once in initViews with a 60000 ms total and a 1000 ms tick on the code button; only
     * the SmsGCAction listener starts it.
     */
    private AuthCodeTimer timer;

    @Override
    protected void initViews() {
        title.setText("绑定手机");
        // The popup event is sent each time initViews runs, before the timer is set up.
        ReportCenterManager.getInstance().reportEvent(new EventItem(430, "phone_bind_popup", 0, "", "", true), null);
        // Reused if already built, so a repeated initViews does not replace a running countdown.
        if (timer == null) {
            timer = new AuthCodeTimer(60000, 1000, mBtnValidateCode);
        }
    }

    @Click("iv_back")
    private void back(View v) {
        // Back opens a new SetFragment instead of popping the back stack, so where it goes does
        // not depend on how this screen was reached.
        SetFragment fragment = new SetFragment();
        switchFragment(fragment);
    }

    @Click("btn_auth_code")
    private void getCode(View v) {
        getValidateCode();
    }

    @Click("btn_confirm")
    private void confirm(View v) {
        bindPhone();
    }

    /**
     * Replaces cs_ll_content without a back-stack entry.
     */
    private void switchFragment(Fragment fragment) {
        getActivity().getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), fragment, null)
                .commit();
    }

    /**
     * Called only from the gift request's onCancel. It sets the same login fields as a gift
     * response would, but hands BindSuccFragment an empty gift code.
     */
    private void showBindSuccess(String phoneNumber) {
        LoginResponse.LoginResponseData data1 = LoginResponse.getInstance().getData();
        data1.setIs_bind_mobile("1");
        data1.setMobile_raw(phoneNumber);
        BindSuccFragment fragment = BindSuccFragment.newInstance(phoneNumber, "");
        getFragmentManager().beginTransaction().replace(ResourceUtil.getId(mActivity, "cs_ll_content"), fragment).commit();
    }

    private void getValidateCode() {
        // The trimmed typed number is checked before any request; a rejected one shows a message
        // and sends nothing.
        String phoneNumber = mEtphoneNumber.getText().toString().trim();
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(mActivity, "手机号码格式不正确");
            return;
        }
        // This screen passes its own event name, different from the one BindMobile4Fragment uses.
        // The countdown starts only when SmsGCAction calls the listener back.
        SmsGCAction.getInstance().getGraphicCapthaAndSmsCode(mActivity, phoneNumber, "mobile_bind_code_result", new SmsGCAction.OnResultsListener() {
                    @Override
                    public void onResultsClick() {
                        if (timer != null) {
                            timer.start();
                        }
                    }
                });
    }

    private void bindPhone() {
        // An empty code is rejected before the number is checked, and neither failed check sends a
        // request.
        String validateCode = mEtValidate.getText().toString().trim();
        if (TextUtils.isEmpty(validateCode)) {
            CommonUtil.showMessage(mActivity, "请输入验证码");
            return;
        }
        // 手机号码
        final String phoneNumber = mEtphoneNumber.getText().toString().trim();
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(mActivity, "手机号码格式不正确");
            return;
        }
        // The bind-pressed event is sent only after both inputs pass validation, so rejected taps
        // are not counted.
        ReportCenterManager.getInstance().reportEvent(new EventItem(431, "phone_bind_bind", 0, "", "", true), null);
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        params.put("mobile", phoneNumber);
        params.put("captcha_code", validateCode);

        // The IMEI from DeviceManager is preferred; when it is empty, UniqueIDUtil's id is sent as
        // device_imei instead.
        String deviceImei = DeviceManager.getInstance().getImei(mActivity);
        if (TextUtils.isEmpty(deviceImei)) {
            deviceImei = UniqueIDUtil.getUniqueId(mActivity);
        }
        // Built from the release string, e.g. "Android 13" when Build.VERSION.RELEASE is "13".
        String deviceOs = "Android " + Build.VERSION.RELEASE;
        String deviceNetwork = NetWorkUtil.getNetworkType(mActivity);
        params.put("device_imei", deviceImei);
        // The OAID is sent as DeviceManager returns it, even when empty; only device_id below
        // substitutes for an empty one.
        params.put("device_oaid", DeviceManager.getInstance().getOaid());
        params.put("platform", "3");
        params.put("device_os", deviceOs);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_network", deviceNetwork);

        params.put("sdk_version", "112");
        //增加androidid
        params.put("androidid", TrackingUtil.getInstance().getAndroidId(mActivity));
        //增加device_id
        String did = TextUtils.isEmpty(DeviceManager.getInstance().getOaid()) ? "29" : DeviceManager.getInstance().getOaid();
        // When DeviceManager has no OAID, the literal "29" is passed to getDeviceId in its place;
        // otherwise the OAID itself is passed.
        String device_id = TrackingUtil.getInstance().getDeviceId(did);
        params.put("device_id", device_id);
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.BIND_MOBILE, params, "正在绑定...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response data = JSON.parseObject(response, Response.class);
                int actionValue;
                // Only code "1" counts as success; any other code shows the server message and
                // skips the broadcast and the gift request.
                if ("1".equals(data.getCode())) {
                    Intent intent1 = new Intent("com.cs.csgamesdk.bindphonereceiver");
                    String notCompletePhoneNumber = CommonUtil.getNotCompletePhoneNumber(phoneNumber);
                    //发送广播
                    intent1.putExtra("phoneNumber", notCompletePhoneNumber);
                    // The broadcast carries the result of CommonUtil.getNotCompletePhoneNumber,
                    // not the full number, to receivers registered for this action.
                    mActivity.sendBroadcast(intent1);
                    //绑定完成后请求赠送绑定礼包接口
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
                    params.put("game_id", CSGameSDK.mGameParams.getGameId());
                    // The gift request is sent only after a successful bind, with just the token
                    // and the game id from CSGameSDK.mGameParams.
                    CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.BIND_MOBILE_GIFT, params, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(final String response) {
                            ((Activity) CSGameSDK.mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This data is the gift response and shadows the outer
                                    // Response; its gift code goes to the success screen.
                                    BindMobileGiftResponse data = JSON.parseObject(response, BindMobileGiftResponse.class);
                                    // 更新信息
                                    LoginResponse.LoginResponseData data1 = LoginResponse.getInstance().getData();
                                    // The local binding state and full number are stored once
                                    // the gift request ends. If that request is cancelled,
                                    // the screen still advances, without a gift code.
                                    data1.setIs_bind_mobile("1");
                                    data1.setMobile_raw(phoneNumber);
                                    // 跳转到绑定成功页面
                                    BindSuccFragment fragment = BindSuccFragment.newInstance(phoneNumber, data.getData().getGift_code());
                                    // The success screen replaces cs_ll_content without a
                                    // back-stack entry, like switchFragment.
                                    getFragmentManager().beginTransaction().replace(ResourceUtil.getId(mActivity, "cs_ll_content"), fragment).commit();
                                }
                            });
                        }

                        // Also posted through runOnUiThread; showBindSuccess then applies the same
                        // login updates with an empty gift code.
                        @Override
                        public void onCancel() {
                            ((Activity) CSGameSDK.mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showBindSuccess(phoneNumber);
                                }
                            });
                        }
                    });
                    // actionValue reflects only the bind result and is set after the gift request
                    // is posted, whatever that request returns.
                    actionValue = 0;
                } else {
                    CommonUtil.showMessage(mActivity, data.getMsg());
                    actionValue = 1;
                }
                // The map holds the report's readable text. result is the success or failure
                // label, and anomalous_cause is the server message on failure or the success label
                // on success.
                Map<String, Object> map = new HashMap<>();
                map.put("result", actionValue == 0 ? "手机绑定成功" : "手机绑定失败");
                map.put("anomalous_cause", actionValue != 0 ? data.getMsg() : "手机绑定成功");
                // On failure the detail joins number, typed code and raw response with ":", e.g.
                // number:code:response; on success it is the bare number.
                ReportCenterManager.getInstance().reportEvent(new EventItem(
                                432
                                , "phone_bind_tip"
                                , actionValue
                                , ""
                                , actionValue == 0 ? phoneNumber : phoneNumber + ":" + validateCode + ":" + response
                                , true)
                        , map);
            }

            @Override
            public void onCancel() {
                // A cancelled bind is always reported with actionValue 1, the failure label and a
                // network-error cause. The detail carries the number and the typed code.
                Map<String, Object> map = new HashMap<>();
                map.put("result", "手机绑定失败");
                map.put("anomalous_cause", "网络异常");
                ReportCenterManager.getInstance().reportEvent(new EventItem(
                                432
                                , "phone_bind_tip"
                                , 1
                                , ""
                                , "手机绑定失败:" + "phoneNumber：" + phoneNumber + ":" + validateCode
                                , true)
                        , map);
            }
        });
    }
}
