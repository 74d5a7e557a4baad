/*
 * A customer-service screen with two tabs: a FAQ list and a web chat page. processLogic sends two
 * POST requests: one fills the list with questions from the response, and the other resolves the
 * chat address into url. The chat address gets game and role parameters appended from shared
 * preferences, or becomes the default constant on failure. setListener switches between the list
 * and the WebView, and the chat tab calls loadWebview only once url is set. onActivityResult
 * passes picker results to the WebViewUpload that loadWebview installs.
 */
package com.cs.csgamesdk.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.KefuQuestionAdapter;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.Question;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.ui.BaseActivity;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系客服，人工客服，常见问题
 */
public class CSServerActivity extends BaseActivity {
    private TextView tv_rengong_kefu;
    private WebView mWebView;
    private ImageView back;
    /**
     * Only the asynchronous reply to the second request in processLogic writes this. It stays null
     * until then, so tapping the chat tab before the reply only reports the click.
     */
    private String url;
    private WebViewUpload chromeClient;
    private ProgressBar bar;
    private TextView tv_faq;
    private ListView lv_kefu_list;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) this.findViewById("server_webview");
        back = (ImageView) this.findViewById("img_back");
        lv_kefu_list = (ListView) this.findViewById("lv_kefu_list");

        tv_rengong_kefu = (TextView) this.findViewById("tv_rengong_kefu");
        tv_faq = (TextView) this.findViewById("tv_faq");
        bar = (ProgressBar) this.findViewById("myProgressBar");
    }

    @Override
    protected void processLogic() {
        // Filled inside the response callback; it is final so the anonymous callback can capture
        // it.
        final List<Question> questionList = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("category", "1");
        params.put("game_id", CommonUtil.getGameId(this));
        CS93GameSDKMasterAsyTask.newInstance().doPost(this, Constant.CUSTOMER_KEFU_QUESTION, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // The data object maps arbitrary keys to question objects. A missing data
                    // object returns early and leaves the list without an adapter. Any member that
                    // is not an object throws, which ends parsing with no adapter set as well.
                    JSONObject jsonObject = new JSONObject(response).optJSONObject("data");
                    if (jsonObject == null) return;
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Question question = JSON.parseObject(jsonObject.getJSONObject(key).toString(), Question.class);
                        questionList.add(question);
                    }

                    // The order comes from Question's own compareTo, not from the key order in the
                    // response.
                    Collections.sort(questionList);
                    KefuQuestionAdapter mAdapter = new KefuQuestionAdapter(mContext, questionList);
                    lv_kefu_list.setAdapter(mAdapter);

                    // Tapping a row toggles its answer text and swaps the arrow between the up and
                    // down drawables. That state lives only in the row views, which are looked up
                    // by resource name.
                    lv_kefu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            TextView content = (TextView) view.findViewById(ResourceUtil.getId(CSServerActivity.this, "cs_txt_kefu_question_content"));
                            ImageView cs_img_kefu_question_up = (ImageView) view.findViewById(ResourceUtil.getId(CSServerActivity.this, "cs_img_kefu_question_up"));
                            if (content.getVisibility() == View.GONE) {
                                content.setVisibility(View.VISIBLE);
                                cs_img_kefu_question_up.setImageResource(ResourceUtil.getDrawableId(CSServerActivity.this, "cs_up"));
                            } else {
                                content.setVisibility(View.GONE);
                                cs_img_kefu_question_up.setImageResource(ResourceUtil.getDrawableId(CSServerActivity.this, "cs_down"));
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });


        Map<String, Object> params1 = new HashMap<>();
        params1.put("api_code", "KefuChatCommon");
        params1.put("game_id", CommonUtil.getGameId(this));
        CS93GameSDKMasterAsyTask.newInstance().doPost(this, Constant.CUSTOMER_SERVICE_URL, params1, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any code other than "1" falls back to the default chat address. So do a
                    // missing data."1" entry or any other parse error, through the catch below.
                    if ("1".equals(json.getString("code"))) {
                        String kefu_url = json.getJSONObject("data").getJSONObject("1").getString("kefu_url");
                        // A kefu_url of "1" selects the default address. Any other value,
                        // including an empty one, is used as given.
                        if ("1".equals(kefu_url)) {
                            url = Constant.CUSTOMER_SERVICE_URL_DEFAULT;
                        } else {
                            url = kefu_url;
                        }
                        // An empty address gets no parameters and stays empty, so the chat tab
                        // never opens.
                        if (!TextUtils.isEmpty(url)) {
                            StringBuilder sbu = new StringBuilder(url);

                            Entrydata entrydataEmpty = new Entrydata("", "", "", "", "", "", "", "", "", "", "", "", "");
                            // The first read returns the stored entrydata or the blank one. The
                            // second read uses that result as its fallback, so entrydata ends up
                            // as the stored object, or the blank one when nothing is stored.
                            entrydataEmpty = (Entrydata) SharedPreferenceUtil.getPreference(mContext, "entrydata", entrydataEmpty);
                            Entrydata entrydata = (Entrydata) SharedPreferenceUtil.getPreference(mContext, "entrydata", entrydataEmpty);
                            // Picks the separator so the parameters either start a query or extend
                            // one. An address without '?' gets '?gid=…', and one that already has
                            // a query gets '&gid=…'.
                            if (!url.contains("?")) {
                                sbu.append("?");
                            } else {
                                sbu.append("&");
                            }

                            String gid = CommonUtil.getGameId(CSServerActivity.this);
                            // gid and game_id carry the same game id, as do _sid and sid with the
                            // service id. Every value except the game id is URI-encoded, and
                            // String.valueOf turns a null getter result into the text "null".
                            sbu.append("gid=").append(gid);
                            sbu.append("&game_id=").append(gid);
                            sbu.append("&access_token=").append(Uri.encode(String.valueOf(SharedPreferenceUtil.getPreference(mContext, "accessToken", ""))));
                            sbu.append("&_sid=").append(Uri.encode(String.valueOf(entrydata.getServiceId())));
                            sbu.append("&sid=").append(Uri.encode(String.valueOf(entrydata.getServiceId())));
                            sbu.append("&role_name=").append(Uri.encode(String.valueOf(entrydata.getRole_name())));
                            sbu.append("&role_level=").append(Uri.encode(String.valueOf(entrydata.getRole_level())));
                            sbu.append("&role_id=").append(Uri.encode(String.valueOf(entrydata.getRole_id())));

                            url = sbu.toString();
                        }


                    } else {
                        url = Constant.CUSTOMER_SERVICE_URL_DEFAULT;
                    }
                } catch (JSONException e) {
                    Log.e("tag", "客服链接请求失败");
                    url = Constant.CUSTOMER_SERVICE_URL_DEFAULT;
                }
            }

            @Override
            public void onCancel() {
                Log.e("tag", "客服链接请求失败");
                // A cancelled request still leaves the default address, so the chat tab can open.
                url = Constant.CUSTOMER_SERVICE_URL_DEFAULT;
            }
        });
    }

    //隐藏虚拟按键
    public void toggleHideyBar() {

        int uiOptions = this.getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // The test is true only when the sticky-immersive bit is already set, and it affects
        // nothing but the log message.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.e("TAG", "Turning immersive mode mode off. ");
        } else {
            Log.e("TAG", "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= 14) {
            // Every XOR toggles its flag, so a second call undoes the first. Flags that start out
            // of step stay out of step, one on and one off.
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

        tv_rengong_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chat page only when the WebView is hidden and url has arrived, so
                // repeated taps do not reload it. Each switch back from the FAQ tab calls
                // loadWebview again and reloads the page.
                if (mWebView.getVisibility() == View.GONE && !TextUtils.isEmpty(url)) {
                    mWebView.setVisibility(View.VISIBLE);
                    lv_kefu_list.setVisibility(View.GONE);

                    tv_rengong_kefu.setTextColor(Color.parseColor("#fb4f4f"));
                    tv_faq.setTextColor(Color.parseColor("#000000"));

                    loadWebview(url);
                }
                // The click event is reported on every tap, whether or not the page opens.
                EventItem item = new EventItem(332, "float_service_service_click", 0, "", "", true);
                ReportCenterManager.getInstance().reportEvent(item, null);
            }
        });

        tv_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the FAQ list and hides the WebView without stopping or clearing its page,
                // so returning to chat shows it again.
                if (lv_kefu_list.getVisibility() == View.GONE) {
                    lv_kefu_list.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    tv_faq.setTextColor(Color.parseColor("#fb4f4f"));
                    tv_rengong_kefu.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_webview_server");
    }

    @Override
    protected void getExtraParams() {
    }

    /**
     * Each call reapplies the settings, starts loading url and replaces both clients. mWebView
     * must already be bound, which findViewById does.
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
            // On API 21 and above, HTTPS chat pages may load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside the WebView, since "https" also starts with
                // "http". Links in any other scheme are reported handled and are dropped.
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
        // Recreated on each loadWebview call and kept in the field so onActivityResult can deliver
        // the picker result to the current instance.
        chromeClient = new WebViewUpload(bar, this);
        mWebView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 10001 reaches chromeClient, and only after loadWebview has run. Every
        // result is still passed to the superclass.
        switch (requestCode) {
            case 10001:
                if (chromeClient != null) chromeClient.uploadImgFromSysPhotos(resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
