/*
 * Runs the first step of changing the bound phone. getInstance stores the currently bound number
 * as an argument, onCreateView reads it back and initViews shows it masked. Tapping the code
 * button posts that number to SEND_CHANGE_MOBILE_SMS, and the 60-second countdown starts only when
 * the server answers code "1". Tapping next posts the typed code with step "1" to CHANGE_MOBILE,
 * and a "1" answer swaps the content area to BindMobile4Fragment. Both outcomes of the SMS request
 * are reported as events.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.FragmentKnife;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改绑定手机--向已绑定手机号发送验证码界面
 */
@Content("cs_fragment_bind_mobile3")
public class BindMobile3Fragment extends AbsFragment {

    @ViewField("cs_tv_menu_title")
    TextView title;
    @ViewField("btn_auth_code")
    Button mBtnValidateCode;
    @ViewField("et_code")
    EditText mEtValidate;
    /**
     * Built once in initViews with a 60000 ms total and a 1000 ms tick, tied to the code button;
     * it is started only from the successful SMS response.
     */
    private AuthCodeTimer timer;

    /**
     * Number already bound to the account, taken from the "phone" argument; both requests send
     * this value, never typed input.
     */
    private String phone;

    @ViewField("tv_mobile")
    TextView textView;

    @Override
    protected void initViews() {
        title.setText("绑定手机");
        // The null check keeps an existing countdown object if initViews runs again for a
        // recreated view.
        if (timer == null) {
            timer = new AuthCodeTimer(60000, 1000, mBtnValidateCode);
        }
        // 隐藏部分手机号
        String phone_s = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        // The regex keeps the first three and last four digits of an eleven-digit run, e.g.
        // 12345678901 becomes 123****8901; text without such a run is shown unchanged.
        textView.setText(phone_s);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Injection has to come first so the @ViewField views exist before initViews uses them,
        // and mActivity is set before any click can post a request.
        FragmentKnife.inject(this, inflater, container, savedInstanceState);
        mActivity = getActivity();
        // getInstance always supplies the "phone" argument, which initViews needs for masking.
        if (getArguments() != null) {
            phone = getArguments().getString("phone");
        }
        initViews();
        View view = FragmentKnife.contentView();
        return view;
    }

    /**
     * Keeping the number in the arguments bundle rather than a constructor lets the system restore
     * it when it recreates the fragment.
     */
    public static BindMobile3Fragment getInstance(String phone) {
        BindMobile3Fragment fragment = new BindMobile3Fragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Click("iv_back")
    private void back(View v) {
        getFragmentManager().popBackStack();
    }

    @Click("btn_auth_code")
    private void getCode(View v) {
        getValidateCode();
    }

    @Click("btn_next")
    private void confirm(View v) {
        unBindPhone();
    }

    /**
     * Replaces the cs_ll_content container without addToBackStack, so no back-stack entry is
     * recorded for this switch.
     */
    private void switchFragment(Fragment fragment) {
        getActivity().getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), fragment, null)
                .commit();
    }


    private void getValidateCode() {
        // Kept in a final local so the callback can put it into the report text.
        final String phoneNumber = phone;
        LogUtil.d("====phone:" + phone);
        // A number that CommonUtil.isPhoneNumber rejects shows a message and sends nothing.
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(mActivity, "手机号码格式不正确");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        // The access token comes from shared preferences, with an empty string when none is
        // stored.
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.SEND_CHANGE_MOBILE_SMS, params, "正在下发验证码...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response data = JSON.parseObject(response, Response.class);
                int actionValue;
                // Only code "1" counts as success, and only that path starts the countdown, so a
                // rejected request leaves the timer idle.
                if ("1".equals(data.getCode())) {
                    CommonUtil.showMessage(mActivity, "发送成功");
                    actionValue = 0;
                    timer.start();
                } else {
                    CommonUtil.showMessage(mActivity, data.getMsg());
                    actionValue = 1;
                }
                // actionValue is 0 on success and 1 otherwise; on failure the detail is the
                // number, ":" and the raw response, e.g. number:response.
                ReportCenterManager.getInstance().reportEvent(new EventItem(
                                311
                                , "float_set_mobile_binded_code_result"
                                , actionValue
                                , ""
                                , actionValue == 0 ? phoneNumber : phoneNumber + ":" + response
                                , true)
                        , null);
            }

            @Override
            public void onCancel() {
                // A cancelled request is always reported with actionValue 1 and a fixed failure
                // prefix before the number.
                ReportCenterManager.getInstance().reportEvent(new EventItem(
                                311
                                , "float_set_mobile_binded_code_result"
                                , 1
                                , ""
                                , "发送验证码失败:" + phoneNumber
                                , true)
                        , null);
            }
        });
    }

    //手机号解绑
    private void unBindPhone() {

        // An empty code is rejected before the number is checked, and neither failed check sends a
        // request.
        String validateCode = mEtValidate.getText().toString().trim();
        if (TextUtils.isEmpty(validateCode)) {
            CommonUtil.showMessage(mActivity, "请输入验证码");
            return;
        }
        // 手机号码
        String phoneNumber = phone;
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(mActivity, "手机号码格式不正确");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        params.put("mobile", phoneNumber);
        params.put("captcha_code", validateCode);
        // Step "1" goes with the old number here, while BindMobile4Fragment posts the new number
        // to the same CHANGE_MOBILE endpoint with step "2".
        params.put("step", "1");
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.CHANGE_MOBILE, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response data = JSON.parseObject(response, Response.class);
                if ("1".equals(data.getCode())) {

                    // The next screen takes no arguments; the new number is typed there.
                    BindMobile4Fragment fragment = new BindMobile4Fragment();
                    switchFragment(fragment);

                } else {
                    CommonUtil.showMessage(mActivity, data.getMsg());
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }
}
