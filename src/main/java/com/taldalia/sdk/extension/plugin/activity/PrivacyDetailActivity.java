/*
 * Shows a full-screen page with a title, a web view that loads a URL passed in the launching
 * intent, and a button that closes the page. onCreate first sets the window flags, then reads the
 * "markScreen", "url" and "title" extras into fields and picks a portrait or landscape layout. It
 * then calls initViews and initListeners in that order, because the click listener goes on a view
 * that initViews looks up. After each page finishes loading, a script is run in the web view that
 * gives every element the same background color.
 */
package com.taldalia.sdk.extension.plugin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.extension.plugin.utils.LayoutUtils;

public class PrivacyDetailActivity extends Activity{
    /**
     * Set to this activity in the constructor and used as the context for translating layout
     * names.
     */
    private Context mContext;
    private TextView tvTitle;
    private WebView wvProtocolContent;
    private TextView syBtnProtocol;
    private String mTitle;
    private String protocolUrl;

    public PrivacyDetailActivity() {
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 21 and up, the status and navigation bars are made transparent and hidden in
        // immersive mode. On API 19 and 20 only the translucent status flag is added.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /* 设置状态栏底色颜色*/
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //导航梯颜色
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On API 26 and up this runs after the block above and adds more fullscreen settings. All
        // window setup comes before setContentView because requestWindowFeature must be called
        // before content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            final Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final WindowManager.LayoutParams attributes = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and up, lets the content extend into the display cutout along the
                // short edges.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(attributes);
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            View decorView = window.getDecorView();
            // ORs the new flag into the current visibility so the flags set earlier are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        try {
            Intent intent = getIntent();
            // A missing extra counts as true, which selects the portrait layout.
            boolean markScreen = intent.getBooleanExtra("markScreen", true);
            protocolUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
            int layoutId;
            if(markScreen){
                // The resource name goes through LayoutUtils.transLayoutName and is then looked up
                // in this app's package. If no layout matches, getIdentifier returns 0 and
                // setContentView throws, which the catch below prints.
                layoutId = getResources().getIdentifier(LayoutUtils.getInstance().transLayoutName(mContext, "taldalia_privacy_portrait_protocol"), "layout", getPackageName());
            }else{
                layoutId = getResources().getIdentifier(LayoutUtils.getInstance().transLayoutName(mContext, "taldalia_privacy_landscape_protocol"), "layout", getPackageName());
            }
            setContentView(layoutId);
            initViews();
            initListeners();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        try {
            View decoView = getWindow().getDecorView();
            // View ids are resolved against the SDK context's package, while the layout is
            // resolved against this activity's package. The title text is replaced only when the
            // extra is non-empty; otherwise the layout's own text stays.
            tvTitle = decoView.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("privacy_title", "id", TaldaLiaSDK.getInstance().getContext().getPackageName()));
            if(!TextUtils.isEmpty(mTitle)) tvTitle.setText(mTitle);
            wvProtocolContent = decoView.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("wv_protocol_content", "id", TaldaLiaSDK.getInstance().getContext().getPackageName()));
            syBtnProtocol = decoView.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("sy_btn_protocol", "id", TaldaLiaSDK.getInstance().getContext().getPackageName()));

            // With an absent or empty url nothing is loaded, and the settings below are still
            // applied.
            if (!TextUtils.isEmpty(protocolUrl)) {
                wvProtocolContent.loadUrl(protocolUrl);
            }
            WebSettings mWebSettings = wvProtocolContent.getSettings();
            //启用js
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setSupportZoom(false);
            mWebSettings.setBuiltInZoomControls(false);
            //WebView访问文件权限
            mWebSettings.setAllowFileAccess(false);
            mWebSettings.setDomStorageEnabled(true);
            // The next setLayoutAlgorithm call overrides this one, so SINGLE_COLUMN is the one in
            // effect.
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            //自适应屏幕
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //android 5.0以上默认不支持Mixed Content
            if (android.os.Build.VERSION.SDK_INT > 21) {
                mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            //允许访问网络图片
            mWebSettings.setBlockNetworkImage(false);
            //不显示水平滚动条
            wvProtocolContent.setHorizontalScrollBarEnabled(false);
            wvProtocolContent.setBackgroundColor(Color.TRANSPARENT);
            // setBackgroundColor gives the view a color background, and alpha 0 makes that
            // drawable fully transparent.
            wvProtocolContent.getBackground().setAlpha(0);
            // Fixes text zoom at 100 percent and sets UTF-8 as the default encoding for pages that
            // declare none.
            wvProtocolContent.getSettings().setTextZoom(100);
            wvProtocolContent.getSettings().setDefaultTextEncodingName("utf-8");
            //页面加载完成后强制设置页面背景色
            wvProtocolContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The script adds a style element only when none with that id exists;
                    // otherwise it rewrites the existing one's text, so repeated page loads do not
                    // stack style tags. The !important rule overrides the page's own backgrounds
                    // on every element.
                    String js = "javascript: (function () { " +
                            "if (!document.getElementById('eyeshield_color_css')) { " +
                            "var head = document.getElementsByTagName('HEAD').item(0); " +
                            "var style = document.createElement('style'); " +
                            "style.id = 'eyeshield_color_css'; " +
                            "style.type = 'text/css'; " +

                            "style.innerText = \"*{background-color:#f0f0f0 !important;}\"; "+
                            "head.appendChild(style); " +
                            "}else{ " +
                            "document.getElementById('eyeshield_color_css').innerText = \"*{background-color:#f0f0f0 !important;}\"; "+
                            "} " +
                            "" +
                            "})();";
                    // Loading a javascript: URL runs the script in the current page instead of
                    // navigating away.
                    wvProtocolContent.loadUrl(js);
                }
            });
            // An empty chrome client, so only the default behavior applies.
            wvProtocolContent.setWebChromeClient(new WebChromeClient() {});
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initListeners() {
        // Tapping the button finishes the activity. If the button lookup failed, this call throws
        // and the catch in onCreate handles it.
        syBtnProtocol.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }
}
