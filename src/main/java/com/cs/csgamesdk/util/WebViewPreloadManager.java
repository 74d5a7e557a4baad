/*
 * Keeps two app-wide `WebViewAnimationLoad` instances in static fields, a main one and a child
 * one, so a page can be loaded ahead of time and later picked up through the getters.
 * `setPreLoadUrl` recreates both views with shared settings. When the user is logged in it also
 * loads the `FloatMenuManager` host into the main view, with account, game, token, time and
 * channel query parameters. `clearWebView` destroys both views and nulls the fields, so the
 * getters return null until views are created again. Each step is logged through `print`.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.WebViewAnimationLoad;
import com.cs.report.center.TrackingUtil;

public class WebViewPreloadManager {
    private static final String TAG = "preloadManager";
    public static WebViewAnimationLoad webViewPre;

    public static WebViewAnimationLoad child_webView;
    public static String child_webView_title="";
    /**
     * Returns null before the first `preInitWebView` call and after `clearWebView`.
     */
    public static WebViewAnimationLoad getWebViewPre() {
        print("getWebViewPre ==");
        return webViewPre;
    }

    public static WebViewAnimationLoad getSecondWebViewPre() {
        print("getSecondWebViewPre ==");
        return child_webView;
    }

    /**
     * 初始化WebView实例
     */
    public static void preInitWebView(Context context) {
        print("preInitWebView isLogin");
        // Overwrites both fields with new views; releasing earlier instances is left to
        // `clearWebView`.
        webViewPre = new WebViewAnimationLoad(context);
        child_webView = new WebViewAnimationLoad(context);

        addSettings(webViewPre);
        addSettings(child_webView);
    }

    /**
     * The parameter shadows the static field of the same name, so the settings go to whichever
     * view is passed in.
     */
    private static void addSettings(WebViewAnimationLoad webViewPre) {
        // 1. 设置布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webViewPre.setLayoutParams(layoutParams);


        // 2. 设置WebSettings
        WebSettings webSettings = webViewPre.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);

        webViewPre.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Lets the view render its content while offscreen, so a preloaded page can be shown
        // without a first blank frame.
        webSettings.setOffscreenPreRaster(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(webViewPre.getContext().getCacheDir().getAbsolutePath());
        // Caps the application cache at 5 × 1024 × 1024 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024); // 5MB缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowContentAccess(true);
    }


    /**
     * 预加载URL内容
     */
    public static void  setPreLoadUrl(Context context,boolean isLogin) {
        print("setPreLoadUrl webViewPre is null:" + isLogin);

        // Both views are rebuilt at the start of every call, so any page loaded by an earlier call
        // is discarded.
        preInitWebView(context);

        if (webViewPre != null) {
            String preLoadUrl = FloatMenuManager.getInstance().getHost();
            // When not logged in, the views are created but nothing is loaded into them.
            if (isLogin) {
                Uri.Builder builder = Uri.parse(preLoadUrl.trim()).buildUpon();
                // The timestamp parameter is in whole minutes since the epoch. For example, 120000
                // ms becomes 2.
                builder.appendQueryParameter("username", CSGameSDK.userName)
                        .appendQueryParameter("game_id", CommonUtil.getGameId(CSGameSDK.mContext))
                        .appendQueryParameter("userid", CSGameSDK.user_id)
                        .appendQueryParameter("access_token", "" + SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "accessToken", ""))
                        .appendQueryParameter("timestamp", String.valueOf(System.currentTimeMillis() / 60000L))
                        .appendQueryParameter("sdk_version", "1.1.2")
                        .appendQueryParameter("androidid", TrackingUtil.getInstance().getAndroidId(CSGameSDK.mContext));
                // Uses the game parameters' referer when it is non-empty, and otherwise the
                // channel reported by the SDK.
                if (CSGameSDK.mGameParams != null) {
                    builder.appendQueryParameter("referer", TextUtils.isEmpty(CSGameSDK.mGameParams.getReferer()) ? CSGameSDK.defaultSDK().getChannel(context) :
                            CSGameSDK.mGameParams.getReferer());
                }else {
                    builder.appendQueryParameter("referer", CSGameSDK.defaultSDK().getChannel(context));
                }
                // 完整URL含access_token，不写入日志
                webViewPre.loadUrl(builder.toString());
                webViewPre.hideCustomLoading();
            }
            // Logs only the bare host, not the built URL that carries the token.
            print("setPreLoadUrl isLogin:" + isLogin + " , preLoadUrl=" + preLoadUrl);
        } else {
            print("setPreLoadUrl webViewPre is null:" + isLogin);
            preInitWebView(context);
        }
    }

    /**
     * 清理预加载的WebView
     */
    public static void clearWebView() {
        // Each view is destroyed before its field is nulled, which releases its resources and
        // stops later reuse.
        if (WebViewPreloadManager.webViewPre != null) {
            WebViewPreloadManager.webViewPre.destroy();
            WebViewPreloadManager.webViewPre = null;
        }
        if (WebViewPreloadManager.child_webView != null) {
            WebViewPreloadManager.child_webView.destroy();
            WebViewPreloadManager.child_webView = null;
        }
    }

    /**
     * Every message goes both to logcat at error level and to standard output.
     */
    static void print(String msg) {
        Log.e(TAG, msg);
        System.out.println(TAG + " " + msg);
    }
}
