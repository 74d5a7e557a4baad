/*
 * Shows a payment page inside a rounded WebView dialog and hands off to external payment apps.
 * After the views are built, WebView setup is posted to the main thread. Once setup succeeds, a
 * flag opens the gate and the pay URL is loaded with a Referer header; that URL is built from the
 * pay info, cached role data and device identifiers. Every page load passes through
 * loadUrlWithTimeout, which records the URL so the WebViewClient callbacks and a 30-second timer
 * can reload it. Setup failures, load errors, SSL errors and timeouts all draw on one shared retry
 * budget of three, and dismissing cancels every pending main-thread task and destroys the WebView.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CircleWebview;
import com.cs.csgamesdk.util.CheckClientUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.DialogAdjust;
import com.cs.csgamesdk.util.HttpUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.WebViewUpload;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.report.center.TrackingUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("cs_dialog_web_container")
public class PaymentDialog extends AbsDialog {

    @ViewField("layout_container")
    private FrameLayout mFrameLayout;

    /**
     * Created in code in initViews rather than bound from the layout, and set to null once dismiss
     * destroys it.
     */
    private CircleWebview mWebview;

    @ViewField("pb_customer_online")
    private ProgressBar mProgressBar;

    private Context mContext;
    private CSGamePayInfo mPayInfo;
    private WebViewUpload webViewUpload;
    /**
     * Limit on retryCount, which is shared by setup retries and every kind of load retry;
     * retryCount is reset only after a page finishes without an error.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final long WEBVIEW_INIT_TIMEOUT = 5000;
    /**
     * Time after onPageStarted at which a page that is still loading is reloaded, or the dialog is
     * closed.
     */
    private static final long PAGE_LOAD_TIMEOUT = 30000;
    
    /**
     * Bound to the main looper so every delayed step (setup, retries, timeouts, delayed dismiss)
     * runs on the UI thread, and dismiss can cancel them all at once.
     */
    private Handler mainHandler;

    /**
     * Pending timeout task, kept so that a new page start, a finish or an error can remove it
     * before it fires.
     */
    private Runnable loadTimeoutRunnable;
    
    private int retryCount = 0;
    private boolean isWebViewInitialized = false;
    /**
     * Set only by the delayed check after setup succeeds and cleared by dismiss;
     * loadUrlWithTimeout refuses every load while it is false.
     */
    private boolean isWebViewReady = false;
    private boolean isPageLoading = false;
    /**
     * Set when a load fails, so that a later onPageFinished for the failed page does not reset the
     * retry count.
     */
    private boolean hasLoadError = false;
    /**
     * Last URL passed to loadUrlWithTimeout; error, SSL and timeout retries reload this URL.
     */
    private String currentUrl;
    private long pageLoadStartTime = 0;
    private static final String TAG = "PaymentDialog";

    public PaymentDialog(Context context) {
        super(context);
        this.mContext = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setPayInfo(CSGamePayInfo payInfo) {
        this.mPayInfo = payInfo;
    }

    /**
     * The pay info must be set before the page is loaded, because loadPaymentPage reads it then; a
     * null pay info makes getPayUrl throw, which loadPaymentPage turns into a toast and a dismiss.
     */
    public static void doPay(Context context, CSGamePayInfo payInfo) {
        PaymentDialog mPaymentDialog = new PaymentDialog(context);
        mPaymentDialog.setPayInfo(payInfo);
        mPaymentDialog.show();
    }

    @Override
    protected void initViews() {
        DialogAdjust.adjust(this, 575, 578);
        
        mWebview = new CircleWebview(getContext());
        mWebview.setRadius(30);
        mFrameLayout.addView(mWebview);
        
        // 在主线程中异步初始化WebView
        initWebviewAsync();
    }

    /**
     * 异步初始化WebView
     */
    private void initWebviewAsync() {
        // initWebview runs synchronously, so by the time the 100 ms check runs,
        // isWebViewInitialized already reflects its outcome; a false flag and an exception both
        // count against the shared retry budget.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 初始化WebView设置
                    initWebview(mWebview);
                    
                    // 延迟加载页面
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isWebViewInitialized) {
                                isWebViewReady = true;
                                loadPaymentPage();
                            } else {
                                Log.e(TAG, "WebView初始化失败，尝试重新初始化");
                                retryWebViewInit();
                            }
                        }
                    }, 100); // 延迟100ms
                    
                } catch (Exception e) {
                    Log.e(TAG, "WebView初始化异常: " + e.getMessage());
                    retryWebViewInit();
                }
            }
        });
    }

    /**
     * 重试初始化WebView
     */
    private void retryWebViewInit() {
        // With MAX_RETRY_COUNT at 3, failures seen with retryCount 0, 1 and 2 schedule another
        // setup attempt one second later; the fourth failure shows a toast and closes the dialog.
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            Log.d(TAG, "重试WebView初始化，第" + retryCount + "次");
            
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initWebviewAsync();
                }
            }, 1000); // 延迟1秒后重试
        } else {
            Log.e(TAG, "WebView初始化失败，已达到最大重试次数");
            showErrorAndDismiss("初始化失败，请稍后重试");
        }
    }

    /**
     * 加载支付页面
     */
    private void loadPaymentPage() {
        // Any exception while building the URL, such as a null pay info or a null extra_info
        // reaching URLEncoder, lands in the catch and closes the dialog.
        try {
            Map<String, String> header = new HashMap<>();
            header.put("Referer", CommonUtil.initBaseHost("payReferer"));
            String url = getPayUrl(mPayInfo);
            
            Log.d(TAG, "开始加载支付页面: " + url);
            loadUrlWithTimeout(mWebview, url, header);

            // 上报充值弹窗事件
            Map<String, Object> ext = new HashMap<>();
            // The event is reported right after the load is requested, whether or not the page
            // later loads, and carries the full pay URL as its link.
            ext.put("recharge_link", url);
            ReportCenterManager.getInstance().reportEvent(
                    new EventItem(1000, "recharge_call_popup", 0, "",
                            "", true), ext);
        } catch (Exception e) {
            Log.e(TAG, "加载支付页面异常: " + e.getMessage());
            showErrorAndDismiss("加载失败，请稍后重试");
        }
    }

    private Entrydata getEntryData(){
        // The cached role data is read twice, the second time with the first result as the
        // default, so the stored instance is returned when one exists and the freshly built
        // default otherwise.
        Entrydata entrydataEmpty = (Entrydata) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "entrydata",
                new Entrydata("", "", "", "",
                "","",   "","","","","","",""));
        Entrydata entrydata = (Entrydata) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "entrydata", entrydataEmpty);
        return entrydata;
    }

    private String getPayUrl(CSGamePayInfo csGamePayInfo) {
        Entrydata entrydata = getEntryData();
        // Query parameters for the pay page; role name and role id fall back to the cached role
        // data when the pay info leaves them empty.
        Map<String, String> param = new HashMap();
        param.put("user_id", csGamePayInfo.getUserId());// 充值角色唯一标识
        param.put("username", csGamePayInfo.getUsername());// 充值用户唯一标识
        param.put("amount", csGamePayInfo.getTotal_fee());// 充值金额
        param.put("gid", csGamePayInfo.getGameID());// 游戏gameid

        param.put("union", "1");// 渠道参数

        param.put("time", System.currentTimeMillis() + "");// 时间戳

        param.put("_sid", csGamePayInfo.getServer());// 区服Id

        param.put("_server_name", csGamePayInfo.getServer_name());// 区服名

        param.put("apk_referer", CSGameSDK.defaultSDK().getChannel(getContext()));
        // 下面是充值处填写的参数
        String extInfo = csGamePayInfo.getExtra_info();
        // Encoded here with the platform default charset before the whole map goes through
        // HttpUtils.getRequestData.
        String extInfoNecode = URLEncoder.encode(extInfo);
        param.put("extra_info", extInfoNecode);

        String roleName = TextUtils.isEmpty(csGamePayInfo.getRoleName()) ? entrydata.getRole_name() : csGamePayInfo.getRoleName();// 接入商角色名
        String roleId = TextUtils.isEmpty((csGamePayInfo.getRoleId())) ? entrydata.getRole_id() : csGamePayInfo.getRoleId();// 接入商角色ID

        param.put("role", roleName);
        param.put("role_id", roleId);
        param.put("pay_key", "1");
        param.put("version", DevicesUtil.getPayVersion(getContext()));
        param.put("cp", "9377");
        param.put("session_id", ReportCenterManager.getInstance().getSession_id());

        String url = Constant.PAY_DIALOG;
        // Device and app identifiers are packed into one JSON string, sent as the data parameter.
        JSONObject dataMap = new JSONObject();
        try {
            // 游戏配置referer
            dataMap.put("referer", CSGameSDK.mGameParams.getReferer());

            // Casts the constructor context to Activity, so a non-Activity context throws
            // ClassCastException here, which the catch in loadPaymentPage turns into a dismiss.
            dataMap.put("package", DevicesUtil.getPackgeName((Activity)mContext));
            Object value = CommonUtil.getValueFromProAndManif(mContext, "APPGAME_ADID", 0);
            dataMap.put("appId", value);
            Object appKey = CommonUtil.getValueFromProAndManif(mContext, "TT_APPKEY", "");
            dataMap.put("appKey", appKey);
            String imei = DeviceManager.getInstance().getImei(getContext());
            // An empty IMEI is replaced by a generated unique id.
            if (TextUtils.isEmpty(imei)) {
                imei = UniqueIDUtil.getUniqueId(getContext());
            }
            dataMap.put("imei", imei);
            dataMap.put("device_oaid", DeviceManager.getInstance().getOaid());
            dataMap.put("androidid", TrackingUtil.getInstance().getAndroidId(getContext()));
            // The device id is derived from the OAID when one is available, and otherwise from the
            // fixed fallback string shown.
            dataMap.put("device_id", TrackingUtil.getInstance().getDeviceId(TextUtils.isEmpty(DeviceManager.getInstance().getOaid()) ? "29" : DeviceManager.getInstance().getOaid()));
            dataMap.put("serial", DevicesUtil.getSerialNumber());
            dataMap.put("openudid", DevicesUtil.getAndroidId(getContext()));

            param.put("data", dataMap.toString());
            url += HttpUtils.getRequestData(param, "utf-8");
        } catch (JSONException e) {
            // If any JSON put fails, the URL is still built, only without the data parameter.
            url += HttpUtils.getRequestData(param, "utf-8");
        }
        Log.d("paymentdialog: ", url);
        return url;
    }

    private void initWebview(CircleWebview webView) {
        try {
            // Any exception during setup leaves isWebViewInitialized false, which the delayed
            // check in initWebviewAsync treats as a failed attempt.
            WebSettings settings = webView.getSettings();
            
            // 基础设置
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportMultipleWindows(true);
            
            // 缓存设置
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setBlockNetworkImage(false);
            settings.setLoadsImagesAutomatically(true);
            
            // 缩放设置
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setTextZoom(100);
            
            // 滚动条设置
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
            
            // 网络和性能优化
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
            settings.setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
            settings.setDatabaseEnabled(true);
            
            // 内容访问设置
            settings.setAllowContentAccess(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            
            // 安全设置 - 允许混合内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            
            // 布局算法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            }

            // Exposes the dialog and the WebView to page scripts under the name CSImpl; the
            // Activity cast fails for a non-Activity context and ends this setup attempt as
            // failed.
            CSJSImpl csjsImpl = new CSJSImpl((Activity)mContext, this, webView);
            webView.addJavascriptInterface(csjsImpl, "CSImpl");
            // A second bridge, named Tracking, whose only method logs the call and ignores its
            // arguments.
            Object tracking = new Object() {
                @JavascriptInterface
                public void reportTracking(String eventType, String eventValue, String eventContent) {
                    Log.d(TAG, "reportTracking invoked");
                }
            };
            webView.addJavascriptInterface(tracking, "Tracking");
            webView.setWebViewClient(mWebViewClient);
            
            // The chrome client, which also receives the progress bar, is created once and reused
            // across setup retries.
            if (webViewUpload == null) {
                webViewUpload = new WebViewUpload(mProgressBar, (Activity)mContext);
            }
            if (webViewUpload != null) {
                webView.setWebChromeClient(webViewUpload);
            }
            
            // Reached only when every call above succeeded.
            isWebViewInitialized = true;
            Log.d(TAG, "WebView初始化成功");
        } catch (Exception e) {
            Log.e(TAG, "WebView初始化异常: " + e.getMessage());
            e.printStackTrace();
            isWebViewInitialized = false;
        }
    }

    /**
     * Every branch of shouldOverrideUrlLoading returns true, so the WebView never follows a link
     * by itself. http(s) links are reloaded through loadUrlWithTimeout with the Referer header,
     * payment-app schemes are handed to the system, and any other scheme is dropped.
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + url);
            
            // A URL containing this page name ends the payment flow by closing the dialog.
            if (url.contains("last_server.php")) {
                dismiss();
                return true;
            }
            
            // 支付宝请求
            else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // The dialog closes two seconds after the external app is launched; if no app
                // handles the intent, the exception is logged and the dialog stays open.
                try {
                    mContext.startActivity(
                            new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    delayedDismiss(2000);
                } catch (Exception e) {
                    Log.e(TAG, "启动支付宝失败: " + e.getMessage());
                }
                return true;
            } 
            // 微信支付请求
            else if (url.startsWith("weixin://wap/pay?")) {
                try {
                    // The client is checked first, so a missing app shows a toast instead of a
                    // failed launch, and the dialog stays open.
                    if (CheckClientUtil.isWxInstall(CSGameSDK.mContext)) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        delayedDismiss(2000);
                    } else {
                        Toast.makeText(CSGameSDK.mContext, "请安装微信客户端", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "启动微信支付失败: " + e.getMessage());
                }
                return true;
            } 
            // QQ支付请求
            else if (url.startsWith("mqqapi://forward/url?")) {
                // Unlike the other app launches, this branch leaves the dialog open.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "启动QQ支付失败: " + e.getMessage());
                }
                return true;
            }
            else {
                // 普通http/https请求
                if (url.startsWith("http") || url.startsWith("https")) {
                    // The "http" prefix already matches https URLs as well.
                    Map<String, String> header = new HashMap<>();
                    header.put("Referer", CommonUtil.initBaseHost("payReferer"));
                    loadUrlWithTimeout(view, url, header);
                    return true;
                }
                
                // 其他协议不处理
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled; while retries remain, the last URL is scheduled again after
            // one second, without the Referer header because the headers are null.
            Log.w(TAG, "SSL错误: " + error.toString());
            // 证书校验失败，取消加载
            handler.cancel();
            
            // 重试加载
            if (retryCount < MAX_RETRY_COUNT && currentUrl != null) {
                retryCount++;
                hasLoadError = true;
                Log.d(TAG, "SSL错误重试加载，第" + retryCount + "次");
                scheduleRetryLoad(view, currentUrl, null, 1000);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start, including retries, clears the error flag and restarts the 30-second
            // timer.
            isPageLoading = true;
            hasLoadError = false;
            pageLoadStartTime = System.currentTimeMillis();
            Log.d(TAG, "页面开始加载: " + url);
            
            // 设置页面加载超时
            setPageLoadTimeout();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isPageLoading = false;
            // The count returns to zero only when the page finishes with no error since its start,
            // which restores the full retry budget for later loads.
            if (!hasLoadError) {
                retryCount = 0; // 重置重试计数
            }
            
            // 取消超时
            cancelPageLoadTimeout();
            
            // pageLoadStartTime comes from the matching onPageStarted, so this is the elapsed load
            // time in milliseconds.
            long loadTime = System.currentTimeMillis() - pageLoadStartTime;
            Log.d(TAG, "页面加载完成: " + url + ", 耗时: " + loadTime + "ms");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The request-based overload carries error details from API 23 onward; subresource
            // errors are only logged, while a failed main page consumes a retry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e(TAG, "页面加载错误: " + error.getDescription() + ", 错误码: " + error.getErrorCode());
                
                if (request.isForMainFrame()) {
                    handleLoadError(view, error.getErrorCode(), error.getDescription().toString());
                }
            } else {
                Log.e(TAG, "页面加载错误");
                handleLoadError(view, -1, "未知错误");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "页面加载错误 (旧版本): " + description + ", 错误码: " + errorCode + ", URL: " + failingUrl);
            // The framework's default implementation of the newer overload forwards main-frame
            // errors to this one, so handling here only below API 23 keeps one error from being
            // counted twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                handleLoadError(view, errorCode, description);
            }
        }
    };

    /**
     * 处理加载错误
     */
    private void handleLoadError(WebView view, int errorCode, String description) {
        isPageLoading = false;
        hasLoadError = true;
        cancelPageLoadTimeout();
        
        // For example, with retryCount 2 a failure retries once more after two seconds; with
        // retryCount 3, or with no URL recorded yet, it shows the description in a toast and
        // closes the dialog.
        if (retryCount < MAX_RETRY_COUNT && currentUrl != null) {
            retryCount++;
            Log.d(TAG, "加载错误重试，第" + retryCount + "次，错误: " + description);
            
            // 延迟重试
            scheduleRetryLoad(view, currentUrl, null, 2000);
        } else {
            Log.e(TAG, "页面加载失败，已达到最大重试次数，错误: " + description);
            showErrorAndDismiss("加载失败: " + description);
        }
    }

    /**
     * 延迟关闭弹窗
     */
    private void delayedDismiss(long delayMillis) {
        // Posted through mainHandler, so a dismiss that happens first removes this pending call.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayMillis);
    }

    /**
     * 安排重试加载
     */
    private void scheduleRetryLoad(final WebView view, final String url, final Map<String, String> headers, long delayMillis) {
        // Headers are passed through unchanged; the retry callers pass null, so a retried URL is
        // loaded without the Referer header.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrlWithTimeout(view, url, headers);
            }
        }, delayMillis);
    }

    /**
     * 设置页面加载超时
     */
    private void setPageLoadTimeout() {
        // Only one timer is active at a time; the previous one is removed before a new one is
        // posted.
        cancelPageLoadTimeout(); // 先取消之前的超时
        
        loadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Does nothing if the page has finished or failed in the meantime. A timeout retry
                // reloads at once rather than after a delay, and the reload's own onPageStarted
                // posts a fresh timer.
                if (isPageLoading) {
                    Log.w(TAG, "页面加载超时");
                    if (retryCount < MAX_RETRY_COUNT && currentUrl != null) {
                        retryCount++;
                        Log.d(TAG, "加载超时重试，第" + retryCount + "次");
                        loadUrlWithTimeout(mWebview, currentUrl, null);
                    } else {
                        showErrorAndDismiss("加载超时，请检查网络连接");
                    }
                }
            }
        };
        
        mainHandler.postDelayed(loadTimeoutRunnable, PAGE_LOAD_TIMEOUT);
    }

    /**
     * 取消页面加载超时
     */
    private void cancelPageLoadTimeout() {
        // Clearing the field records that no timer is pending, so a repeated call does nothing.
        if (loadTimeoutRunnable != null) {
            mainHandler.removeCallbacks(loadTimeoutRunnable);
            loadTimeoutRunnable = null;
        }
    }

    /**
     * 显示错误并关闭弹窗
     */
    private void showErrorAndDismiss(String message) {
        // Closing here also cancels every pending retry and timer through dismiss.
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        dismiss();
    }


    /**
     * Pending tasks are removed first, so no retry, timeout or delayed dismiss runs against the
     * WebView after it is destroyed below.
     */
    @Override
    public void dismiss() {
        // 清理资源
        cancelPageLoadTimeout();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        
        super.dismiss();
        
        // 安全地释放WebView
        if (mWebview != null) {
            // The WebView is stopped and destroyed after the dialog itself is dismissed;
            // afterwards mWebview is null.
            try {
                mWebview.stopLoading();
                mWebview.removeAllViews();
                mWebview.destroy();
                mWebview = null;
            } catch (Exception e) {
                Log.e(TAG, "清理WebView异常: " + e.getMessage());
            }
        }
        
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
        
        // Clearing isWebViewReady makes loadUrlWithTimeout reject any later load request on this
        // instance.
        isWebViewInitialized = false;
        isWebViewReady = false;
        isPageLoading = false;
    }

    // WebView 加载 URL 的封装方法
    public void loadUrlWithTimeout(WebView webView, String url, Map<String, String> header) {
        // Loads are refused until the delayed setup check has marked the WebView ready, and again
        // after dismiss; the timeout itself is posted from onPageStarted, not here.
        if (!isWebViewReady) {
            Log.e(TAG, "WebView未准备就绪，无法加载URL: " + url);
            return;
        }
        
        // Recorded before loading, so the error, SSL and timeout handlers can reload it.
        currentUrl = url; // 保存当前URL用于重试
        
        try {
            Log.d(TAG, "开始加载URL: " + url);
            
            // A null or empty header map falls back to the plain loadUrl overload.
            if (header != null && !header.isEmpty()) {
                webView.loadUrl(url, header);
            } else {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            Log.e(TAG, "加载URL异常: " + e.getMessage());
            // A failure thrown while starting the load goes through the same retry path as a
            // reported load error.
            handleLoadError(webView, -1, e.getMessage());
        }
    }

    // 等同于loadUrlWithTimeout
    public void loadUrl(WebView webView, String url, Map<String, String> headers) {
        loadUrlWithTimeout(webView, url, headers);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back either steps through the WebView history or closes the dialog, and the back key is
        // always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebview.canGoBack()) {// 判断WebView是否返回
                String url = mWebview.getUrl();
                // Back from these payment pages closes the dialog instead of moving back through
                // the history.
                if (url.startsWith("https://mclient.alipay.com/service/rest.htm?") || url.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm?") || url.startsWith("https://statecheck.swiftpass.cn/pay/wappay?token_id")) {
                    dismiss();
                } else {
                    mWebview.goBack(); // 返回到上一页面
                }
            } else {
                dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
