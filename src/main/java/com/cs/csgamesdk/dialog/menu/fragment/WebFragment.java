/*
 * Hosts a WebView whose URL is passed in the arguments by getInstance. initViews configures the
 * WebView, exposes CSFloatWebviewJSImpl to page scripts under that same name, keeps http(s) links
 * inside the view, and installs WebViewUpload as the chrome client for the progress bar and file
 * picking. A picked file comes back through onActivityResult with WebViewUpload.REQUEST_CODE and
 * is handed to that same client instance. onDestroyView stops loading and destroys the WebView.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;
import com.cs.csgamesdk.util.WebViewUpload;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * Web page inside the float menu (menu items of app_type "webview"). The host activity forwards
 * onActivityResult so a file picked for an upload field reaches the page.
 */
@Content("cs_float_webview")
public class WebFragment extends AbsFragment {

    @ViewField("webview")
    WebView mWebView;
    @ViewField("myProgressBar")
    ProgressBar mProgressBar;

    private WebViewUpload mChromeClient;

    /**
     * The URL goes into the arguments Bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static WebFragment getInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content exists only from API 21; allowing it lets http resources load inside
            // https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.addJavascriptInterface(new CSFloatWebviewJSImpl(mActivity, mWebView), "CSFloatWebviewJSImpl");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) stays in the page; other schemes are left to the system.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    // Other schemes are passed to the system; a failure is only logged, and true
                    // is still returned so the WebView never tries to load that scheme itself.
                    startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // Kept in a field so onActivityResult reaches the same instance that opened the file
        // chooser.
        mChromeClient = new WebViewUpload(mProgressBar, mActivity);
        mWebView.setWebChromeClient(mChromeClient);
        // Without arguments or a url the WebView is left empty.
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mChromeClient is null if a result arrives before initViews has run, and then the result
        // is ignored.
        if (requestCode == WebViewUpload.REQUEST_CODE && mChromeClient != null) {
            mChromeClient.uploadImgFromSysPhotos(resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // mWebView is checked because the views may not have been bound.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroyView();
    }
}
