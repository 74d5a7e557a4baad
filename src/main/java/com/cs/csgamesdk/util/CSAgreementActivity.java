/*
 * Shows the user agreement or privacy policy in a WebView, with two tabs that switch between them.
 * findViewById binds the views and sets up the WebView with a client that reloads clicked links in
 * place. processLogic picks the page from the intent's name and url extras, falling back to fixed
 * addresses, and reads the two tab addresses from PrivacyBean into static fields. It then loads
 * the page and installs a client that cancels on SSL errors. setListener wires the back button and
 * both tabs to those static addresses, while loadWebview and onActivityResult share chromeClient
 * for file uploads.
 */
package com.cs.csgamesdk.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.ui.BaseActivity;

/**
 * 用户协议与隐私协议
 */
public class CSAgreementActivity extends BaseActivity {
    private TextView tv_rengong_kefu;
    private WebView mWebView;
    private ImageView back;
    private String url;
    private String name;
    private WebViewUpload chromeClient;
    private ProgressBar bar;
    private TextView tv_faq;
    private TextView title;
    private LinearLayout linearLayout1;
    /**
     * These two are static, so every instance shares them. Each processLogic run sets them, from
     * PrivacyBean when it holds data and from fixed defaults otherwise, and the two tab listeners
     * read them.
     */
    private static String userProtocolUrl;
    private static String privateProtocolUrl;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) this.findViewById("server_webview");
        back = (ImageView) this.findViewById("img_back");
        tv_rengong_kefu = (TextView) this.findViewById("tv_rengong_kefu");
        title = (TextView) this.findViewById("txt_floatmenu_title");
        linearLayout1 = (LinearLayout) this.findViewById("linearLayout1");

        tv_faq = (TextView) this.findViewById("tv_faq");
        bar = (ProgressBar) this.findViewById("myProgressBar");

        WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        settings.setDomStorageEnabled(true);

        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        settings.setAllowFileAccess(true);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // Serves cached content whenever it exists, even if stale, and goes to the network only on
        // a cache miss. loadWebview instead uses LOAD_NO_CACHE.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Reloads every clicked link in this same WebView and reports it as handled, so no other
        // app is asked to open it. A WebView holds only one client, so the client set in
        // processLogic replaces this one.
        mWebView.setWebViewClient(new WebViewClient() {

            /**
             * 阻止href链接打开新页面
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }
        });
    }

    @Override
    protected void processLogic() {
        // name drives both the title and which fixed page is used. url may be absent or empty, in
        // which case the two known names get their default address.
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        if ("用户协议".equals(name)) {
            if (TextUtils.isEmpty(url))
                url = "https://m.agreement.example/companyImformation/";
        }
        if ("隐私协议".equals(name)) {
            if (TextUtils.isEmpty(url))
                url = "https://m.agreement.example/privacyAgreement/";
        }
        // When PrivacyBean has loaded data it supplies both tab addresses. Otherwise they fall
        // back to the same defaults used above.
        if (PrivacyBean.getInstance().getData() != null) {
            userProtocolUrl = PrivacyBean.getInstance().getData().getUserProtocol();
            privateProtocolUrl = PrivacyBean.getInstance().getData().getPrivateProtocol();
        } else {
            userProtocolUrl = "https://m.agreement.example/companyImformation/";
            privateProtocolUrl = "https://m.agreement.example/privacyAgreement/";
        }

        if (title != null)
            title.setText(name);

        // After the defaults above, url is still empty only when name matched neither agreement
        // and no url extra came. For example, name "x" with no url shows the tab bar and loads
        // userProtocolUrl, while any non-empty url hides the tabs and loads itself. title is
        // null-checked here but linearLayout1 is not, so the layout must contain it.
        linearLayout1.setVisibility(TextUtils.isEmpty(url) ? View.VISIBLE : View.GONE);

        mWebView.loadUrl(TextUtils.isEmpty(url) ? userProtocolUrl : url);

        //弹出输入法时调整窗口大小，初始隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Replaces the client set in findViewById, so links are no longer forced through its
        // override. Any SSL error cancels the load instead of proceeding.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }


        });

    }

    //隐藏虚拟按键
    public void toggleHideyBar() {

        int uiOptions = this.getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // The OR leaves uiOptions unchanged only when the sticky-immersive bit is already set, so
        // this tests that one bit. The result only chooses which log line is written.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.e("TAG", "Turning immersive mode mode off. ");
        } else {
            Log.e("TAG", "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= 14) {
            // Each XOR flips its flag, so two calls restore the starting state. The flags flip
            // independently: if fullscreen is set but navigation is shown, one call clears
            // fullscreen and hides navigation.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= 16) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Immersive mode
        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        this.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This tab loads the privacy address, turns its own text red and resets the other tab to
        // black.
        tv_rengong_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_rengong_kefu.setTextColor(Color.parseColor("#fb4f4f"));
                tv_faq.setTextColor(Color.parseColor("#000000"));
                mWebView.loadUrl(privateProtocolUrl);
            }
        });

        // Loads the user agreement address and swaps the highlight colours with the other tab.
        tv_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tv_faq.setTextColor(Color.parseColor("#fb4f4f"));
                tv_rengong_kefu.setTextColor(Color.parseColor("#000000"));
                mWebView.loadUrl(userProtocolUrl);
            }
        });
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_webview_xieyi");
    }

    @Override
    protected void getExtraParams() {
    }

    /**
     * Each call reapplies a wide, zoomable, uncached setup with JavaScript and DOM storage, starts
     * loading url, and then replaces both clients.
     */
    public void loadWebview(final String url) {

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        //设置webview支持缩放
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
//代表是否阻塞了WebView加载网络图片，当其为false是所有网络图片均正常显示，true是所有网络图片均阻塞显示
        settings.setBlockNetworkImage(false);
        mWebView.setVerticalScrollBarEnabled(true);
//设置水平滚动条是否显示
        mWebView.setHorizontalScrollBarEnabled(true);
// android 5.0及以上  开启Android中WebView与Html5混合内容显示
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, pages served over HTTPS may also load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself. Because "https" also
                // starts with "http", every http(s) link loads in place, and any other scheme is
                // reported handled and is not loaded.
                return url.startsWith("http") || url.startsWith("https") ? false : true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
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
            }
        });
        // A new WebViewUpload is made on each call to drive the progress bar. It is kept so that
        // onActivityResult can hand it the picked file.
        chromeClient = new WebViewUpload(bar, this);
        mWebView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 10001 is forwarded, and only once loadWebview has created
        // chromeClient. Every result also goes to the superclass.
        switch (requestCode) {
            case 10001:
                if (chromeClient != null) chromeClient.uploadImgFromSysPhotos(resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
