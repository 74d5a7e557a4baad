/*
 * Receives the result of a QQ login page through the WebView bridge and turns it into a login
 * outcome. The JSON is parsed into a new LoginResponse; code "1" reports success, refreshes the
 * float menu, saves the account and the page cookie, and closes the dialog. Any other code, and
 * any parse or conversion error, is reported through onFailure.
 */
package com.cs.csgamesdk.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.QQLoginDialog;

import java.net.HttpURLConnection;

/**
 * @ClassName：QQLoginJSObject
 */
public class QQLoginJSObject {
    private QQLoginDialog mQqLoginDialog;

    /**
     * May be null; then success side effects are skipped and no failure is reported.
     */
    private CSCallback<LoginResponse> mCallback;
    /**
     * Page URL whose WebView cookie is saved as qqCookie after a successful login.
     */
    private String mUrl;

    public QQLoginJSObject(QQLoginDialog QQLoginDialog, CSCallback<LoginResponse> mCallback, String url) {
        this.mCallback = mCallback;
        mQqLoginDialog = QQLoginDialog;
        this.mUrl = url;
    }

    /**
     * JS回调方法，需要加上@JavascriptInterface注解
     * @param jsonData json格式化后的回调数据
     */
    @JavascriptInterface
    public void qqCallback(final String jsonData) {
        // The bridge calls in on its own thread; the callback and the view work run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // parseObject builds a fresh object; the LoginResponse singleton is not
                    // touched.
                    LoginResponse response = JSON.parseObject(jsonData, LoginResponse.class);
                    // The code is compared as a string; a null code throws, and the catch below
                    // reports -1.
                    if (response != null && response.getCode().equals("1")) {
                        if (mCallback != null) {
                            mCallback.onSuccess(HttpURLConnection.HTTP_OK, response);
                            FloatMenuManager manager = FloatMenuManager.getInstance();
                            // Hiding before showing rebuilds the float menu for the newly
                            // logged-in state.
                            manager.hideFloatMenu();
                            manager.setRegister(false);
                            manager.showFloatMenu(mQqLoginDialog.getContext());
                            CommonUtil.saveQQLoginAccount(mQqLoginDialog.getContext(), response.getData().getUsername(), "", "cslogin");
                            CookieManager cookieManager = CookieManager.getInstance();
                            // getCookie returns null when the URL has no cookie; that value is
                            // saved as it is.
                            String Cookie = cookieManager.getCookie(mUrl);
                            SharedPreferenceUtil.savePreference(mQqLoginDialog.getContext(), "qqCookie", Cookie);
                            mQqLoginDialog.dismiss();
                        }
                    } else {
                        if (mCallback != null) {
                            // A null response or a non-numeric code throws here and lands in the
                            // catch below.
                            mCallback.onFailure(Integer.valueOf(response.getCode()), response.getMsg());
                        }
                    }
                } catch (Exception e) {
                    if (mCallback != null) {
                        // -1 marks a local parse or conversion failure, with the raw JSON as the
                        // message.
                        mCallback.onFailure(-1, jsonData);
                    }
                }
            }
        });
    }
}
