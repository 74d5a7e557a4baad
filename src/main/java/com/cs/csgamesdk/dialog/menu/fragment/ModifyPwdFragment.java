/*
 * Lets a logged-in user change the password through three fields for the old, new and repeated
 * password, each with a checkbox that toggles plain-text display. Tapping the modify button runs
 * local checks, then posts all three values with the access token. On success, the stored last
 * account and saved password are updated to the new one and the screen closes. The account read in
 * initViews drives both the success path and the QQ cookie step, and each finished or cancelled
 * request reports event 399.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.work.JHttpClient;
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

@Content("cs_fragment_modify_password")
public class ModifyPwdFragment extends AbsFragment {

    @ViewField("et_old_password")
    EditText mEtOldPassword;

    @ViewField("et_new_password")
    EditText mEtNewPassword;

    @ViewField("et_con_password")
    EditText mEtRepeatPassword;

    @ViewField("cs_tv_menu_title")
    TextView title;

    @ViewField("iv_back")
    ImageView ivBack;

    /**
     * Last account saved for the cslogin game id; when it is null, no cookie is added and no local
     * credentials are updated.
     */
    private Account mLastLoginAccount;

    @Override
    protected void initViews() {

        this.title.setText("修改密码");

        this.mLastLoginAccount = CommonUtil.getLastAccountFormGameid("cslogin");
    }

    @Click("iv_back")
    private void back(View view) {
        getFragmentManager().popBackStack();
    }


    /**
     * 修改按钮
     */
    @Click("btn_modify_pwd")
    private void modifyPwd(View view) {
        modifyPassword();
    }

    /********************************密码监听事件******************************************/

    /**
     * 显示原密码的监听事件
     */
    @CheckedChange("cbx_old_pwd")
    private void oldPwdChecked(CompoundButton buttonView, boolean isChecked) {
        pwdChecked(mEtOldPassword, isChecked);
    }

    /**
     * 显示新密码的监听事件
     */
    @CheckedChange("cbx_new_pwd")
    private void newPwdChecked(CompoundButton buttonView, boolean isChecked) {
        pwdChecked(mEtNewPassword, isChecked);
    }

    /**
     * 显示确认密码的监听事件
     */
    @CheckedChange("cbx_con_pwd")
    private void conPwdChecked(CompoundButton buttonView, boolean isChecked) {
        pwdChecked(mEtRepeatPassword, isChecked);
    }

    /**
     * HideReturnsTransformationMethod shows the characters as typed and
     * PasswordTransformationMethod masks them; the text itself is unchanged.
     */
    private void pwdChecked(EditText editText, boolean isChecked) {
        // 如果选中，显示密码
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    /**
     * 修改密码
     */
    private void modifyPassword() {
        // All three values are trimmed before checking and sending, so surrounding spaces never
        // become part of a password; newPassword is final because the callback captures it.
        final String newPassword = mEtNewPassword.getText().toString().trim();
        String repeatPassword = mEtRepeatPassword.getText().toString().trim();

        String oldPassword = mEtOldPassword.getText().toString().trim();

        // The new and repeated passwords are checked first; on failure this method returns without
        // a message of its own, so any message comes from CommonUtil, which receives the activity.
        if (!CommonUtil.checkPasswordSameFormat(mActivity, newPassword, repeatPassword)) {
            return;
        }

        // The old password is checked only locally here, by CommonUtil.isPasswordCorrect, and a
        // false result stops before any request is sent.
        if (!CommonUtil.isPasswordCorrect(oldPassword)) {
            // 密码错误
            Toast.makeText(mActivity, "原密码错误", Toast.LENGTH_LONG).show();
            return;
        }


        // QQ登录账号需要带上cookie
        if (mLastLoginAccount != null && mLastLoginAccount.getType().equals("qq_login")) {
            String qqCookie = (String) SharedPreferenceUtil.getPreference(mActivity, "qqCookie", "");
            JHttpClient.addHeader("cookie", qqCookie);
        }


        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        params.put("password_old", oldPassword);
        params.put("password_new1", newPassword);
        // The server receives both copies of the new password, as password_new1 and password_new2.
        params.put("password_new2", repeatPassword);
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.MODIFY_PASSWORD, params, "正在修改密码...", new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                Response res = JSON.parseObject(response, Response.class);
                int action;
                // Code "1" means success; any other code shows the server's message and reports
                // action 1.
                if ("1".equals(res.getCode())) {
                    // 更新本地密码
                    if (mLastLoginAccount != null) {
                        CommonUtil.updateLoginAccount(mLastLoginAccount.getUserName(), newPassword, "cslogin");
                        SharedPreferenceUtil.savePreference(mActivity, "loginpassword", newPassword);
                    }
                    // The screen is popped before the success message is shown; on failure nothing
                    // stored locally changes.
                    getFragmentManager().popBackStack();
                    CommonUtil.showMessage(mActivity, "密码修改成功");
                    action = 0;
                } else {
                    CommonUtil.showMessage(mActivity, res.getMsg());
                    action = 1;
                }


                ReportCenterManager.getInstance().reportEvent(new EventItem(399,"float_set_change_password_submit_result",action, "","",true),null);

            }

            @Override
            public void onCancel() {
                // A cancelled request is reported as a failure under the same event id.
                ReportCenterManager.getInstance().reportEvent(new EventItem(399,"float_set_change_password_submit_result",1, "","",true),null);
            }
        });
    }

}
