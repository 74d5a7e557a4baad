/*
 * Shows a web page in a RadiusWebView inside a dialog whose size ratios depend on screen
 * orientation, with a close button that can be hidden. findViewById both binds the views and
 * starts loading, so the WebView is set up, given the CSFloatWebviewJSImpl bridge and pointed at
 * url as soon as the layout exists. Before Android N every navigation reloads inside the view.
 * From N on, WebViewUtils.shouldOverrideUrlLoading decides each request. The context passed in has
 * to be an Activity, because the bridge is built with a cast to Activity.
 */
package com.cs.csgamesdk.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.WebViewUtils;

public class WelfareActivityDialog extends BaseDialog {
    private static final String TAG = WelfareActivityDialog.class.getSimpleName();
    private TextView txt_agreement_close;
    private final String url;
    private CSFloatWebviewJSImpl csFloatWebviewJS;
    private RadiusWebView sdk_webview;
    private Context mContext;
    private final boolean showCloseBtn;


    public WelfareActivityDialog(Context context, boolean showCloseBtn, String url) {
        // Orientation is read once, at construction. Portrait passes 0.85f and 0.7f after the 1f,
        // and any other orientation passes 0.6f and 0.85f, so the dialog keeps those ratios after
        // a later rotation.
        super(context, 1f, CommonUtil.getScreenDirection(context) == Configuration.ORIENTATION_PORTRAIT ? 0.85f : 0.6f, CommonUtil.getScreenDirection(context) == Configuration.ORIENTATION_PORTRAIT ? 0.7f : 0.85f);

        mContext = context;
        this.showCloseBtn = showCloseBtn;
        this.url = url;
        Log.e(TAG, "url:" + url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "txt_agreement_close")) {
            dismiss();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void findViewById() {
        txt_agreement_close = (TextView) findViewById("txt_agreement_close");
        sdk_webview = (RadiusWebView) findViewById("web_agreement");
        // The close button stays in the layout but is set to GONE, so in that mode it is neither
        // shown nor tappable.
        if (!showCloseBtn) {
            txt_agreement_close.setVisibility(View.GONE);
        }
        // Loading starts here instead of in processLogic, which is left empty.
        loadWebview();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebview() {
        Log.e(TAG, "--loadWebview-------" + url);
        sdk_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        sdk_webview.setVerticalScrollBarEnabled(false);
        sdk_webview.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = sdk_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //加载网页适配屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //支持缩放自适应屏幕大小
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //存储、缓存
        webSettings.setDomStorageEnabled(true);
        // No-cache mode together with clearCache(true) below makes each opening fetch the page
        // from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setBlockNetworkImage(false);
        sdk_webview.setVerticalScrollBarEnabled(true);
        sdk_webview.setHorizontalScrollBarEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW, so http resources load inside https pages. The
            // setting exists only from Lollipop, hence the version check.
            webSettings.setMixedContentMode(0);
        }
        sdk_webview.clearCache(true);
        // The cast throws ClassCastException if the dialog was built with a context that is not an
        // Activity.
        csFloatWebviewJS = new CSFloatWebviewJSImpl((Activity) mContext, sdk_webview);
        sdk_webview.addJavascriptInterface(csFloatWebviewJS, "CSFloatWebviewJSImpl");
        sdk_webview.loadUrl(url);
        sdk_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // From Android N on, the platform calls this form. It passes the owner activity,
                // the target URL and this dialog's WebView to WebViewUtils, whose return value
                // decides whether the WebView handles the load itself.
                return WebViewUtils.shouldOverrideUrlLoading(getOwnerActivity(), request.getUrl().toString(), sdk_webview);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors cancel the load rather than continuing.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "--页面加载完成-------url:" + url);
            }
        });
    }


    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        txt_agreement_close.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_v3_welfare_activity_webview");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds nothing to the default key handling.
        return super.onKeyDown(keyCode, event);
    }

}
