/*
 * Builds a payment page address from the launching Intent's extras plus a JSON block of device and
 * app identifiers, then shows it in a WebView whose client routes every navigation. The page's
 * exit URL closes the activity. Alipay, WeChat and QQ scheme links are handed to other apps
 * through ACTION_VIEW, and http(s) links are reloaded with the same Referer header. initData must
 * run before the first load because it sets webUrl, and initView creates the WebView. A second
 * path, miniAppPay, posts an order request and passes the returned token to PayPlugin; the outcome
 * arrives in onActivityResult, while onResume closes the screen once a WeChat hand-off has
 * happened.
 */
package com.cs.csgamesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.HttpUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment screen that hosts the web cashier and closes itself when payment leaves for an external
 * app or a result comes back.
 */
public class CSGameWebviewActivity extends Activity {

    private WebView contentWebView;
    private TextView cancel;

    private String username;
    private String amount;
    private String user_id;
    private String zoneId;
    private String _server_name;
    private String extraData;
    private String webUrl;
    private String gameId;
    private TextView tv_title;
    private String gameAlias;

    /**
     * Set only after a WeChat pay link has been launched, so that onResume closes this screen when
     * the user returns from WeChat.
     */
    private boolean isCreateorder = false;
    /**
     * Bridge object exposed to page scripts under the name "CSImpl"; it is given this activity and
     * the WebView.
     */
    private CSJSImpl jsImpl;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order matters: initData fills webUrl and initView creates contentWebView, and both must
        // exist before loadUrl runs.
        initData();
        initView();
        // The Referer header passed to loadUrl applies only to that one request, which is why
        // shouldOverrideUrlLoading adds it again for each http(s) link it reloads.
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("Referer", Constant.BASE_URL_93_GAME);
        contentWebView.loadUrl(webUrl, headMap);
        contentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // contains() matches the name anywhere in the URL, including its query string, and
                // closes the screen instead of loading that page.
                if (url.contains("last_server.php")) {
                    CSGameWebviewActivity.this.finish();
                    return true;
                }

                // Any URL starting with "alipay", which also covers "alipays:", goes to the
                // system; if no app can handle it, startActivity throws and the toast says Alipay
                // is not installed.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent(
                                "android.intent.action.VIEW", Uri
                                .parse(url));
                        startActivity(intent);
                        // The close button is hidden only after a successful hand-off; the back
                        // key can still finish the activity.
                        cancel.setVisibility(View.INVISIBLE); // 让取消按钮消失
                    } catch (Exception e) {
                        Toast.makeText(CSGameWebviewActivity.this, "未安装支付宝", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        startActivity(intent);
                        // The flag is set only when startActivity succeeds; if it fails, the error
                        // is only logged and the screen stays open.
                        isCreateorder = true;
                    } catch (Exception e) {
                        Log.e("tag", e.toString());
                    }
                    return true;
                }
                // QQ links are handed off the same way, but a failure is ignored without any
                // message.
                if (url.startsWith("mqqapi://forward/url?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }

                // http and https links are reloaded in this view with the Referer header; any
                // other scheme, for example "tel:", is dropped without loading.
                if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> headMap = new HashMap<String, String>();
                    headMap.put("Referer", Constant.BASE_URL_93_GAME);
                    view.loadUrl(url, headMap);
                } else {
                    // 其他未知协议不加载
                    return true;
                }
                return true;

            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so that page is never shown.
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


    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra yields null, which is stored in the parameter map as is.
        user_id = intent.getStringExtra("user_id");
        username = intent.getStringExtra("username");
        amount = intent.getStringExtra("total_fee");
        gameId = intent.getStringExtra("gameID");
        zoneId = intent.getStringExtra("server");
        _server_name = intent.getStringExtra("_server_name");
        extraData = intent.getStringExtra("extra_info");
        gameAlias = intent.getStringExtra("game");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("username", username);
        params.put("amount", amount);
        params.put("gid", gameId);
        params.put("union", "1");
        params.put("_sid", zoneId);
        params.put("_server_name", _server_name);
        // extra_info must be present, because URLEncoder.encode throws on null; the one-argument
        // form uses the platform default charset.
        params.put("extra_info", URLEncoder.encode(extraData));
        params.put("role", intent.getStringExtra("role"));
        params.put("role_id", intent.getStringExtra("role_id"));
        params.put("version", DevicesUtil.getPayVersion(this));
        //cp参数
        params.put("cp", "9377");

        //安全包参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("referer", CSGameSDK.mGameParams.getReferer());
            jsonObject.put("package", DevicesUtil.getPackgeName(this));
            jsonObject.put("appId", CommonUtil.getValueFromProAndManif(this, "APPGAME_ADID", 0));
            jsonObject.put("appKey", CommonUtil.getValueFromProAndManif(this, "TT_APPKEY", ""));

            // An empty IMEI falls back to UniqueIDUtil, so "imei" in the JSON is always filled by
            // one of the two sources.
            String imei = "";
            imei = DeviceManager.getInstance().getImei(this);
            if (TextUtils.isEmpty(imei)) {
                imei = UniqueIDUtil.getUniqueId(CSGameWebviewActivity.this);
            }
            jsonObject.put("imei", imei);
            jsonObject.put("device_oaid", DeviceManager.getInstance().getOaid());
            jsonObject.put("serial", DevicesUtil.getSerialNumber());
            jsonObject.put("openudid", DevicesUtil.getAndroidId(this));
            params.put("data", jsonObject.toString());
            // The final address is Constant.CSPAY followed by the query string that getRequestData
            // builds from the map.
            webUrl = Constant.CSPAY + HttpUtils.getRequestData(params, "utf-8");
        } catch (JSONException e) {
            // If building the JSON fails, the address is still built, but without "data", since
            // that put happens only after every JSON field succeeds.
            webUrl = Constant.CSPAY + HttpUtils.getRequestData(params, "utf-8");
            e.printStackTrace();
        }


    }

    @SuppressLint("NewApi")
    private void initView() {
        setContentView(ResourceUtil.getLayoutId(this, "cs_pay_webview"));
        contentWebView = (WebView) findViewById(ResourceUtil.getId(this, "webview"));
        cancel = (TextView) findViewById(ResourceUtil.getId(this, "cs_close"));
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // JavaScript must be on for the CSImpl bridge and the page scripts; scripts may also open
        // windows without a user gesture.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(true);

        // "#00000000" has alpha zero, so the layout behind the WebView shows through until the
        // page paints.
        contentWebView.setBackgroundColor(Color.parseColor("#00000000"));
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        jsImpl = new CSJSImpl(this, null, contentWebView);
        // Page scripts reach jsImpl as window.CSImpl.
        contentWebView.addJavascriptInterface(jsImpl, "CSImpl");

    }

    /**
     * 发起小程序支付
     */
    public void miniAppPay() {
        // "uni" takes the raw IMEI with no fallback, unlike the "imei" field in the data block
        // below.
        String imei = "";
        imei = DeviceManager.getInstance().getImei(this);

        // The request is posted to Constant.JQ_YIBAO_PAY; the JSON reply must carry tokenId,
        // openAppId, miniAppId and miniProgramType.
        String url = Constant.JQ_YIBAO_PAY;
        RequestParams params = new RequestParams();
        params.put("uni", imei);
        params.put("user_id", user_id);
        params.put("pid", "321");
        params.put("amount", amount);
        params.put("_server", zoneId);
        params.put("extra_info", extraData);
        params.put("json", "2");
        params.put("paymode", "1");
        params.put("game", gameAlias);
        params.put("device_info", "AND_SDK");
        params.put("mch_app_name", DevicesUtil.getAppName(this));
        params.put("mch_app_id", DevicesUtil.getPackgeName(this));

        //安全包参数
        JSONObject jsonObject = new JSONObject();
        // On JSONException, "data" is left out and the order request is still sent.
        try {
            jsonObject.put("referer", CSGameSDK.mGameParams.getReferer());
            jsonObject.put("package", DevicesUtil.getPackgeName(this));
            jsonObject.put("appId", CommonUtil.getValueFromProAndManif(this, "APPGAME_ADID", 0));
            jsonObject.put("appKey", CommonUtil.getValueFromProAndManif(this, "TT_APPKEY", ""));

            String imeays = "";
            imeays = DeviceManager.getInstance().getImei(this);
            if (TextUtils.isEmpty(imeays)) {
                imeays = UniqueIDUtil.getUniqueId(CSGameWebviewActivity.this);
            }
            jsonObject.put("imei", imeays);
            jsonObject.put("device_oaid", DeviceManager.getInstance().getOaid());
            jsonObject.put("serial", DevicesUtil.getSerialNumber());
            jsonObject.put("openudid", DevicesUtil.getAndroidId(this));
            params.put("data", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The progress dialog with the text "创建订单..." stays up while ProgressDataCallback waits
        // for the reply.
        DefaultHttpProgress httpProcess = new DefaultHttpProgress(this, "创建订单...");
        JHttpClient.post(this, url, params, String.class, new ProgressDataCallback<String>(httpProcess) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String tokenId = json.getString("tokenId");
                    String appId = json.getString("openAppId");
                    String miniProgramId = json.getString("miniAppId");
                    String miniProgramType = json.getString("miniProgramType");
                    RequestMsg msg = new RequestMsg();
                    msg.setTokenId(tokenId);
                    msg.setAppId(appId);
                    msg.setMiniProgramId(miniProgramId);
                    // miniProgramType arrives as a string and is parsed to an int; a non-numeric
                    // value or any missing key throws, and the catch below shows the order-failed
                    // toast.
                    msg.setMiniProgramType(Integer.valueOf(miniProgramType));
                    msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
                    // The payment result from PayPlugin comes back through onActivityResult, which
                    // reports it and closes the screen.
                    PayPlugin.unifiedH5Pay(CSGameWebviewActivity.this, msg);
                } catch (Exception e) {
                    Log.e("tag", e.toString());
                    e.printStackTrace();
                    Toast.makeText(CSGameWebviewActivity.this, "创建订单失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start, but the flag is false then; it is true only after a
        // WeChat hand-off, so returning from WeChat closes the screen.
        if (isCreateorder) {
            finish();
        }
    }

    // 返回按钮监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history goes back one page, except on the listed cashier pages, where it
        // closes the screen; back with no history also closes the screen. Other keys keep default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && contentWebView.canGoBack()) {
            String url = contentWebView.getUrl();
            // For example, pressing back on an Alipay mobilepay.htm page finishes the activity
            // instead of returning to the order form.
            if (url.startsWith("https://mclient.alipay.com/service/rest.htm?")
                    || url.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm?")
                    || url.startsWith("https://statecheck.swiftpass.cn/pay/wappay?token_id")) {
                this.finish();
            } else {
                contentWebView.goBack();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        Log.e("tag", "onDestroy");
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and the field is then cleared, so nothing
        // may use contentWebView after this point.
        contentWebView.removeAllViews();
        contentWebView.destroy();
        contentWebView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        // A null Intent returns early, so the screen stays open and no toast is shown.
        if (i == null) {
            return;
        }
        // Only a resultCode equal to "success", ignoring case, counts as paid; a missing or
        // different code shows "未支付". In either case the activity finishes afterwards.
        String respCode = i.getExtras().getString("resultCode");
        if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "未支付", Toast.LENGTH_LONG).show();
        }

        super.onActivityResult(requestCode, resultCode, i);
        finish();
    }


}
