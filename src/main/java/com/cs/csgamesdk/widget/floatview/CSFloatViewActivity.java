/*
 * Shows a web panel over the game. On creation the activity registers with CSActivityManager,
 * hides the float menu, takes the shared preloaded WebView, loads a host URL carrying session
 * query parameters and attaches the view to its own layout. Page script calls native code through
 * a JavaScript bridge, whose callback runs on the UI thread and can open sub pages, toggle the
 * toolbar or pass messages back to script. The chrome and view clients keep the title, the back
 * bar and the toolbar in step with the WebView history. On destroy it restores the float menu
 * unless a preference forbids it, unregisters, and detaches the shared WebView from its handlers
 * and parent.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cs.report.center.TrackingUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CSFloatViewActivity extends Activity {

	private static final String TAG = CSFloatViewActivity.class.getSimpleName();
	/**
	 * Static handle to the live instance. onDestroy nulls it only while it still points to that
	 * instance, so a newer instance keeps its handle.
	 */
	public static Activity mContext;
	private WebViewAnimationLoad contentWebView;
	private ImageView iv_close_view;
	private LinearLayout ll_close_view;
	private LinearLayout ll_top_back;
	private TextView cs_top_title_name;
	private String currentPageUrl = "";
	private String currentPageTitle = "";
	private RelativeLayout relativeLayout_full_screen;
	/**
	 * True while the sub-page panel is expanded to the full screen width. The full-screen button
	 * toggles it and the back button resets it.
	 */
	private boolean isScale = false;
	private RelativeLayout relativeLayout_titlebar_back;
	private LinearLayout main_container;
	/**
	 * Stays true until the first sub page opens, and that first open clears the WebView history
	 * once.
	 */
	private boolean oneTimeOpen = true;
	private LinearLayout ll_sub_webview;
	private CSFloatWebviewJSImpl csFloatWebviewJS;
	private RelativeLayout rl_title;
	private CSJSImpl jsImpl;
	/**
	 * Set from page messages. While it is true, the progress callback keeps the toolbar hidden
	 * even when the WebView can go back.
	 */
	private boolean toolbarHidden = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		CSActivityManager.getInstance().addActivity(this);
		FloatMenuManager.getInstance().hideFloatMenu();
		initView();
		setListener();
	}

	//监听Js调用原生函数
	private CSFloatWebviewJSImpl.CSFloatWebviewJSCallback jsCallback = new CSFloatWebviewJSImpl.CSFloatWebviewJSCallback() {
		@Override
		public void onReceivedJsMsg(int event_id, JSONObject data) {
			Log.e(TAG,"onMessageReceived data "+data);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					try {
						switch (event_id) {

							case 40://打开子页面
								// Example: data {"url":an https
								// address,"title":"Shop","scale":3,"hideToolbar":1} loads that
								// page, hides the full-screen toggle because 3 is outside 0 to 2,
								// and hides the toolbar.
								if (data.has("data") && !data.isNull("data")) {
									JSONObject data_json = data.getJSONObject("data");
									String url = data_json.optString("url");
									String title = data_json.optString("title");
									int scale = data_json.optInt("scale", 0);
									int hideToolbar = data_json.optInt("hideToolbar", 0);
									// Only http and https addresses load; any other URL is logged
									// and the message is dropped.
									if (!isWebUrl(url)) {
										Log.e(TAG, "unsupported sub page url: " + url);
										break;
									}
									// History is cleared before the first sub page loads, not
									// before later ones.
									if (oneTimeOpen) {
										contentWebView.clearHistory();
										oneTimeOpen = false;
									}
									relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
									Map<String,String> extraHeaders = new HashMap<String,String>();
									extraHeaders.put("Referer", CommonUtil.getProperties("cs_pay_referer"));//加入Referer
									contentWebView.loadUrl(url,extraHeaders);
									setSecondWebViewTitle(title);
									WebViewPreloadManager.child_webView_title = title;
									Log.e(TAG,"scale==="+scale);
									// Scale 0, 1 or 2, or a missing scale (which defaults to 0),
									// shows the full-screen toggle; any other value hides it.
									if(scale ==0 || scale == 1 || scale == 2){
										relativeLayout_full_screen.setVisibility(View.VISIBLE);
									}else{
										relativeLayout_full_screen.setVisibility(View.GONE);
									}
									// A value other than 1 does not show the toolbar here; the
									// progress callback then decides whether it shows.
									toolbarHidden = hideToolbar == 1;
									if(hideToolbar == 1){
										ll_top_back.setVisibility(View.GONE);
									}
								}
								break;
							case 44://显示隐藏工具栏
								if (data.has("data") && !data.isNull("data")) {
									JSONObject data_json = data.getJSONObject("data");
									// sw_bar 0, or a missing sw_bar, hides the toolbar and sets
									// the flag; any other number shows it.
									int sw_bar = data_json.optInt("sw_bar",0);//0隐藏，其他显示
									toolbarHidden = sw_bar == 0;
									if(sw_bar == 0){
										ll_top_back.setVisibility(View.GONE);
									}else{
										ll_top_back.setVisibility(View.VISIBLE);
									}
								}
								break;
							case 45://接收js回调
								// The whole message object, not its data field, is passed to the
								// bridge for both arguments.
								csFloatWebviewJS.natiCallJS(data,data);
								break;
							default:
								break;
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			});
		}
	};


	/**
	 * 初始化控件
	 */
	private void initView() {
		setContentView(ResourceUtil.getLayoutId(this, "cs_v3_activity_float_webview"));
		ll_sub_webview = (LinearLayout) findViewById(ResourceUtil.getId(this,"ll_sub_webview"));
		iv_close_view = (ImageView) findViewById(ResourceUtil.getId(this, "iv_close_view"));
		ll_close_view = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_close_view"));
		ll_top_back = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_top_back"));
		relativeLayout_titlebar_back = (RelativeLayout) findViewById(ResourceUtil.getId(this, "relativeLayout_titlebar_back"));
		cs_top_title_name = (TextView) findViewById(ResourceUtil.getId(this, "cs_top_title_name"));
		relativeLayout_full_screen = (RelativeLayout) findViewById(ResourceUtil.getId(this, "relativeLayout_full_screen"));
		// Must run before the bridge is created below, because it is the step that assigns
		// contentWebView.
		useGlobalWebView();
		ll_top_back.setBackgroundResource(android.R.color.white);
		// oneTimeOpen is still true on a fresh instance, so at this point the back bar starts
		// hidden.
		if (!oneTimeOpen) {
			relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
		} else {
			relativeLayout_titlebar_back.setVisibility(View.GONE);
		}
		relativeLayout_full_screen.setVisibility(View.GONE);
		ll_top_back.setVisibility(View.GONE);
		// The panel starts at the reduced, non-full-screen width.
		toFullScreen(false);
		csFloatWebviewJS = new CSFloatWebviewJSImpl(this, contentWebView,jsCallback);
		// Page script reaches the bridge under this name, and onDestroy removes it under the same
		// name.
		contentWebView.addJavascriptInterface(csFloatWebviewJS, "CSFloatWebviewJSImpl");

		//设置硬件加速
		boolean cs_hardware_accelerated = (boolean) SharedPreferenceUtil.getPreference(mContext, "cs_hardware_accelerated",true);
		Log.e(TAG,"setHardwareAccelerated cs_hardware_accelerated ==" + cs_hardware_accelerated);
		if(cs_hardware_accelerated){
			contentWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}else{
			contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		WebViewAnimationLoad.setWebContentsDebuggingEnabled(true);
		WebViewUtils.configureWebView(this,contentWebView);
		shouldNetWork(contentWebView);
		View decorView = getWindow().getDecorView();
		// Hides the status bar; onResume and onWindowFocusChanged apply the same flag again.
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		contentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				currentPageTitle = title;

				Log.e(TAG, "cswebview currentPageTitle: " + currentPageTitle);
				setSecondWebViewTitle(title);
				WebViewPreloadManager.child_webView_title = title;
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				Log.e(TAG, "cswebview onProgressChanged currentPageTitle progress: " + progress + " view: " + view.getUrl() + " , canGoBack: " + view.canGoBack() + " ,title:" + view.getTitle());
				// Each progress step reads the title and URL again from the WebView, so they also
				// follow back navigation and redirects.
				currentPageTitle = view.getTitle() == null ? "" : view.getTitle();
				setSecondWebViewTitle(currentPageTitle);
				currentPageUrl = view.getUrl() == null ? "" : view.getUrl();
				// The toolbar shows only when there is history to go back to and no page message
				// has hidden it.
				if (!view.canGoBack() || toolbarHidden) {
					ll_top_back.setVisibility(View.GONE);
				} else {
					ll_top_back.setVisibility(View.VISIBLE);
				}
				if(view.canGoBack()){
					relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
				}else{
					relativeLayout_titlebar_back.setVisibility(View.GONE);
				}
				// The custom loading overlay stays until progress reaches 100.
				if (progress >= 100) {
					contentWebView.hideCustomLoading();
				} else {
					contentWebView.showCustomLoading();
				}
			}
		});
	}


	private static boolean isWebUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * A title longer than 9 characters is cut to its first 9 plus "...", so a 12-character title
	 * shows 9 characters and the ellipsis. A null or empty title leaves the old text.
	 */
	private void setSecondWebViewTitle(String title){
		if(TextUtils.isEmpty(title)){
			return;
		}
		if(title.length() > 9 ){
			title =title.substring(0,9)+"...";
		}
		cs_top_title_name.setMaxLines(12);
		cs_top_title_name.setText(title);
	}
	/**
	 * Builds the start URL from the float-menu host plus session query parameters, loads it into
	 * the shared WebView, then moves that view into main_view. If the container or the WebView is
	 * missing, it logs and leaves contentWebView unloaded.
	 */
	private void useGlobalWebView() {
		// 1. 初始化 Container Views
		main_container = (LinearLayout) findViewById(ResourceUtil.getId(this, "main_view"));

		if (main_container == null) {
			Log.e(TAG, "Container views are not initialized.");
			return;
		}

		// 2. 初始化全局 WebView
		WebViewPreloadManager.preInitWebView(this);

		// 3. 获取全局 WebView 并将其添加到当前 Activity 的布局中
		contentWebView = WebViewPreloadManager.getWebViewPre();
		WebViewPreloadManager.setPreLoadUrl(this,false);//设置全局预加载url为false
		// 4. 在 WebView 加载 URL 之前检查 WebView 是否可用
		if (contentWebView != null) {
			String loginUrl = FloatMenuManager.getInstance().getHost();
			Uri.Builder builder = Uri.parse(loginUrl.trim()).buildUpon();
			// access_token comes from preferences with an empty default and is made a string by
			// concatenation. timestamp is whole minutes since the epoch: 1,700,000,000,000 ms
			// divided by 60,000 gives 28,333,333.
			builder.appendQueryParameter("username", CSGameSDK.userName)
					.appendQueryParameter("game_id", CommonUtil.getGameId(CSGameSDK.mContext))
					.appendQueryParameter("userid", CSGameSDK.user_id)
					.appendQueryParameter("access_token", SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "accessToken", "") + "")
					.appendQueryParameter("timestamp", String.valueOf(System.currentTimeMillis() / (60 * 1000)))
					.appendQueryParameter("sdk_version", "1.1.2")
					.appendQueryParameter("androidid", TrackingUtil.getInstance().getAndroidId(this));
			// referer uses the game's configured referer when it is set and non-empty, and
			// otherwise the channel from the SDK.
			if (CSGameSDK.mGameParams != null) {
				builder.appendQueryParameter("referer", TextUtils.isEmpty(CSGameSDK.mGameParams.getReferer()) ?
						CSGameSDK.defaultSDK().getChannel(CSGameSDK.mContext) : CSGameSDK.mGameParams.getReferer());
			} else {
				builder.appendQueryParameter("referer", CSGameSDK.defaultSDK().getChannel(CSGameSDK.mContext));
			}
			loginUrl = builder.toString();

			Map<String,String> extraHeaders = new HashMap<String,String>();
			extraHeaders.put("Referer", CommonUtil.getProperties("cs_pay_referer"));//加入Referer
			contentWebView.loadUrl(loginUrl,extraHeaders);
			// 5. 更新布局（防止 WebView 被重复添加）
			updateWebViewInContainer(contentWebView, main_container);
		} else {
			Log.e(TAG, "useGlobalWebView: contentWebView is not initialized");
		}
	}

	/**
	 * *
	 * 将 WebView 放入容器视图（以避免重复添加 WebView）
	 */
	private void updateWebViewInContainer(WebView webView, LinearLayout container) {
		if (container.indexOfChild(webView) != -1) {
			container.removeView(webView);  // 如果 WebView 已经在容器中，先移除它
		}
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);  // 如果 WebView 已经有父视图，则移除
		}
		container.addView(webView);  // 将 WebView 添加到新的容器中
	}



	/**
	 * 设置页面加载监听
	 */
	private void shouldNetWork(WebView contentWebView){
		contentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e(TAG, "cswebview shouldOverrideUrlLoading url:" + url);
				return false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				return WebViewUtils.shouldOverrideUrlLoading(CSFloatViewActivity.this,url,contentWebView);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				Log.e(TAG, "onReceivedError loading URL: " + request.getUrl()+" \nerror:"+error.getDescription());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e(TAG, "cswebview onPageStarted: " + url);
				Log.e(TAG, "cswebview onPageStarted canGoBack: " + contentWebView.canGoBack());
				currentPageUrl = url;
				// The back bar is shown exactly when the history allows going back; both start and
				// finish refresh it.
				if (view.canGoBack()) {
					relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
				} else {
					relativeLayout_titlebar_back.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e(TAG, "cswebview onPageFinished: " + url);
				Log.e(TAG, "cswebview onPageFinished canGoBack: " + contentWebView.canGoBack());
				currentPageUrl = url;
				if (view.canGoBack()) {
					relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
				} else {
					relativeLayout_titlebar_back.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Wires a URL chooser. The field is prefilled with the host, or with a cached URL if one was
	 * saved. The local button loads a bundled asset page, and the URL button saves the entry and
	 * loads it with session parameters added.
	 */
	private void tempLayout(){
		final RelativeLayout ll_choose = (RelativeLayout) findViewById(ResourceUtil.getId(this,"ll_choose"));
		Button btn_local = (Button) findViewById(ResourceUtil.getId(this,"btn_local"));
		Button btn_url = (Button) findViewById(ResourceUtil.getId(this,"btn_url"));
		final EditText et_url = (EditText) findViewById(ResourceUtil.getId(this,"et_url"));
		findViewById(ResourceUtil.getId(this,"btn_clear")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_url.setText("");
			}
		});

		et_url.setText(FloatMenuManager.getInstance().getHost());

		//使用默认的缓存的测试地址
		String cache_url = (String) SharedPreferenceUtil.getPreference(CSFloatViewActivity.this,"temp_test_url","");
		if(!TextUtils.isEmpty(cache_url)){
			// Any "?username" suffix is cut from the cached value, so "host/p?username=a" shows as
			// "host/p".
			int index = cache_url.indexOf("?username");
			if(index != -1 ){
				cache_url = cache_url.substring(0,index);
				Log.e(TAG,cache_url);
			}
			et_url.setText(cache_url);
		}

		btn_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentWebView.setVisibility(View.VISIBLE);
				ll_choose.setVisibility(View.GONE);
				contentWebView.loadUrl("file:///android_asset/h5_js.html");
			}
		});
		btn_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = et_url.getText().toString();
				if(TextUtils.isEmpty(url)){
					Toast.makeText(mContext,"URL不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferenceUtil.savePreference(CSFloatViewActivity.this,"temp_test_url",url);
				// The session parameters are joined onto the trimmed entry as plain text after a
				// '?'.
				url = url.trim()+"?username="+CSGameSDK.userName+"&game_id="+CommonUtil.getGameId(CSGameSDK.mContext)+"&userid="+CSGameSDK.user_id+"&access_token="+ SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "accessToken", "") ;
				// The logged copy has the token value replaced with asterisks.
				Log.e(TAG,"url:"+url.replaceAll("access_token=[^&]*", "access_token=***"));
				contentWebView.setVisibility(View.VISIBLE);
				ll_choose.setVisibility(View.GONE);
				contentWebView.loadUrl(url);
			}
		});

	}


	@Override
	protected void onResume() {
		super.onResume();
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
	}

	/**
	 * True only when the timestamp's year and day of year match the current ones in the default
	 * time zone. For example, 23:59 yesterday and 00:01 today differ in DAY_OF_YEAR, so the result
	 * is false.
	 */
	private static boolean isToday(Long timeStamp) {
		Calendar today = Calendar.getInstance();
		// 拿到当前时间
		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(timeStamp);
		// 传进来的日期
		// 如果年份相等才能进一步比较
		if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			int dayPre = target.get(Calendar.DAY_OF_YEAR);
			// 获取传进来的日期是今年的第几天
			int dayNow = today.get(Calendar.DAY_OF_YEAR);
			// 获取当前日期是今年的第几天

			if (dayPre - dayNow == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 监听器设置
	 */
	protected void setListener() {
		ll_close_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		relativeLayout_full_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips between full width and the reduced width.
				isScale = !isScale;
				if (isScale) {
					toFullScreen(true);
				} else {
					toFullScreen(false);
				}
			}
		});
		relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back first leaves full screen when the panel is expanded. Only when it is not
				// expanded does back move through the WebView history, and the bar hides itself
				// when no history is left.
				if(isScale){
					isScale = false;
					toFullScreen(false);
				}else{
					if (contentWebView.canGoBack()) {
						relativeLayout_titlebar_back.setVisibility(View.VISIBLE);
						contentWebView.goBack();
					} else {
						relativeLayout_titlebar_back.setVisibility(View.GONE);
					}
				}
			}
		});
	}


	/**
	 * Sets the panel width to the full screen width when expanded, otherwise to 77% in portrait or
	 * 80% in landscape, truncated. A 1080-pixel portrait screen gives (int)(1080 × 0.77) = 831,
	 * and a 2400-pixel landscape screen gives 1920.
	 */
	void toFullScreen(boolean isFull) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		float screenWidthRatiio = 0;
		// Orientation is read from the SDK's stored context, not from this activity.
		if(CommonUtil.getScreenDirection(CSGameSDK.mContext) == Configuration.ORIENTATION_PORTRAIT){
			Log.e(TAG, "==竖屏==");
			screenWidthRatiio = 0.77f;
		}else{
			Log.e(TAG, "==横屏==");
			screenWidthRatiio = 0.8f;
		}
		int scaledWidth = (int) (screenWidth * screenWidthRatiio);
		int widthRatio = screenWidth;
		int fullscreenWidth;
		if (isFull) {
			fullscreenWidth = widthRatio * 1;
		} else {
			fullscreenWidth = scaledWidth;
		}
		Log.e(TAG, "screenWidth:" + screenWidth + " , screenHight:" + dm.heightPixels);
		ViewGroup.LayoutParams layoutParams = ll_sub_webview.getLayoutParams();
		layoutParams.width = fullscreenWidth;
		ll_sub_webview.setLayoutParams(layoutParams);
	}

	private void dismiss() {
		Log.e(TAG,"-------dismiss----");
	}
	@Override
	public void finish() {
		super.finish();
		/**
		 *设置在finish()后执行的切换动画
		 */
		overridePendingTransition(ResourceUtil.getValuesId(this, "cs_slide_left_in"), ResourceUtil.getValuesId(this, "cs_slide_left_out"));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The float menu comes back unless this preference is false; its default is true.
		boolean is_hide_float_menu = (boolean) SharedPreferenceUtil.getPreference(CSGameSDK.mContext,"is_hide_float_menu",true);
		if(is_hide_float_menu){
			FloatMenuManager.getInstance().showFloatMenu(CSGameSDK.mContext);
		}
		CSActivityManager.getInstance().removeActivity(this);
		if (mContext == this) {
			mContext = null;
		}
		// Detaches the shared WebView: the bridge is removed, the chrome client is dropped, a
		// plain view client replaces this one so callbacks stop reaching this activity's views,
		// and the view leaves its parent.
		if (contentWebView != null) {
			contentWebView.removeJavascriptInterface("CSFloatWebviewJSImpl");
			contentWebView.setWebChromeClient(null);
			contentWebView.setWebViewClient(new WebViewClient());
			if (contentWebView.getParent() != null) {
				((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
			}
		}

	}

}
