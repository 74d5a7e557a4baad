/*
 * Posts the activation parameters plus an is_login flag through CYMasterAsyTask and turns the JSON
 * answer into a callback: the same info object on success, a CYMasterErrorInfo otherwise.
 * Callbacks run on the main thread, because CYMasterAsyTask delivers its results there.
 */
package com.rentetix.master.http;

import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.callback.CYMasterHttpCallBack;
import com.rentetix.master.entity.CYMasterActivationInfo;
import com.rentetix.master.entity.CYMasterErrorInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the activation report. Answer {"code":1,...} is success; any other code, bad JSON or a
 * failed request is reported through onFailed.
 */
public class CYMasterActivationTask {

    public static CYMasterActivationTask newInstance() {
        return new CYMasterActivationTask();
    }

    public void doRequest(final CYMasterActivationInfo info, boolean isLogin, final CYMasterCallBack<CYMasterActivationInfo> callBack) {
        Map<String, Object> params = info.toParams();
        // Added after toParams, so it overwrites any is_login key the info map may already hold.
        params.put("is_login", isLogin ? "1" : "0");
        CYMasterAsyTask.newInstance().doPost(CYMasterHttp.URL_ACTIVATION, params, new CYMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // optString turns a numeric 1 and the string "1" into the same text, so both
                    // count as success; a missing code gives "" and fails.
                    if ("1".equals(json.optString("code"))) {
                        callBack.onSuccess(info);
                    } else {
                        // optInt falls back to -1 when code is missing or not numeric, e.g.
                        // {"code":"x"} gives -1.
                        callBack.onFailed(new CYMasterErrorInfo(json.optInt("code", -1), json.optString("msg")));
                    }
                } catch (Exception e) {
                    callBack.onFailed(new CYMasterErrorInfo(-1, "激活数据解析失败"));
                }
            }

            @Override
            public void onCancel() {
                // Reached for any transport failure or non-2xx status, since CYMasterAsyTask
                // reports both as onCancel.
                callBack.onFailed(new CYMasterErrorInfo(-1, "网络请求失败"));
            }
        });
    }
}
