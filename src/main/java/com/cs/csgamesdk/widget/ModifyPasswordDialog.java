/*
 * Changes the password of the current account. processLogic shows the account name, falling back
 * to the saved "userName" preference, with the mobile and avatar given to the constructor. The
 * modify button runs modify, which checks the inputs locally and posts old and new passwords with
 * the access token to MODIFY_PASSWORD. On code "1" it rewrites the stored credentials and sends
 * them in an in-app broadcast. Local check failures and server errors leave the dialog open.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Password change from the account page (layout cs_dialog_modifypwd): old password plus the new
 * one twice, posted to MODIFY_PASSWORD. On success the saved account and the remembered password
 * are updated and the login dialog is told through the modifypasswordreceiver broadcast.
 */
public class ModifyPasswordDialog extends BaseDialog {

    private final Context mContext;
    private final String mAvatar;
    private final String mUserName;
    private final String mMobile;

    private ImageView img_modifypwd_back;
    private ImageView cs_circle_imageview;
    private TextView tv_modifypwd_username;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_con_password;
    private Button btn_modifypwd_modify;

    public ModifyPasswordDialog(Context context, String avatar, String userName, String mobile) {
        super(context, 0.9f);
        mContext = context;
        mAvatar = avatar;
        mUserName = userName;
        mMobile = mobile;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_modifypwd");
    }

    @Override
    protected void findViewById() {
        img_modifypwd_back = (ImageView) findViewById("img_modifypwd_back");
        cs_circle_imageview = (ImageView) findViewById("cs_circle_imageview");
        tv_modifypwd_username = (TextView) findViewById("tv_modifypwd_username");
        et_old_password = (EditText) findViewById("et_old_password");
        et_new_password = (EditText) findViewById("et_new_password");
        et_con_password = (EditText) findViewById("et_con_password");
        btn_modifypwd_modify = (Button) findViewById("btn_modifypwd_modify");
    }

    @Override
    protected void processLogic() {
        String name = TextUtils.isEmpty(mUserName)
                ? (String) SharedPreferenceUtil.getPreference(mContext, "userName", "") : mUserName;
        String text = "账号：" + name;
        if (!TextUtils.isEmpty(mMobile)) {
            text += "（" + mMobile + "）";
        }
        tv_modifypwd_username.setText(text);
        if (cs_circle_imageview != null && !TextUtils.isEmpty(mAvatar)) {
            // The avatar is drawn only for a non-empty URL and only if the layout has the image
            // view.
            Glide.with(mContext).load(mAvatar).into(cs_circle_imageview);
        }
    }

    @Override
    protected void setListener() {
        img_modifypwd_back.setOnClickListener(this);
        btn_modifypwd_modify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "img_modifypwd_back")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(mContext, "btn_modifypwd_modify")) {
            modify();
        }
    }

    private void modify() {
        // All three fields are trimmed, so leading or trailing spaces never become part of a
        // password sent.
        String oldPassword = et_old_password.getText().toString().trim();
        final String newPassword = et_new_password.getText().toString().trim();
        String repeatPassword = et_con_password.getText().toString().trim();
        // The old password is checked only against CommonUtil's password rule here; whether it
        // matches the account is decided by the server reply.
        if (!CommonUtil.isPasswordCorrect(oldPassword)) {
            CommonUtil.showMessage(mContext, "原密码错误");
            return;
        }
        // On false nothing is sent and this method shows no message of its own.
        if (!CommonUtil.checkPasswordSameFormat(mContext, newPassword, repeatPassword)) {
            return;
        }
        // The last account saved under "cslogin" supplies both the login type checked below and
        // the user name written back on success. It is final so the callback can read it.
        final Account account = CommonUtil.getLastAccountFormGameid("cslogin");
        // QQ accounts are recognised by the cookie of their QQ login.
        if (account != null && "qq_login".equals(account.getType())) {
            // The cookie header is set on JHttpClient before doPost so it applies to this request;
            // an absent qqCookie preference gives an empty value.
            JHttpClient.addHeader("cookie", (String) SharedPreferenceUtil.getPreference(mContext, "qqCookie", ""));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        params.put("password_old", oldPassword);
        params.put("password_new1", newPassword);
        // Both copies of the new password are sent, so the server can compare them as well.
        params.put("password_new2", repeatPassword);
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.MODIFY_PASSWORD, params, "正在修改密码...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response res = JSON.parseObject(response, Response.class);
                if (res != null && "1".equals(res.getCode())) {
                    // The saved account's name wins over the constructor's, and the constructor's
                    // is used only without a saved account. An empty name skips updating the
                    // stored account.
                    String userName = account != null ? account.getUserName() : mUserName;
                    if (!TextUtils.isEmpty(userName)) {
                        CommonUtil.updateLoginAccount(userName, newPassword, "cslogin");
                    }
                    // "loginpassword" is written even when no user name was found.
                    SharedPreferenceUtil.savePreference(mContext, "loginpassword", newPassword);
                    Intent receiver = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                    // setPackage limits delivery to receivers in this app's package, so the new
                    // password in the extras does not leave the app.
                    receiver.setPackage(mContext.getPackageName());
                    receiver.putExtra("userName", userName);
                    receiver.putExtra("password", newPassword);
                    mContext.sendBroadcast(receiver);
                    CommonUtil.showMessage(mContext, "密码修改成功");
                    // The dialog closes only on success. On failure it stays open with the
                    // server's msg, or "修改失败" when the body did not parse.
                    dismiss();
                } else {
                    CommonUtil.showMessage(mContext, res == null ? "修改失败" : res.getMsg());
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
