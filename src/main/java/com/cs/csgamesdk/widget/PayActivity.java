/*
 * Hosts a web checkout: it turns the order details from the launching Intent into a query string,
 * loads the payment page in a WebView, and sends each navigation the page attempts either back
 * into the WebView or out to an external payment app through an ACTION_VIEW intent. The page
 * reports its outcome through the payCallback JavaScript bridge, which stores a success flag and
 * an order id. When the close button is tapped, that pair becomes a success or failure call on
 * CSGameSDK.payCallback. Every exit this screen drives itself, apart from a plain back press with
 * no web history, also finishes the activity held in WeixinPayActivity.payActivity, so that static
 * reference has to be set while this screen is open.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.PayBaseActivity;
import com.cs.csgamesdk.util.DeviceManager;

public class PayActivity extends PayBaseActivity {

    private WebView mWebView;
    private RequestParams mParams;
    private Context context;
    private String body;
    private String total_fee;
    private String userName;
    private String server;
    private String game;
    private String extra_info;
    private String gameID;
    private TextView mTxtClose;
    /**
     * Changed only by the page through JSCallback.payFinish, and read together with orderId when
     * the close button is tapped.
     */
    private boolean isSuccess=false;
    private String orderId;

    @Override
    public void onClick(View v) {

        // The status and navigation bars are made translucent on any click routed here; the flags
        // are only added, never cleared in this class.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById("jq_yibaopay_webview");
        mTxtClose= (TextView) findViewById("txt_pay_close");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);// 支持缩放 默认false
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 排版适应屏幕
        webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);// 保存表单数据
        // JavaScript has to be on both for the checkout page itself and for the payCallback bridge
        // added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        webSettings
                .setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        webSettings.setDomStorageEnabled(true);
        // Exposes JSCallback to page scripts as payCallback; its payFinish is the only place
        // isSuccess and orderId change.
        mWebView.addJavascriptInterface(new JSCallback(),"payCallback");
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_yibaopay_dialog");

    }

    @Override
    protected void processLogic() {
        // Reads the fields filled by getExtraParams and the WebView bound in findViewById, so both
        // have to run before this.
        mParams = new RequestParams();
        mParams.put("game", game);
        mParams.put("username",userName);
        mParams.put("amount", total_fee);
        mParams.put("extra_info",extra_info);
        // The device identifier from DeviceManager is sent as the uni parameter next to the order
        // fields.
        mParams.put("uni", DeviceManager.getInstance().getImei(this));
        mParams.put("game_id",gameID);
        mParams.put("_server",server);

        // The encoded pairs are trimmed and appended after a '?' to the fixed payment endpoint,
        // giving a single GET URL.
        String param = mParams.getParamString().trim();

        String url = "https://s.gamepay.example/pay.php" + '?' + param;
        Log.e("tag", "银联：" + url);
        mWebView.loadUrl(url);

        // Keeps the keyboard hidden at start and resizes the window when it opens, so the page's
        // input fields stay on screen.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing last_server.php ends the flow and closes both activities, but
                // the scheme checks below still run for the same URL.
                if (url.contains("last_server.php")){
                    finish();
                    WeixinPayActivity.payActivity.finish();
                }
                if (url.startsWith("alipays:") || url.startsWith("alipay")|| url.startsWith("qq")|| url.startsWith("mqqapi:")) {
                    Log.e("tag","处理url:"+url);
                    // If no installed app handles the intent, startActivity throws, the closing
                    // calls after it are skipped, both screens stay open and a toast is shown.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        finish();
                        WeixinPayActivity.payActivity.finish();
                    } catch (Exception ex) {
                        Toast.makeText(PayActivity.this, "not found alipay",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if(url.startsWith("weixin://wap/pay?")) {

                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        finish();
                        WeixinPayActivity.payActivity.finish();
                    }catch (Exception e){
                        e.printStackTrace();
                        if (url.startsWith("weixin://")) {
                            Log.e("xxx","not found Weixin");
                            Toast.makeText(PayActivity.this, "not found Weixin",  Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
                else if (url.startsWith("http")||url.startsWith("https")){
                    view.loadUrl(url);
                }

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

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding, so the page stays
                // unloaded.
                handler.cancel();
            }
        });
    }




    @Override
    protected void setListener() {
        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success needs both a non-null order id and a true flag from the page; in every
                // other case, including a page that never reported, closing counts as a user
                // cancel with code -1.
                if(orderId!=null&&isSuccess) {
                    CSGameSDK.payCallback.onSuccess(1, orderId);
                }else {
                    CSGameSDK.payCallback.onFailure(-1, "用户点击关闭按钮取消支付");
                }
                        finish();
                WeixinPayActivity.payActivity.finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        body = intent.getStringExtra("body");
        total_fee = intent.getStringExtra("total_fee");
        userName = intent.getStringExtra("userName");
        server = intent.getStringExtra("server");
        game = intent.getStringExtra("game");
        extra_info = intent.getStringExtra("extra_info");
        gameID = intent.getStringExtra("gameID");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With web history, back steps through the pages, except on the Alipay H5 cashier page,
        // where it closes both activities. Without history, the default handling closes only this
        // activity and makes no payCallback call.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            String geturl=mWebView.getUrl();
            if (geturl.startsWith("https://mclient.alipay.com/h5/cashierPay.htm?awid=")){
                finish();
                WeixinPayActivity.payActivity.finish();
                return true;
            }
            mWebView.goBack();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    class JSCallback{
        @JavascriptInterface
        public void payFinish(boolean isSuccess, String orderId){
            PayActivity.this.isSuccess=isSuccess;
            PayActivity.this.orderId=orderId;
        }
    }

}
