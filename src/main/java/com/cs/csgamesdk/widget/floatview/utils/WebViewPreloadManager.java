package com.cs.csgamesdk.widget.floatview.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;

/**
 * Holds two static WebViews that are built ahead of use and shared by every caller. They keep the
 * Context they were made with until clearWebView.
 */
public class WebViewPreloadManager {
    private static WebViewAnimationLoad webViewPre;
    private static WebViewAnimationLoad child_webView;
    private static final String TAG = "preloadManager";

    public static String child_webView_title = "";

    public static WebViewAnimationLoad getWebViewPre() {
        print("getWebViewPre ==");
        return webViewPre;
    }

    public static WebViewAnimationLoad getSecondWebViewPre() {
        print("getSecondWebViewPre ==");

        return child_webView;
    }


    /**
     * Pre-create a WebView to avoid the time-consuming creation of WebView when the webpage is first shown
     */
    public static void preInitWebView(Context context) {
        print("preInitWebView isLogin");
        // Each call builds two new views and overwrites both static references.
        webViewPre = new WebViewAnimationLoad(context);
        child_webView = new WebViewAnimationLoad(context);
        addSettings(webViewPre);
        addSettings(child_webView);

    }

    private static void addSettings(WebViewAnimationLoad webViewPre) {
        webViewPre.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webViewPre.getSettings().setJavaScriptEnabled(true);
        webViewPre.getSettings().setDomStorageEnabled(true);//enable DOM storage
        webViewPre.getSettings().setSupportZoom(false);//disable zooming
        webViewPre.setOverScrollMode(View.OVER_SCROLL_NEVER);//no over-scroll effect
        webViewPre.getSettings().setOffscreenPreRaster(true);//render the page even while the WebView is offscreen
    }

    /**
     * Loads the url to preload, or creates the WebViews when not logged in or not created yet
     *
     * @param isLogin whether the user is logged in
     */
    public void setPreLoadUrl(Context context, boolean isLogin) {
        // Loads only when the view exists and the user is logged in. Otherwise it just creates the
        // views, so a later call is needed to load a page.
        if (null != webViewPre && isLogin) {
            // Parameters are joined with '?', so the host is expected to carry no query of its
            // own.
            String url = FloatMenuManager.getInstance().getHost();
            // The timestamp counts whole minutes since the epoch: 125000 ms gives 2.
            if (isLogin) {
                //Append the user's login parameters
                url = url.trim() + "?username=" + Uri.encode(String.valueOf(CSGameSDK.userName)) + "&game_id=" + (null == CSGameSDK.mGameParams ? "" : CSGameSDK.mGameParams.getGameId()) + "&referer=" + Uri.encode(getCurrentReferer()) + "&userid=" + CSGameSDK.user_id
                        + "&access_token=" + Uri.encode(String.valueOf(SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "accessToken", ""))) + "&timestamp=" + (System.currentTimeMillis() / (1000 * 60));
            }

            print("setPreLoadUrl" + " isLogin:" + isLogin);
            webViewPre.loadUrl(url);
            // The overlay is hidden at once. The progress listener shows it again as soon as
            // progress below 100 is reported.
            webViewPre.hideCustomLoading();//hide the spinning animation on top of the webview
        } else {
            print("setPreLoadUrl" + " webViewPre is null:" + isLogin);
            preInitWebView(context);
        }

    }
    /**
     * Channel referer, falls back to the SDK channel when the game params are missing or have none
     * @return the referer
     */

    private String getCurrentReferer() {
        if (null == CSGameSDK.mGameParams) {
            return CSGameSDK.defaultSDK().getChannel(CSGameSDK.mContext);
        } else {
            return TextUtils.isEmpty(CSGameSDK.mGameParams.getReferer()) ?
                    CSGameSDK.defaultSDK().getChannel(CSGameSDK.mContext) : CSGameSDK.mGameParams.getReferer();
        }
    }

    /**
     * The references are set to null so the next setPreLoadUrl creates fresh views instead of
     * reusing destroyed ones.
     */
    public static void clearWebView() {
        if (webViewPre != null) {
            webViewPre.destroy();
            webViewPre = null;
        }
        if (child_webView != null) {
            child_webView.destroy();
            child_webView = null;
        }
    }

    /**
     * Writes each message to both Logcat and standard output.
     */
    static void print(String msg) {
        Log.e(WebViewPreloadManager.TAG, msg);
        System.out.println("preloadManager " + msg);
    }
}
