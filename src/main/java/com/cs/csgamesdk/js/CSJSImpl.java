/*
 * Bridge object exposed to a WebView's JavaScript; each method marked @JavascriptInterface can be
 * called by page script. It holds the hosting activity, an optional dialog and the WebView. Calls
 * that close UI post their work to the main looper, since bridge methods are invoked on a WebView
 * thread rather than the UI thread. The other calls read or write shared preferences, check for
 * installed payment apps, start customer service, ask the web activity to pay, or forward
 * analytics events to ReportCenterManager.
 */
package com.cs.csgamesdk.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSGameWebviewActivity;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LocalAppChecker;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.floatview.CSFloatViewActivity;
import com.cs.csgamesdk.widget.floatview.CSFloatViewLandscapeActivity;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName：CSJSImpl
 */
public class CSJSImpl {
    /**
     * Null when the page is hosted without a dialog; every dismissing path checks for that.
     */
    protected Dialog dialog;
    protected Activity mActivity;
    private String TAG = "CSJSImpl";
    protected WebView webView;
    /**
     * A null activity or dialog leaves the matching field null rather than failing.
     */
    public CSJSImpl(Activity activity, Dialog dialog, WebView mWebview){
        if (activity != null){
            this.mActivity = activity;
        }

        if (dialog != null){
            this.dialog = dialog;
        }
        this.webView = mWebview;
    }

    @JavascriptInterface
    public void closeUI(String params){
        Log.e("chuangyue","close closeUI");
        // Dialog and float menu changes must run on the main thread, so the work is posted there.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(dialog != null && dialog.isShowing()){

                    dialog.dismiss();
                }
                if (mActivity != null){
                    // Only the two float view activities own a float dialog, so only they ask
                    // FloatMenuManager to close it.
                    if (mActivity instanceof CSFloatViewActivity || mActivity instanceof CSFloatViewLandscapeActivity){
                        FloatMenuManager.getInstance().closeFloatDialog();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void closePayUI(String params){
        Log.e("chuangyue","close closePayUI");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(dialog != null && dialog.isShowing()){

                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * 服务器回传referer
     * @param referer
     */
    @JavascriptInterface
    public void setReferer(String referer){
        Log.e("chuangyue", "服务器回传--setReferer:" + referer);
        // A null or empty referer is ignored, so the saved cs_pay_referer value stays unchanged.
        if(!TextUtils.isEmpty(referer)){
            SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "cs_pay_referer", referer);
        }
    }

    /**
     * 获取accesstoken
     * @return
     */
    @JavascriptInterface
    public String getAccessToken(){
        // Returns "" when no token has been saved; the hosting activity serves as the preference
        // context.
        return (String) SharedPreferenceUtil.getPreference(mActivity, "accessToken", "");
    }

    @JavascriptInterface
    public String getSession() {
        Log.e(TAG, "getSession--");
        // Returns "" when no session_id has been saved; reads through the SDK's global context
        // rather than the activity.
        return (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "session_id", "");
    }

    /**
     * js对android --提示语
     * @param msg
     */
    @JavascriptInterface
    public void showToast(String msg){
        CommonUtil.showToast(mActivity, msg);
    }

    @JavascriptInterface
    public boolean isWxInstalled(){
        return LocalAppChecker.isWxInstalled(mActivity);
    }

    @JavascriptInterface
    public boolean isAliPayInstalled(){
        return LocalAppChecker.isAliPayInstalled(mActivity);
    }

    @JavascriptInterface
    public void miniAppPay(){
        // Does nothing unless the host is a CSGameWebviewActivity, which carries the payment flow.
        Log.e("tag", "miniAppPay");
        if (mActivity != null){
            if (mActivity instanceof CSGameWebviewActivity){
                ((CSGameWebviewActivity) mActivity).miniAppPay();
            }
        }
    }

    /**
     * 跳转在线客服
     */
    @JavascriptInterface
    public void jumpToServiceOnline() {
        // Reports event 1002 "kefu_consult" with fixed platform, position and type values before
        // starting CSServerActivity with type "kefu".
        Map<String, Object> params = new HashMap<>();
        params.put("login_account", CSGameSDK.userName);
        params.put("referer", CSGameSDK.mGameParams.getReferer());
        params.put("platform", "3");
        params.put("sdk_position", "2");
        params.put("kefu_type", "1");
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("sdk_version", "1.1.2");
        ReportCenterManager.getInstance().reportEvent(new EventItem(1002, "kefu_consult", 0, "", "", true), params);
        Intent intent = new Intent(mActivity, CSServerActivity.class);
        intent.putExtra("type", "kefu");
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void reportCenterV3(String data){
        // TreeMap keeps the extra fields sorted by key.
        TreeMap<String, Object> ext = new TreeMap<>();
        try {
            // Every key is copied as a string; the four event fields are then read with defaults
            // of 0 or "" when missing.
            JSONObject jo = new JSONObject(data);
            Iterator<String> iterator = jo.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                ext.put(key, jo.optString(key));
            }
            int action_id = jo.optInt("action_id");
            String event_type = jo.optString("event_type");
            int action_value = jo.optInt("action_value");
            String reason = jo.optString("reason");
            // the event fields are passed separately, so they are dropped from the extra map
            if (ext.containsKey("action_id")) {
                ext.remove("action_id");
            }
            if (ext.containsKey("event_type")) {
                ext.remove("event_type");
            }
            if (ext.containsKey("action_value")) {
                ext.remove("action_value");
            }
            if (ext.containsKey("reason")) {
                ext.remove("reason");
            }
            // For {"action_id":5,"event_type":"x","page":"a"} this reports EventItem(5, "x", 0,
            // "", "", true) with extras {page=a}.
            ReportCenterManager.getInstance().reportEvent(new EventItem(action_id, event_type, action_value, "", reason, true), ext);
        } catch (JSONException e) {
            // Malformed JSON only prints the trace; no event is reported.
            e.printStackTrace();
        }
    }
}
