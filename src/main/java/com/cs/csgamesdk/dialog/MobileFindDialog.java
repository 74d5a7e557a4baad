/*
 * Shows a dialog that resets an account's password using an SMS code sent to the account's bound
 * phone. The constructor takes the phone and username; initViews masks the phone for display,
 * creates a 60-second countdown and stops spaces from being typed into the new password. The code
 * button asks the server to text the user, and the countdown starts only when the reply has
 * is_send 1. Submitting checks the inputs and posts the username, code and new password to
 * Constant.FindPassword. On success it updates the saved login and broadcasts the new credentials
 * to this app's own package. Each step reports events to ReportCenterManager.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("cs_dialog_mobile_find")
public class MobileFindDialog extends AbsDialog {
    private Context mContext;
    private AuthCodeTimer mTimer;
    @ViewField("et_find_phone")
    private TextView mEtMobile;
    /**
     * Holds the full number from the constructor; goAuthCode sends a request only when it is
     * non-empty, while the field on screen shows the masked copy.
     */
    private String mobile;
    @ViewField("btn_auth_code")
    private Button mBtnCode;
    @ViewField("et_new_pwd")
    private EditText et_new_pwd;
    @ViewField("et_find_code")
    private EditText mEtCode;
    @ViewField("iv_back")
    private ImageView iv_back;
    /**
     * The account name sent with both the SMS request and the reset request; the phone number
     * itself is never sent.
     */
    private String mUserName;

    public MobileFindDialog(Context context,String mobile,String name) {
        super(context, 0.8240741f);
        mContext = context;
        mUserName = name;
        this.mobile = mobile;
    }

    @Override
    protected void initViews() {

        if (mTimer == null) {
            mTimer = new AuthCodeTimer(60 * 1000, 1000, mBtnCode);
        }

        iv_back.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mobile)) {
            // Masks the middle four of each run of 11 digits, so "12345678901" becomes
            // "123****8901". Input without such a run is shown unchanged.
            mEtMobile.setText(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        //密码添加禁止空格输入
        TextWatcher tw = new TextWatcher() {
            // setText inside onTextChanged fires the watcher again, so this flag stops that nested
            // call from reprocessing the text.
            private boolean isUpdating = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating)
                    return;

                String str = s.toString();
                // If spaces are typed, the text is rewritten without them and an error is shown.
                // For example "ab c" becomes "abc" with the cursor moved to the end.
                if (str.contains(" ")){
                    isUpdating = true;
                    et_new_pwd.setError("密码不能含有空格");
                    String pwd = str.replace(" ","");
                    et_new_pwd.setText(pwd);
                    et_new_pwd.setSelection(pwd.length());
                    isUpdating = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_new_pwd.addTextChangedListener(tw);

    }


    @Click("iv_back")
    private void back(View v) {
        dismiss();
    }

    @Click("btn_auth_code")
    private void sendCode(View v) {
        goAuthCode();
    }

    @Click("iv_login_kefu")
    private void service(View v) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    @Click("btn_submit")
    private void submitView(View v) {
        submit();
    }

    @CheckedChange("cbx_pwd")
    private void pwdChecked(CompoundButton btn, boolean isChecked) {
        //动态设置密码是否可见
        if (isChecked) {
            //如果选中，显示密码
            et_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //否则隐藏密码
            et_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }
    private void submit(){
        final String authNum = mEtCode.getText().toString().trim();
        // This reads the masked display text and is used only for the emptiness check.
        final String phone = mEtMobile.getText().toString().trim();
        final String new_pwd = et_new_pwd.getText().toString().trim();

        if (TextUtils.isEmpty(authNum) || authNum.equals("")){
            CommonUtil.showMessage(mContext, "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(phone)){
            CommonUtil.showMessage(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(new_pwd)){
            CommonUtil.showMessage(mContext, "请输入新密码");
            return;
        }
        // Rules are those of CommonUtil.isPasswordCorrect; a rejected password stops the flow
        // before the submit event is reported or any request is made.
        boolean passwordCorrect = CommonUtil.isPasswordCorrect(new_pwd);
        if(!passwordCorrect){
            CommonUtil.showMessage(mContext,"密码6-20位字母 数字 下划线，不支持下划线");
            return;
        }

        ReportCenterManager.getInstance().reportEvent(new EventItem(234,"forget_password_mobile_submit",0,"","",true),null);

        Map<String, Object> params = new HashMap<>();
        params.put("username", mUserName);
        // find_type "1" is sent with every reset from this dialog, alongside the code and the
        // trimmed new password.
        params.put("find_type", "1");
        params.put("password_new", new_pwd);
        params.put("captcha_code", authNum);
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.FindPassword, params, "正在提交...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                // Starts as the success text and is replaced with the failure text and server
                // message when the code is not "1".
                String reason = "打开‘手机找回密码’界面后，点击‘提交’的结果上报,mUserName:"+mUserName;
            int resultCode;
                Response data = JSON.parseObject(response, Response.class);
                if ("1".equals(data.getCode())) {

                    // Saves the new password for this username under the "cslogin" tag so the
                    // stored login matches the server.
                    CommonUtil.updateLoginAccount(mUserName,new_pwd,"cslogin");
                    Intent intent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                    // setPackage limits delivery to receivers in this app's own package, which
                    // matters because the extras hold the plain password.
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("userName", mUserName);
                    intent.putExtra("password", new_pwd);
                    mContext.sendBroadcast(intent);
                    dismiss();
                    CommonUtil.showMessage(mContext, "密码设置成功");

                    resultCode = 0;

                } else {
                    reason = "密码设置失败,mUserName:"+mUserName+",data:"+data.getMsg();
                    resultCode = 1;
                    CommonUtil.showMessage(mContext, data.getMsg());

                }

                ReportCenterManager.getInstance().reportEvent(new EventItem(235, "forget_password_mobile_submit_result", resultCode,"", reason,true), null);
            }

            @Override
            public void onCancel() {
                ReportCenterManager.getInstance().reportEvent(new EventItem(235, "forget_password_mobile_submit_result",1, "","密码设置失败,mUserName:"+mUserName, true), null);
            }
        });


    }

    private void goAuthCode(){

        // Records the tap with the text on screen, which is the masked number.
        AppUtil.appBehavior("3","点发送短信", mEtMobile.getText().toString());

        // This event is reported on every tap, even when the mobile check below skips the request.
        ReportCenterManager.getInstance().reportEvent(new EventItem(232, "forget_password_code",0,"","获取验证码",true), null);
        if (!TextUtils.isEmpty(mobile)){
            HashMap<String, Object> params = new HashMap<>();
            params.put("username", mUserName);
            CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.SEND_FIND_PASSWORD_SMS, params, "", new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    Log.e("tag","返回值："+response);
                    int resultCode = 0;
                    String reason = "发送短信成功，mUserName:"+mUserName;

                    try {
                        // The reply must look like {"data":{"is_send":1}} for success. A missing
                        // key throws JSONException, which is reported as failure without a toast.
                        JSONObject obj = new JSONObject(response);
                        JSONObject jb = obj.getJSONObject("data");
                        int code = jb.getInt("is_send");
                        if (code==1) {
                            AppUtil.appBehavior("10", "短信发送成功", mEtMobile.getText().toString());
                            Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
                            // The countdown restarts only after a confirmed send. It relies on
                            // initViews having created mTimer.
                            mTimer.start();
                            resultCode = 0;
                        } else {
                            reason = "发送短信失败,mUserName:"+mUserName;
                            resultCode = 1;
                            Toast.makeText(mContext, "发送短信失败", Toast.LENGTH_LONG).show();
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        reason = "发送短信失败,json解析异常,mUserName:"+mUserName+",response:"+response;
                        resultCode = 1;
                    }

                    ReportCenterManager.getInstance().reportEvent(new EventItem(233,"forget_password_code_result",resultCode,"",reason, true), null);
                }

                @Override
                public void onCancel() {
                    // A cancelled SMS request is reported as failure, but no toast is shown and
                    // the button stays enabled.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(233, "forget_password_code_result",1,"","发送短信失败，mUserName："+mUserName, true), null);
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports a -1 failure to the login callback when one is set, then hands the
        // event to the base class so its default handling still runs.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(mLoginCallback!=null){
                mLoginCallback.onFailure(-1, "用户按返回键取消");
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
