/*
 * Hosts the QQ login web page and ties it to the SDK login callback. processLogic builds the URL
 * from QQ_LOGIN plus the game id, and enables JavaScript, DOM storage and cookies. It registers a
 * QQLoginJSObject holding this dialog, the callback and the URL, then loads the page inside the
 * same WebView. The close button dismisses and reports failure code -1.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.js.QQLoginJSObject;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * QQ login page (layout cs_dialog_qqlogin, page in wv_qqlogin). The page reports the login result
 * through the JS bridge "QQLoginJSObject" (qqCallback), which calls the callback and closes this
 * dialog; the close button reports a cancel.
 */
public class QQLoginDialog extends BaseDialog {

    private final Context mContext;
    private final CSCallback<LoginResponse> mCallback;
    private WebView wv_qqlogin;
    private ImageView iv_qqlogin_close;

    public QQLoginDialog(Context context, CSCallback<LoginResponse> callback) {
        super(context, 0.9f);
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_qqlogin");
    }

    @Override
    protected void findViewById() {
        wv_qqlogin = (WebView) findViewById("wv_qqlogin");
        iv_qqlogin_close = (ImageView) findViewById("iv_qqlogin_close");
    }

    @Override
    protected void processLogic() {
        // Without game params the URL ends with an empty game id.
        String gameId = CSGameSDK.mGameParams == null ? "" : CSGameSDK.mGameParams.getGameId();
        String url = Constant.QQ_LOGIN + gameId;
        WebSettings settings = wv_qqlogin.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // CookieManager is a process-wide singleton, so this enables cookies for every WebView in
        // the app, not just this one.
        CookieManager.getInstance().setAcceptCookie(true);
        // The bridge is registered before loadUrl so the page can reach QQLoginJSObject from its
        // first load.
        wv_qqlogin.addJavascriptInterface(new QQLoginJSObject(this, mCallback, url), "QQLoginJSObject");
        wv_qqlogin.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                // Returning false keeps every link inside this WebView instead of handing it to an
                // external browser.
                return false;
            }
        });
        wv_qqlogin.loadUrl(url);
    }

    @Override
    protected void setListener() {
        iv_qqlogin_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "iv_qqlogin_close")) {
            // The dialog is dismissed first, then the callback gets -1 with "用户取消QQ登录"; a null
            // callback is simply skipped.
            dismiss();
            if (mCallback != null) {
                mCallback.onFailure(-1, "用户取消QQ登录");
            }
        }
    }
}
