/*
 * `configureWebView` applies one fixed set of settings to a WebView: JavaScript, DOM storage,
 * caching, zoom, geolocation and mixed content. `shouldOverrideUrlLoading` decides what happens
 * when the WebView is about to navigate to a URL. It closes the activity for the "last_server.php"
 * page and hands Alipay, WeChat-pay and QQ scheme links to external apps, then finishes. For
 * http(s) links it reloads the URL in the given WebView with a Referer header taken from the
 * properties. Every path returns true, so the WebView never performs the navigation itself.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class WebViewUtils {
    
    private static final String TAG = WebViewUtils.class.getSimpleName();

    public static void configureWebView(Context context, WebView webView) {
        // This switch is static and enables remote debugging for every WebView in the process, not
        // just this one.
        WebView.setWebContentsDebuggingEnabled(true);
        // A fully transparent background lets the host layout show through while content loads.
        webView.setBackgroundColor(Color.parseColor("#00000000"));

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);// 支持Javascript
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);// 设置支持缩放
        webSetting.setBuiltInZoomControls(true);// 设置出现缩放工具
        webSetting.setUseWideViewPort(true);// 自适应屏幕
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAllowContentAccess(true);
        // 设置缓存空间
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 缩放至屏幕大小
        webSetting.setLoadWithOverviewMode(true);
        // Renders text at 95% of its normal size.
        webSetting.setTextZoom(95);
        String cacheDirPath = context.getApplicationContext().getCacheDir().getPath();
//      设置数据缓存路径
        webSetting.setAppCachePath(cacheDirPath);
        webSetting.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The mixed-content setter exists only from API 21, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= 21) {
            // http和https混合内容采用兼容模式
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    public static boolean shouldOverrideUrlLoading( Activity activity,String url,WebView contentWebView) {
        Log.e(TAG, "shouldOverrideUrlLoading url:" + url);
        Log.e("tag ", "拦截URL:" + url);


        // 包含last_server.php时直接关闭页面
        if (url.contains("last_server.php")) {
            activity.finish();
            return true;
        }

        // The "alipay" prefix also matches "alipays:". The activity finishes whether or not an app
        // handled the intent, and only a failure shows the install hint.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                Log.e("pay", "拦截URL:alipays:-----------------------" + url);
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("tag", e.toString());
                Toast.makeText(activity, "请安装支付宝或选择扫码支付", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            return true;
        }

        // Only `ActivityNotFoundException` triggers the install hint. Other exceptions just close
        // the activity.
        if (url.startsWith("weixin://wap/pay?")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                activity.finish();
            } catch (ActivityNotFoundException e) {
                Log.e("tag open", e.toString());
                Toast.makeText(activity, "请安装微信或选择扫码支付", Toast.LENGTH_SHORT).show();
                activity.finish();
            }catch (Exception e){
                Log.e("tag open wx", e.toString());
                activity.finish();
            }
            return true;
        }


        // The QQ link is opened through a plain `ACTION_VIEW` intent, and the activity closes even
        // if launching fails.
        if (url.startsWith("mqqapi://forward/url?")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
                activity.finish();
            }catch (Exception e){
                e.printStackTrace();
                activity.finish();
            }
            return true;
        }

        // The page is reloaded in `contentWebView` itself so that the Referer header from the
        // "cs_pay_referer" property is sent; returning true stops the WebView from loading the URL
        // a second time without it.
        if (url.startsWith("http") || url.startsWith("https") ) {
            String csPayReferer= CommonUtil.getProperties("cs_pay_referer");
            Log.e("pay","2 cs_pay_referer:"+csPayReferer);
            Map<String, String> extraHeader = new HashMap<>();
            extraHeader.put("Referer", csPayReferer);
            contentWebView.loadUrl(url,extraHeader);
            return true;
        }



        // Any other scheme is swallowed: nothing is loaded and the WebView stays on its current
        // page.
        return true;
    }
}
