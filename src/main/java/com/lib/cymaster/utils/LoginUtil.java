package com.lib.cymaster.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.lib.cymaster.sdk.CYMasterSDK;
import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.callback.CYMasterHttpCallBack;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.entity.user.CYMasterGotUserInfo;
import com.rentetix.master.entity.user.CYMasterLoginChannel;
import com.rentetix.master.http.CYMasterAsyTask;
import com.rentetix.master.http.CYMasterHttp;
import com.rentetix.master.utils.DialogUtil;
import com.rentetix.master.utils.JsonParseUtil;
import com.rentetix.master.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Account login of the simulated master login screens: sends the account and password with the
 * channel and device data (CYMasterLoginChannel) to the login server and parses the answer
 * (JsonParseUtil.parseLoginResponse). A progress dialog is shown while the request runs.
 */
public class LoginUtil {

    private final Context context;
    private ProgressDialog progressDialog;

    public LoginUtil(Context context) {
        this.context = context;
    }

    public void login2AppGame(String userName, String password, final CYMasterCallBack<CYMasterGotUserInfo> callBack) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            callBack.onFailed(new CYMasterErrorInfo(-1, "没有网络,请检查网络设置"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("username", userName);
        data.put("password", password);
        CYMasterSDK sdk = CYMasterSDK.getInstance();
        Map<String, Object> params = new CYMasterLoginChannel(context, sdk.getChannelName(), data,
                sdk.getPlatformVersion()).build();

        progressDialog = DialogUtil.showProgress(context, "登录中...", null);
        CYMasterAsyTask.newInstance().doPost(CYMasterHttp.URL_LOGIN, params, new CYMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                dismiss();
                // Wrapper so a parse error after (or without) a callback never reports twice.
                final boolean[] answered = {false};
                CYMasterCallBack<CYMasterGotUserInfo> once = new CYMasterCallBack<CYMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(CYMasterGotUserInfo info) {
                        answered[0] = true;
                        callBack.onSuccess(info);
                    }

                    @Override
                    public void onFailed(CYMasterErrorInfo errorInfo) {
                        answered[0] = true;
                        callBack.onFailed(errorInfo);
                    }
                };
                try {
                    JsonParseUtil.parseLoginResponse(context, response, once);
                } catch (Exception e) {
                    // empty answer
                }
                if (!answered[0]) {
                    callBack.onFailed(new CYMasterErrorInfo(-1, "登录失败"));
                }
            }

            @Override
            public void onCancel() {
                dismiss();
                callBack.onFailed(new CYMasterErrorInfo(-1, "网络请求失败"));
            }
        });
    }

    /** Closes the progress dialog if it is still showing. */
    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // window already gone with its activity
            }
        }
        progressDialog = null;
    }
}
