/*
 * Resets the account password through an SMS code. The phone number from the cached login data is
 * shown, the code button requests a graphic captcha and SMS code, and confirm submits the code
 * with the new password. On code 1 it updates the saved login account and stored password,
 * broadcasts the new credentials inside this app's package and reports result 0; other codes show
 * the server message and report result 1. The timer created in initViews is shared with
 * getValidateCode, which starts it only when the SMS action calls back.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.action.SmsGCAction;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

@Content(value = "cs_fragment_reset_password")
public class ResetPwdFragment extends AbsFragment {

    @ViewField(value = "et_mobile")
    TextView et_mobile;

    @ViewField(value = "et_code")
    EditText et_code;

    @ViewField(value = "et_new_password")
    EditText mEtNewPassword;

    @ViewField(value = "cs_tv_menu_title")
    TextView title;


    @ViewField(value = "btn_auth_code")
    Button mBtnValidateCode;

    /**
     * Countdown bound to the code button, built with 60000 and 1000 ms arguments and started after
     * a code request succeeds.
     */
    private AuthCodeTimer timer;

    private String mobile;

    @Override
    protected void initViews() {
        title.setText("重置密码");

        // The null check keeps a single timer when initViews runs again on the same fragment
        // instance.
        if (timer == null) {
            timer = new AuthCodeTimer(60000, 1000, mBtnValidateCode);
        }

        final LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        // Prefers getMobile and uses getMobile_raw when it is null or empty; the field is left
        // untouched if the result is null.
        mobile = TextUtils.isEmpty(data.getMobile()) ? data.getMobile_raw() : data.getMobile();
        if (mobile != null) {
            et_mobile.setText(mobile);
        }
        
    }

    @Click(value = "iv_back")
    private void back(View view) {
        getFragmentManager().popBackStack();
    }


    @CheckedChange(value = "cbx_new_pwd")
    private void newPwdChecked(CompoundButton view, boolean isChecked) {
        pwdChecked(mEtNewPassword, isChecked);
    }


    @Click(value = "btn_auth_code")
    private void getCode(View view) {
        getValidateCode();
    }

    @Click(value = "btn_modify_pwd")
    private void confirm(View view) {
        resetPwd();

    }

    private void resetPwd() {
        final String code = et_code.getText().toString().trim();
        final String newPassword = mEtNewPassword.getText().toString().trim();

        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(newPassword)) {
            LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
            // Username comes from the cached login data, not from the screen, and is final so the
            // callback can reuse it for saving and reporting.
            final String mUserName = data.getUsername();
            Map<String, Object> params = new HashMap<>();
            params.put("username", mUserName);
            params.put("find_type", "1");
            params.put("password_new", newPassword);
            params.put("captcha_code", code);
            CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.FindPassword, params, "正在提交...", new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String resp) {
                    Response response = JSON.parseObject(resp, Response.class);

                    int result = 1;
                    String reason;
                    if ("1".equals(response.getCode())) {
                        result = 0;
                        reason = mUserName;
                        // Keeps the saved account entry and the loginpassword preference in step
                        // with the password just accepted by the server.
                        CommonUtil.updateLoginAccount(mUserName, newPassword, "cslogin");
                        SharedPreferenceUtil.savePreference(mActivity, "loginpassword", newPassword);

                        Intent modifyPwdReceiver = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                        // setPackage limits delivery to receivers in this app's own package.
                        modifyPwdReceiver.setPackage(mActivity.getPackageName());
                        modifyPwdReceiver.putExtra("userName", mUserName);
                        modifyPwdReceiver.putExtra("password", newPassword);
                        mActivity.sendBroadcast(modifyPwdReceiver);

                        CommonUtil.showMessage(mActivity, "密码设置成功");
                    } else {
                        reason = resp;
                        CommonUtil.showMessage(mActivity, response.getMsg());
                    }

                    // The reason field is the username on success and the raw response on failure.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(400, "float_set_reset_password_reset_result",
                            result, "", reason, true), null);
                }

                @Override public void onCancel() {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(400, "float_set_reset_password_reset_result",
                            1, "", "重置密码失败", true), null);
                }
            });
        } else {
            Toast.makeText(mActivity, "请输入验证码和新的密码！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checked shows the password as plain text; unchecked masks it again.
     */
    private void pwdChecked(EditText editText, boolean isChecked) {
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void getValidateCode() {
        // Unlike initViews, this prefers getMobile_raw and reads the displayed field only when
        // that value is null.
        final String phoneNumber = LoginResponse.getInstance().getData().getMobile_raw();
        String finalPhoneNumber = phoneNumber != null ? phoneNumber : et_mobile.getText().toString().trim();

        // The format check runs before any request; on failure it returns without touching the
        // timer.
        if (!CommonUtil.isPhoneNumber(finalPhoneNumber)) {
            CommonUtil.showMessage(mActivity, "手机号码格式不正确");
            return;
        }
        SmsGCAction.getInstance().getGraphicCapthaAndSmsCode(mActivity, finalPhoneNumber, "float_set_reset_password_code_result", new SmsGCAction.OnResultsListener() {
            @Override
            public void onResultsClick() {
                // The countdown starts only from this callback, and timer is non-null once
                // initViews has run.
                if (timer != null) {
                    timer.start();
                }
            }
        });
    }
}
