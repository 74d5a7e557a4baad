/*
 * Posts an already encoded form body to AD_ORDER through CYMasterAsyTask and turns the JSON answer
 * into a CYMasterGotAdPayInfo or a CYMasterErrorInfo for the callback. Results arrive on the main
 * thread, because CYMasterAsyTask delivers them there. Each doRequest makes one request.
 */
package com.rentetix.master.http;

import android.content.Context;

import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.callback.CYMasterHttpCallBack;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.entity.pay.CYMasterGotAdPayInfo;
import com.rentetix.master.utils.LogUtil;

import org.json.JSONObject;

/**
 * Asks the server for a rewarded-ad order. Answer: {"code":1,"msg":..,"data":{"order_id","ad_id",
 * "scene_id"}}; any other code, bad JSON or a failed request is reported through onFailed.
 */
public class CYMasterGotAdOrderNewTask {

    private final Context context;

    private CYMasterGotAdOrderNewTask(Context context) {
        this.context = context;
    }

    public static CYMasterGotAdOrderNewTask newInstance(Context context) {
        return new CYMasterGotAdOrderNewTask(context);
    }

    /** param is the encoded form body (CSHttpUtil.prepareParam). */
    public void doRequest(Context context, String param, final CYMasterCallBack<CYMasterGotAdPayInfo> callBack) {
        // Uses the package-private String overload, so param goes out unchanged and must already
        // be encoded by the caller.
        CYMasterAsyTask.newInstance().doPost(CYMasterHttp.AD_ORDER, param, new CYMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("ad order response: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Success needs code 1, as a number or a string; e.g. {"code":0} goes to the
                    // else branch.
                    if ("1".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        // A success answer whose data is missing or not an object is still
                        // reported as a failure with code -1.
                        if (data == null) {
                            callBack.onFailed(new CYMasterErrorInfo(-1, "订单数据为空"));
                            return;
                        }
                        CYMasterGotAdPayInfo info = new CYMasterGotAdPayInfo();
                        // optString gives "" for a missing key, so an answer without ad_id yields
                        // an empty ad_id rather than null.
                        info.setOrder_id(data.optString("order_id"));
                        info.setAd_id(data.optString("ad_id"));
                        info.setScene_id(data.optString("scene_id"));
                        callBack.onSuccess(info);
                    } else {
                        String msg = json.optString("msg");
                        // An empty or missing msg falls back to a fixed text, e.g. {"code":0}
                        // gives code 0 with that text; a non-numeric code gives -1.
                        callBack.onFailed(new CYMasterErrorInfo(json.optInt("code", -1), msg.isEmpty() ? "创建订单失败" : msg));
                    }
                } catch (Exception e) {
                    // Bad JSON lands here, e.g. a non-JSON page returned with status 200.
                    callBack.onFailed(new CYMasterErrorInfo(-1, "创建订单失败"));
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
