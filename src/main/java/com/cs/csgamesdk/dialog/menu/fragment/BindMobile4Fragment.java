/*
 * Runs the second step of changing the bound phone, where the user types a new number, requests a
 * code for it and submits. The code request goes through SmsGCAction, and its result listener
 * starts the 60-second countdown. Submitting posts the number and code with step "2" to
 * CHANGE_MOBILE. On code "1" it broadcasts the partly hidden number, shows a toast and asks
 * BIND_MOBILE_GIFT for a gift; after that the stored login data takes the new number and the
 * content area switches to BindSuccFragment. Every submit outcome is reported as an event.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.action.SmsGCAction;
import com.cs.csgamesdk.http.response.BindMobileGiftResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改绑定手机--设置新手机号界面
 */
@Content("cs_fragment_bind_mobile4")
public class BindMobile4Fragment extends AbsFragment {

    @ViewField("cs_tv_menu_title")
    TextView title;
    @ViewField("btn_auth_code")
    Button mBtnValidateCode;
    @ViewField("et_code4")
    EditText mEtValidate;
    /**
     * Built once in initViews with a 60000 ms total and a 1000 ms tick on the code button; only
     * the SmsGCAction listener starts it.
     */
    private AuthCodeTimer timer;

    /**
     * The new number is typed here.
     */
    @ViewField("tv_mobile4")
    EditText mEtNewMobile;

    @Override
    protected void initViews() {
        title.setText("绑定手机");
        // Reused if already built, so a repeated initViews does not replace a running countdown.
        if (timer == null) {
            timer = new AuthCodeTimer(60000, 1000, mBtnValidateCode);
        }
    }

    @Click("iv_back")
    private void back(View v) {
        // Pops back to whichever screen added a back-stack entry before this one.
        getFragmentManager().popBackStack();
    }

    @Click("btn_auth_code")
    private void getCode(View v) {
        getValidateCode();
    }

    @Click("ll_modify_pwd")
    private void modifyPwd(View v) {
        // Unlike the other screens' helpers, switchFragment here adds a back-stack entry, so back
        // on the password screen can return here.
        ModifyPwdFragment fragment = new ModifyPwdFragment();
        switchFragment(fragment);
    }

    @Click("btn_confirm")
    private void confirm(View v) {
        bindPhone();
    }


    /**
     * The null name passed to addToBackStack means a plain popBackStack removes this entry.
     */
    private void switchFragment(Fragment fragment) {
        getActivity().getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), fragment, null)
                .addToBackStack(null).commit();
    }


    private void getValidateCode() {
        // The code is requested for the typed new number, not for the old one shown on the
        // previous screen.
        String phoneNumber = mEtNewMobile.getText().toString().trim();
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(mActivity, "手机号码格式不正确");
            return;
        }
        // The event name and the number go to SmsGCAction; the countdown starts only when it calls
        // the listener back, not on the tap itself.
        SmsGCAction.getInstance().getGraphicCapthaAndSmsCode(mActivity, phoneNumber, "float_set_mobile_bind_code_result", new SmsGCAction.OnResultsListener() {
                    @Override
                    public void onResultsClick() {
                        if (timer != null) {
                            timer.start();
                        }
                    }
                });
    }

    private void bindPhone() {
        // An empty code is rejected before the new number is checked, and neither failed check
        // sends a request.
        String validateCode = mEtValidate.getText().toString().trim();
        if (TextUtils.isEmpty(validateCode)) {
            CommonUtil.showMessage(mActivity, "请输入验证码");
            return;
        }
        // 手机号码
        final String phoneNumber = mEtNewMobile.getText().toString().trim();
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(mActivity, "手机号码格式不正确");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        params.put("mobile", phoneNumber);
        params.put("captcha_code", validateCode);
        // Step "2" pairs the new number with its code on the same CHANGE_MOBILE endpoint that the
        // previous screen called with step "1".
        params.put("step", "2");
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.CHANGE_MOBILE, params, "正在绑定...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response data = JSON.parseObject(response, Response.class);
                int actionValue;
                if ("1".equals(data.getCode())) {

                    // The broadcast carries the result of CommonUtil.getNotCompletePhoneNumber,
                    // not the full number, to receivers registered for this action.
                    Intent intent1 = new Intent("com.cs.csgamesdk.bindphonereceiver");
                    String notCompletePhoneNumber = CommonUtil.getNotCompletePhoneNumber(phoneNumber);
                    //发送广播
                    intent1.putExtra("phoneNumber", notCompletePhoneNumber);
                    mActivity.sendBroadcast(intent1);
                    // The submit event at the end of this callback is built from this value,
                    // whatever the gift request later returns.
                    actionValue = 0;
                    Toast.makeText(mActivity, "更换绑定成功！", Toast.LENGTH_SHORT).show();
                    // This map shadows the outer params; the gift request sends only the token and
                    // the game id from CSGameSDK.mGameParams.
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
                    params.put("game_id", CSGameSDK.mGameParams.getGameId());
                    //绑定完成后请求赠送绑定礼包接口
                    CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.BIND_MOBILE_GIFT, params, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(final String response) {
                            ((Activity) CSGameSDK.mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs through runOnUiThread on CSGameSDK.mContext cast to
                                    // Activity, so the fragment transaction happens on the main
                                    // thread. This data is the gift response and shadows the outer
                                    // Response.
                                    BindMobileGiftResponse data = JSON.parseObject(response, BindMobileGiftResponse.class);
                                    // 更新信息
                                    LoginResponse.LoginResponseData loginResponseData = LoginResponse.getInstance().getData();
                                    // Only the raw mobile changes here; unlike the first-time
                                    // bind, is_bind_mobile is not touched.
                                    loginResponseData.setMobile_raw(phoneNumber);
                                    // 跳转到绑定成功页面
                                    BindSuccFragment fragment = BindSuccFragment.newInstance(phoneNumber, data.getData().getGift_code());
                                    // If the gift request is cancelled, onCancel shows the success
                                    // page without a gift code.
                                    getFragmentManager().beginTransaction().replace(ResourceUtil.getId(mActivity, "cs_ll_content"), fragment).commit();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // Updates the stored raw mobile just as onResponse does.
                            LoginResponse.getInstance().getData().setMobile_raw(phoneNumber);
                            getFragmentManager().beginTransaction().replace(ResourceUtil.getId(mActivity, "cs_ll_content"), BindSuccFragment.newInstance(phoneNumber, "")).commit();
                        }
                    });
                } else {
                    CommonUtil.showMessage(mActivity, data.getMsg());
                    actionValue = 1;
                }
                // The submit event has actionValue 0 with the bare number on success, or 1 with
                // number, ":" and raw response on failure.
                ReportCenterManager.getInstance().reportEvent(new EventItem(
                                318
                                , "float_set_mobile_bind_submit_result"
                                , actionValue
                                , ""
                                , actionValue == 0 ? phoneNumber : phoneNumber + ":" + response
                                , true)
                        , null);

            }

            @Override
            public void onCancel() {
                // A cancelled submit is always reported with actionValue 1 and a fixed failure
                // prefix before the new number.
                ReportCenterManager.getInstance().reportEvent(new EventItem(
                                318
                                , "float_set_mobile_bind_submit_result"
                                , 1
                                , ""
                                , "更换绑定手机失败:" + phoneNumber
                                , true)
                        , null);
            }
        });
    }
}
