/*
 * Sends the third-party login request and saves a login result to SharedPreferences.
 * thirdPartyLogin posts to the WeChat login endpoint, and the inner ResponseHandler turns the raw
 * reply into onSuccess or onFailure of LoginCallback, using string codes with "-1" for empty,
 * unparsable or cancelled requests. saveLoginInfo is called separately and writes the response
 * data under the LoginConfig keys.
 */
package com.cs.csgamesdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.Map;

public class LoginRepository {
    private final Context context;

    public LoginRepository(Context context) {
        this.context = context;
    }

    public void thirdPartyLogin(Map<String, Object> params, final LoginCallback callback) {
        // The handler is created with isMobileLoginbyToken false, so any failure code shows the
        // server message and the token-expiry branch does not run here.
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.WECHAT_LOGIN, params, "正在登录...", 
            new ResponseHandler(callback, false));
    }

    /**
     * Does nothing when the response or its data is null.
     */
    public void saveLoginInfo(LoginResponse response, String loginType) {
        if (response == null || response.getData() == null) {
            return;
        }

        if (!TextUtils.isEmpty(response.getData().getChannel_uid())) {
            SharedPreferenceUtil.savePreference(context, "dy_open_id", "" + response.getData().getChannel_uid());
        }

        SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_LOGIN_TYPE, loginType);
        SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_USER_NAME, response.getData().getUsername());
        SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_ACCESS_TOKEN, response.getData().getAccess_token());
        SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_REFERER, response.getData().getReferer());
        SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_IS_REAL_NAME, response.getData().getIs_real_name());

        // Age and ID card are saved only when an ID card is present; otherwise age is set to 0 and
        // a previously saved ID card stays.
        if (!TextUtils.isEmpty(response.getData().getId_card())) {
            SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_USER_AGE, response.getData().getAge());
            SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_ID_CARD, response.getData().getId_card());
        } else {
            SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_USER_AGE, 0);
        }

        // reg_time is written only while none is stored, so the first saved value is kept across
        // later logins.
        String savedRegTime = (String) SharedPreferenceUtil.getPreference(context, LoginConfig.KEY_REG_TIME, "");
        if (TextUtils.isEmpty(savedRegTime)) {
            SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_REG_TIME, response.getData().getReg_time());
        }

        // Only is_register 1 writes false under KEY_IS_REG; any other value leaves the stored flag
        // unchanged.
        if (response.getData().getIs_register() == 1) {
            SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_IS_REG, false);
        }
    }

    private class ResponseHandler implements CSMasterHttpCallBack {
        private final LoginCallback callback;
        private final boolean isMobileLoginbyToken;

        ResponseHandler(LoginCallback callback, boolean isMobileLoginbyToken) {
            this.callback = callback;
            this.isMobileLoginbyToken = isMobileLoginbyToken;
        }

        @Override
        public void onResponse(String response) {
            // callback must be non-null, since every path calls it.
            if (response == null || !response.startsWith("{")) {
                callback.onFailure("-1", "网络出错请稍后重试");
                return;
            }

            LoginResponse data;
            try {
                data = JSON.parseObject(response, LoginResponse.class);
            } catch (JSONException e) {
                data = null;
            }
            if (data == null) {
                callback.onFailure("-1", "网络出错请稍后重试");
                return;
            }

            // The shared LoginResponse instance is updated before the code is checked, so failed
            // replies replace its data too.
            LoginResponse.getInstance().setData(data.getData());

            if (LoginConfig.SUCCESS_CODE.equals(data.getCode())) {
                callback.onSuccess(data);
            } else {
                callback.onFailure(data.getCode(), data.getMsg());
            }

            // Runs after the callback, so the caller has already been told of the failure when the
            // toast or message appears.
            if (!LoginConfig.SUCCESS_CODE.equals(data.getCode())) {
                if (isMobileLoginbyToken && LoginConfig.TOKEN_EXPIRED_CODE.equals(data.getCode())) {
                    Toast.makeText(context, TextUtils.isEmpty(data.getMsg()) ? "您的登录信息已过期，请重新登录。" : data.getMsg(), Toast.LENGTH_LONG).show();
                    SharedPreferenceUtil.savePreference(context, LoginConfig.KEY_LOGIN_TYPE, LoginConfig.PASSWORD);
                } else if (!isMobileLoginbyToken) {
                    CommonUtil.showMessage(context, data.getMsg());
                }
            }
        }

        @Override
        public void onCancel() {
            // A cancelled request is reported to the callback as code "-1".
            callback.onFailure("-1", "请求取消");
        }
    }

    public interface LoginCallback {
        void onSuccess(LoginResponse response);
        void onFailure(String code, String message);
    }
}
