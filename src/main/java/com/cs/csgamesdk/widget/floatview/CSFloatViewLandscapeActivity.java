/*
 * Hosts two shared, preloaded WebViews in a landscape activity: a main page on the left and a
 * secondary page in a resizable side panel. onCreate hides the floating menu, then initView takes
 * both views from WebViewPreloadManager and re-parents them into this layout. It loads the main
 * page with user and game query parameters, attaches a JS bridge to each view, and installs
 * clients that drive the back button, title and loading spinner. Event 40 from the main page's
 * bridge opens a URL in the secondary view, and event 45 from the secondary bridge is forwarded to
 * the main bridge. onDestroy detaches bridges and clients and shows the floating menu again.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;
import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.WebViewPreloadManager;
import com.cs.csgamesdk.util.WebViewUtils;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.WebViewAnimationLoad;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CSFloatViewLandscapeActivity extends Activity{
    private static String TAG = CSFloatViewLandscapeActivity.class.getSimpleName();

    /**
     * Views are looked up by name through ResourceUtil rather than R constants, so a renamed
     * layout id yields null here instead of a build error.
     */
    private RelativeLayout root_ll;
    private ImageView iv_close_view;
    /**
     * Static so the JS bridges and other code can reach the current views; both are reassigned
     * from WebViewPreloadManager on every initView.
     */
    public static WebViewAnimationLoad contentWebView;
    public static WebViewAnimationLoad contentWebView_second;

    private LinearLayout second_container;
    private LinearLayout main_container;

    private String initialUrl = "";
    private String currentPageUrl = "";
    /**
     * Static handle to the latest instance; onDestroy clears it only if it still points at the
     * instance being destroyed.
     */
    public static Activity mContext;
    private CSFloatWebviewJSImpl csFloatWebviewJS;
    private CSFloatWebviewJSImpl csFloatWebviewJS_second;
    private LinearLayout ll_top_back;
    private LinearLayout ll_close_view;
    private LinearLayout ll_sub_webview;
    private RelativeLayout relativeLayout_titlebar_back;
    private TextView cs_top_title_name;
    private String currentPageTitle="";
    private CSJSImpl jsImpl;

    private RelativeLayout relativeLayout_full_screen;

    /**
     * false means the side panel uses 80% of the screen width; the full-screen toggle flips it and
     * passes the new value to toFullScreen.
     */
    private boolean isScale = false;//默认是半屏
    /**
     * Starts true on each new instance, so the back bar starts hidden; the first event-40 open
     * clears the secondary view's history and sets it false.
     */
    private boolean oneTimeOpen = true;

    /**
     * Order matters: the static context and activity registration come before initView, and
     * setListener must run after initView because it uses views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        CSActivityManager.getInstance().addActivity(this);
        FloatMenuManager.getInstance().hideFloatMenu();
        initView();
        setListener();
    }

    private void initView(){
        setContentView(ResourceUtil.getLayoutId(this,"cs_v3_activity_float_webview_landscape"));
        root_ll = findViewById(ResourceUtil.getId(this,"root_ll"));
        iv_close_view = findViewById(ResourceUtil.getId(this,"iv_close_view"));
        ll_sub_webview = findViewById(ResourceUtil.getId(this, "ll_sub_webview"));
        ll_top_back = findViewById(ResourceUtil.getId(this, "ll_top_back"));
        relativeLayout_titlebar_back = findViewById(ResourceUtil.getId(this, "relativeLayout_titlebar_back"));
        cs_top_title_name = findViewById(ResourceUtil.getId(this, "cs_top_title_name"));
        relativeLayout_full_screen = findViewById(ResourceUtil.getId(this, "relativeLayout_full_screen"));
        // Must run before anything below touches contentWebView or contentWebView_second, since it
        // is what assigns both static fields for this instance.
        useGlobalWebView();
        // Restores the last title seen by the secondary view, which WebViewPreloadManager keeps
        // across activity instances; setSecondWebViewTitle requires it to be non-null.
        setSecondWebViewTitle(WebViewPreloadManager.child_webView_title);

        ll_close_view = findViewById(ResourceUtil.getId(this, "ll_close_view"));
        ll_top_back.setBackgroundResource(android.R.color.white);

        if (!oneTimeOpen) {//二次打开二次子页面
            relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
        } else {
            relativeLayout_titlebar_back.setVisibility(View.GONE);
        }

        relativeLayout_full_screen.setVisibility(View.GONE);

        // Starts in half-screen mode; the resize runs 100 ms later on the main looper, so it
        // happens after onCreate returns.
        toFullScreen(false);

        ll_close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Preference defaults to true, so hardware layers are used unless the key was stored as
        // false; only the main view's layer type is switched here.
        boolean csHardwareAccelerated = (Boolean)SharedPreferenceUtil.getPreference(mContext, "cs_hardware_accelerated", true);
        Log.e(TAG,"setHardwareAccelerated cs_hardware_accelerated =="+csHardwareAccelerated);
        if(csHardwareAccelerated){
            contentWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }else{
            contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //初始化JS桥梁类
        csFloatWebviewJS = new CSFloatWebviewJSImpl(this,contentWebView,jsCallback);
        // Each view gets its own bridge instance under the same JS name, with a different
        // callback, so pages in either view call the same name but reach jsCallback or
        // jsCallback_second.
        contentWebView.addJavascriptInterface(csFloatWebviewJS, "CSFloatWebviewJSImpl");

        //初始化JS桥梁类
        csFloatWebviewJS_second = new CSFloatWebviewJSImpl(this,contentWebView_second,jsCallback_second);
        contentWebView_second.addJavascriptInterface(csFloatWebviewJS_second, "CSFloatWebviewJSImpl");

        webviewJsConfigure(contentWebView);
        webviewJsConfigure(contentWebView_second);

        // Both views get their own WebViewClient; the client compares the view it was built for
        // against contentWebView_second to decide whether to update the back bar.
        webviewNetWorkOverload(contentWebView);
        webviewNetWorkOverload(contentWebView_second);
        // Replaces the chrome client set in updateWebViewInContainer for the secondary view only,
        // so it also tracks title, URL, back state and spinner; the main view keeps the simpler
        // client.
        contentWebView_second.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                currentPageTitle = title;
                Log.e(TAG, "cswebview onReceivedTitle currentPageTitle: "+currentPageTitle);
                setSecondWebViewTitle(title);
                WebViewPreloadManager.child_webView_title = title;
            }

            // 加载进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                Log.e(TAG, "cswebview onProgressChanged currentPageTitle progress: " + newProgress + " view: " + view.getUrl() + " , canGoBack: "+view.canGoBack()+" ,title:"+view.getTitle());
                if (view == contentWebView_second) {//表示的是二次子页面
                    currentPageTitle = view.getTitle() == null ? "" : view.getTitle();
                    currentPageUrl = view.getUrl();
                    // Back bar visibility follows the secondary view's history on every progress
                    // tick, not just at page finish.
                    if (view.canGoBack()) {//可以返回上一级
                        relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayout_titlebar_back.setVisibility(View.GONE);
                    }

                    if (newProgress >= 100) {
                        contentWebView_second.hideCustomLoading();
                    } else {
                        contentWebView_second.showCustomLoading();
                    }
                } else {
                    if (newProgress >= 100) {
                        contentWebView.hideCustomLoading();
                    } else {
                        contentWebView.showCustomLoading();
                    }
                }
            }
        });
    }

    /**
     * Titles longer than 9 characters are cut to 9 plus "...", for example "ABCDEFGHIJKL" (12
     * chars) becomes "ABCDEFGHI..."; a 9-character title is shown unchanged.
     */
    private void setSecondWebViewTitle(String title)  {
        if (title.length() > 9) {
            title = title.substring(0, 9) + "...";
        }
        cs_top_title_name.setMaxLines(12);
        cs_top_title_name.setText(title);
    }

    private void useGlobalWebView() {
        // 从预加载容器中提取WebView
        main_container = findViewById(ResourceUtil.getId(this, "main_view"));
        second_container = findViewById(ResourceUtil.getId(this, "second_view"));

        // If either container id is missing, neither static WebView is reassigned for this
        // instance, and later code in initView uses whatever the fields already hold.
        if (main_container == null || second_container == null) {
            Log.e(TAG, "Container views are not initialized.");
            return; // 如果容器视图为空或未初始化，则不进行后续操作
        }

        // 提取全局主要WebView
        contentWebView = WebViewPreloadManager.getWebViewPre();
        // The URL is the host followed by username, game id, referer, user id, access token and a
        // timestamp in whole minutes since the epoch, for example 120000 ms gives 2.
        String url = FloatMenuManager.getInstance().getHost();
        url = url.trim() + "?username=" + CSGameSDK.userName + "&game_id=" + CSGameSDK.mGameParams.getGameId()+"&referer="+getCurrentReferer()
                + "&userid=" + CSGameSDK.user_id + "&access_token=" + SharedPreferenceUtil.getPreference(CSGameSDK.mContext,"accessToken",
                "") + "&timestamp=" + (System.currentTimeMillis() / 60000);

        Map<String, String> extraHeaders = new HashMap<>();
        // Sends the configured cs_pay_referer property as the Referer header alongside the
        // query-string referer value.
        extraHeaders.put("Referer", CommonUtil.getProperties("cs_pay_referer"));
        contentWebView.loadUrl(url, extraHeaders);

        if (contentWebView != null) {
            updateWebViewInContainer(contentWebView, main_container);
        } else {
            Log.e(TAG, "useGlobalWebView: contentWebView is not initialized");
        }

        // 提取全局第二个WebView
        contentWebView_second = WebViewPreloadManager.getSecondWebViewPre();
        if (contentWebView_second != null) {
            updateWebViewInContainer(contentWebView_second, second_container);
        } else {
            Log.e(TAG, "useGlobalWebView: contentWebView_second is not initialized");
        }

    }

    /**
     * Falls back to the SDK channel when there are no game params or when their referer is empty;
     * otherwise the game params referer is returned.
     */
    private String getCurrentReferer() {
        if(CSGameSDK.mGameParams == null){
            return CSGameSDK.defaultSDK().getChannel(CSGameSDK.mContext);
        }
        return TextUtils.isEmpty(CSGameSDK.mGameParams.getReferer()) ? CSGameSDK.defaultSDK()
                .getChannel(CSGameSDK.mContext) : CSGameSDK.mGameParams.getReferer();
    }

    // 更新WebView在容器中的状态
    private void updateWebViewInContainer(WebViewAnimationLoad webView, LinearLayout container) {
        // A View can have only one parent, so the shared WebView is first removed from this
        // container and from any other parent before addView, which would otherwise throw.
        if (container.indexOfChild(webView) != -1) {
            container.removeView(webView);
        }
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        container.addView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                  Log.e(TAG,"useGlobalWebView onReceivedTitle url:"+view.getUrl()+" "+view.getTitle());
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e(TAG,"useGlobalWebView onProgressChanged newProgress:"+newProgress);
                // Progress is in the 0 to 100 range, so this hides the spinner only once loading
                // reports 100.
                if (newProgress > 99) {
                    webView.hideCustomLoading();
                }
            }
        });
    }

    /**
     * The contentWebView parameter shadows the static field of the same name, so each client
     * refers to the view it was installed on.
     */
    private void webviewNetWorkOverload(WebView contentWebView) {
        contentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "cswebview shouldOverrideUrlLoading url:" + url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e(TAG, "cswebview shouldOverrideUrlLoading url:" + request.getUrl().toString());
                // On newer platforms the decision is delegated to WebViewUtils, which receives
                // this activity and the view the client belongs to.
                return WebViewUtils.shouldOverrideUrlLoading(CSFloatViewLandscapeActivity.this, request.getUrl().toString(),
                        contentWebView);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "cswebview onReceivedError  URL: " + request.getUrl() + " \nerror:" + error.getDescription());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e(TAG, "cswebview onPageStarted view canGoBack: " + view.canGoBack() + " , url: " + view.getUrl());

                // True only for the client installed on the secondary view; the main view's client
                // just logs.
                if (contentWebView == contentWebView_second) {//表示的是二次子页面
                    currentPageUrl = view.getUrl();
                    if (view.canGoBack()) {//可以返回上一级
                        relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayout_titlebar_back.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "cswebview onPageFinished view canGoBack: " + view.canGoBack() + "current url: " + url);

                if (contentWebView == contentWebView_second) {//表示的是二次子页面
                    currentPageUrl = view.getUrl();
                    if (view.canGoBack()) {//可以返回上一级
                        relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayout_titlebar_back.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Bridge callback for the secondary view: event 45 is handed to the main view's bridge through
     * natiCallJS with the received JSON as both arguments, and other ids are ignored.
     */
    private CSFloatWebviewJSImpl.CSFloatWebviewJSCallback jsCallback_second = new CSFloatWebviewJSImpl.CSFloatWebviewJSCallback() {

        @Override
        public void onReceivedJsMsg(final int event_id, final JSONObject receive_json) {
            Log.e(TAG, "jsCallback_second onMessageReceived event_id: " + event_id + " , data: " + receive_json.toString());
            // Posted to the UI thread so the work runs there regardless of which thread the bridge
            // calls back on; exceptions are caught so a bad message can't crash the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {//UI线程

                    try {
                        if (event_id == 45) {
                            csFloatWebviewJS.natiCallJS(receive_json,receive_json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    };



    /**
     * webview JS 配置
     *
     * @param webView
     */
    private void webviewJsConfigure(WebView webView) {
        // Applies the shared WebView settings, then requests fullscreen system UI; called once per
        // view, so the flag is set twice in initView.
        WebViewUtils.configureWebView(this,webView);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies fullscreen each time the activity returns to the foreground, because the
        // system can clear this flag while the activity is away.
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * True only when the timestamp falls on the same calendar year and day of year as now in the
     * default time zone; for example Dec 31 and Jan 1 of the next year give false because the
     * years differ.
     */
    private static boolean isToday(Long timeStamp) {
        java.util.Calendar todayCalendar = Calendar.getInstance();
        java.util.Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(timeStamp);

        if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
            int subDay = todayCalendar.get(Calendar.DAY_OF_YEAR) - dateCalendar.get(Calendar.DAY_OF_YEAR);
            if (subDay == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bridge callback for the main view: event 40 opens a page in the secondary view, and event 45
     * is only logged.
     */
    private CSFloatWebviewJSImpl.CSFloatWebviewJSCallback jsCallback = new CSFloatWebviewJSImpl.CSFloatWebviewJSCallback() {
        @Override
        public void onReceivedJsMsg(final int event_id, final JSONObject receive_json) {
            Log.e(TAG, "jsCallback onMessageReceived event_id: " + event_id + " , data: " + receive_json.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {//UI线程
                    try {
                        if (event_id == 40) {//在二次子页面打开链接
                            // Messages without a non-null data object are ignored; missing url or
                            // title read as empty strings, and missing scale or hideToolbar read
                            // as 0.
                            if (receive_json.has("data") && !receive_json.isNull("data")) {
                                JSONObject dataJSONObject = receive_json.getJSONObject("data");
                                // 获取 JavaScript 提供的链接
                                String url = dataJSONObject.optString("url");
                                initialUrl = url;
                                String title = dataJSONObject.optString("title");
                                int scale = dataJSONObject.optInt("scale", 0);
                                int hideToolbar = dataJSONObject.optInt("hideToolbar", 0);
                                // History is cleared only before the first open on this instance,
                                // so pages left in the shared view by an earlier activity can't be
                                // reached with the back button.
                                if (oneTimeOpen) {//首次打开二次子页面时清空历史记录
                                    contentWebView_second.clearHistory();
                                    oneTimeOpen = false;
                                }

                                relativeLayout_titlebar_back.setVisibility(View.VISIBLE);

                                Map<String, String> extraHeaders = new HashMap<>();
                                extraHeaders.put("Referer", CommonUtil.getProperties("cs_pay_referer"));
                                contentWebView_second.loadUrl(url, extraHeaders);
                                setSecondWebViewTitle(title);
                                WebViewPreloadManager.child_webView_title = title;//子webview
                                Log.e(TAG, "scale===" + scale);

                                // A missing scale defaults to 0 and so shows the full-screen
                                // toggle; any value other than 0, 1 or 2, such as 3, hides it.
                                if (scale == 0 || scale == 1 || scale == 2) {
                                    relativeLayout_full_screen.setVisibility(View.VISIBLE);
                                }else{
                                    relativeLayout_full_screen.setVisibility(View.GONE);
                                }

                                // Nothing in this class makes ll_top_back visible again, so once
                                // hidden it stays hidden for the rest of this activity.
                                if (hideToolbar == 1) {//等于1 隐藏头部
                                    ll_top_back.setVisibility(View.GONE);
                                }

                            }

                        } else if (event_id == 45) {
                            Log.e(TAG, "jsCallback onMessageReceived event_id: " + event_id + " , data: " + receive_json.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    };


    protected void setListener() {

        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back walks the secondary view's history; with no history left it hides the back
                // bar instead of closing the activity.
                if (contentWebView_second.canGoBack()) {
                    contentWebView_second.goBack();
                } else {
                    relativeLayout_titlebar_back.setVisibility(View.GONE);
                }
            }
        });

        relativeLayout_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles between full-screen and half-screen layout of the side panel.
                isScale = !isScale;
                if (isScale) {
                    toFullScreen(true);
                } else {
                    toFullScreen(false);
                }
            }
        });

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes are only logged; the panel size is not recalculated here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//处理横屏状态下的逻辑
            Log.e(TAG, "toFullScreen isFull==：处理横屏状态下的逻辑 "+isScale);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//处理竖屏状态下的逻辑
            Log.e(TAG, "toFullScreen isFull==：处理竖屏状态下的逻辑 "+isScale);

        }

    }

    /**
     * 获取屏幕方向，为横屏还是竖屏
     *
     * @param context
     * @return Configuration.ORIENTATION_LANDSCAPE 为横屏，Configuration.ORIENTATION_PORTRAIT 为竖屏
     */
    public static int getScreenDirection(Context context) {
        /*
         * getResources().getConfiguration().orientation
         *         获取用户更改的当前设备的屏幕方向，竖屏/横屏
         * 1 --->>Configuration.ORIENTATION_PORTRAIT
         * 2 --->>Configuration.ORIENTATION_LANDSCAPE
         */
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        // Returns Configuration.orientation directly, so undefined orientation (0) is passed
        // through as well.
        int ori = mConfiguration.orientation; //获取屏幕方向
        return ori;
    }

    /**
     * Resizes ll_sub_webview after a 100 ms delay. In full mode it takes the whole display width
     * and height and hides the main view and close button. In half mode the main view and close
     * button return, and width is 80% of the screen, for example 2400 px wide gives 1920.
     */
    void toFullScreen(boolean isFull) {
        Log.e(TAG, "toFullScreen isFull==：" + isFull);
        float screenRatiio = 0.8f;//屏幕的百分比

        //ll_sub_webview   父布局
        if (isFull) {//全屏
            screenRatiio = 0.77f;
        } else {//半屏
            screenRatiio = 0.8f;
        }

        // Copy taken because the anonymous Runnable can only capture effectively final locals.
        float finalScreenRatiio = screenRatiio;//Lambda expressions and anonymous inner classes can only use local variables that are effectively final

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // 检查当前屏幕方向
                int orientation = getScreenDirection(CSFloatViewLandscapeActivity.this);
                Log.e(TAG, "toFullScreen Current screen orientation: " + (orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait"));

                // 获取屏幕宽度
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Uses the default display metrics of the window manager, so the sizes are the
                // display's reported pixels, not the activity root's measured size.
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                // 计算期望的宽度
                int targetWidth = (int) (screenWidth * finalScreenRatiio);

                ViewGroup.LayoutParams sub_webviewLayoutParams = ll_sub_webview.getLayoutParams();
                // In full mode the sub panel takes all of widthPixels and heightPixels, so
                // targetWidth only sets the width in half mode.
                if (isFull) {//全屏
                    main_container.setVisibility(View.GONE);
                    ll_close_view.setVisibility(View.GONE);
                    sub_webviewLayoutParams.height = displayMetrics.heightPixels; // 设置期望的高度
                    sub_webviewLayoutParams.width = displayMetrics.widthPixels; // 设置期望的宽度
                    ll_sub_webview.setLayoutParams(sub_webviewLayoutParams);
                    // Forces a redraw and layout pass after the size change; the half-screen
                    // branch relies on setLayoutParams alone.
                    ll_sub_webview.invalidate();
                    ll_sub_webview.requestLayout();
                } else {//半屏
                    main_container.setVisibility(View.VISIBLE);
                    ll_close_view.setVisibility(View.VISIBLE);
                    sub_webviewLayoutParams.width = targetWidth; // 设置期望的宽度
                    sub_webviewLayoutParams.height = displayMetrics.heightPixels; // 设置期望的高度
                    ll_sub_webview.setLayoutParams(sub_webviewLayoutParams);

                }

            }
        }, 100); // 延迟 100 毫秒

    }

    /**
     * Ends the activity through super.finish and then applies the cs_anim_translate_out and
     * cs_anim_translate_in animations to the transition.
     */
    private void finishFloat() {
        super.finish();
        overridePendingTransition(ResourceUtil.getValuesId(this, "cs_anim_translate_out"), ResourceUtil.getValuesId(this, "cs_anim_translate_in"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shows the floating menu again, undoing the hide in onCreate.
        FloatMenuManager.getInstance().showFloatMenu(CSGameSDK.mContext);
        CSActivityManager.getInstance().removeActivity(this);
        if (mContext == this) {
            mContext = null;
        }
        // The WebViews are shared statics, so bridge, chrome client and view client are replaced
        // and the views are taken out of this layout. This way they no longer call into this
        // activity or sit in its view tree.
        if (contentWebView != null) {
            contentWebView.removeJavascriptInterface("CSFloatWebviewJSImpl");
            contentWebView.setWebChromeClient(null);
            contentWebView.setWebViewClient(new WebViewClient());
            if (main_container.indexOfChild(contentWebView) != -1) {
                main_container.removeView(contentWebView);
            }
        }
        if (contentWebView_second != null) {
            contentWebView_second.removeJavascriptInterface("CSFloatWebviewJSImpl");
            contentWebView_second.setWebChromeClient(null);
            contentWebView_second.setWebViewClient(new WebViewClient());
            if (second_container.indexOfChild(contentWebView_second) != -1) {
                second_container.removeView(contentWebView_second);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            int statusBarHeight = getStatusBarHeight();
            int navigationBarHeight = getNavigationBarHeight();

            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
        }
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when the system
     * doesn't define it.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup for navigation_bar_height; 0 when the resource id is not found.
     */
    private int getNavigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
