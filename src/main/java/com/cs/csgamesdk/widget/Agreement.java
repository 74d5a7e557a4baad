/*
 * Shows either the user agreement or the privacy policy in a WebView inside a dialog. The type
 * passed to the constructor picks the title. processLogic configures the WebView and asks
 * ProtocolRequest for the current protocol addresses, loading one of them in the callback.
 * Attaching the window resumes the WebView, and detaching it clears the WebView.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cs.csgamesdk.util.ProtocolRequest;
import com.cs.csgamesdk.util.ResourceUtil;

public class Agreement extends BaseDialog{

	private WebView mWebView;
	private TextView mTxtClose;
	private Context mContext;
	private TextView tvTitle;
	private String type;

	public Agreement(Context context, String type) {
		// 1.1f is the scale BaseDialog uses when sizing the window.
		super(context,1.1f);
		mContext = context;
		this.type = type;
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView)findViewById("tv_title");
		mWebView =(WebView) findViewById("web_agreement");
		mTxtClose = (TextView) findViewById("txt_agreement_close");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceUtil.getId(getContext(), "txt_agreement_close")){
            dismiss();
        }
	}

	@Override
	protected void processLogic() {
		// "yhxy" selects the user agreement; every other value, including null, selects the
		// privacy policy.
		tvTitle.setText("yhxy".equals(type)?"用户协议":"隐私政策");
		WebSettings webSettings = mWebView.getSettings();

		//设置自适应屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		webSettings.setDomStorageEnabled(true);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setDatabaseEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		ProtocolRequest.getPrivacy(getContext(), new ProtocolRequest.IPrivacyCallback() {
			@Override
			public void protocol(boolean isOpen, String user_protocol, String privacy_protocol) {
				// Same choice as the title; a null address from the callback falls back to a fixed
				// default page for that type.
				String url = "yhxy".equals(type) ?
						(user_protocol!=null?user_protocol:"https://m.sdk-portal.example/companyImformation/"):
						(privacy_protocol!=null?privacy_protocol:"https://m.sdk-portal.example/privacyAgreement/");
				mWebView.loadUrl(url);
			}
		});
	}

	@Override
	protected void setListener() {
		mTxtClose.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_agreement");
	}
	  
	  /**
	   * On detach, loading stops, history and cache are cleared and a blank page replaces the
	   * content. Only this WebView is paused; it is resumed when the dialog is attached again.
	   */
	  @Override
    public void onAttachedToWindow() {
        // Super runs first, then the WebView resumes if findViewById has set it.
        super.onAttachedToWindow();
        if ( mWebView != null ) {
        	mWebView.onResume();
        }
    }

	  @Override
    public void onDetachedFromWindow() {
        if ( mWebView != null ) {
        	mWebView.stopLoading();  
        	mWebView.clearHistory();
        	mWebView.clearCache(true); 
        	mWebView. loadUrl( "about:blank" );  
        	mWebView.onPause();
        }
        // All WebView cleanup finishes before the superclass detach runs.
        super.onDetachedFromWindow();
    }
}
