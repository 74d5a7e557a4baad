/*
 * Shows a bulletin whose title and HTML body come from a JSON string with "second", "title" and
 * "content", and which can close itself after a delay. The JSON constructor parses the fields,
 * processLogic fills the title and loads the body into a WebView, and setListener wires the close
 * button and posts the timed dismiss.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

import org.json.JSONObject;

public class CSBulletinDialog extends BaseDialog {

	private TextView mClose,tv_bullet_title;
	private WebView cs_webview_bulletin;
	/**
	 * -1 means no automatic close; it stays -1 when parsing fails or the second constructor is
	 * used.
	 */
	private int showTime = -1;
	private String notiTit,notiCont,notiBtnName,notiBtnLink;
	private TextView tv_content;

	public CSBulletinDialog(Context context,String s) {
		super(context, 0.9f);
		try{
			JSONObject jsonObject = new JSONObject(s);
			// Fields are read in order, so a missing or bad "second" aborts before title and
			// content, leaving all three unset.
			showTime = jsonObject.getInt("second");
			notiTit = jsonObject.getString("title");
			notiCont = jsonObject.getString("content");
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public CSBulletinDialog(Context context, boolean matchParent) {
		super(context, matchParent);
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceUtil.getId(getContext(), "cs_bulletin_close")) {
			dismiss();
		}
	}

	@Override
	protected void findViewById() {
		tv_bullet_title = (TextView) findViewById("tv_bullet_title");
		mClose = (TextView) findViewById("cs_bulletin_close");
		cs_webview_bulletin = (WebView) findViewById("cs_webview_bulletin");
	}

	@Override
	protected void processLogic() {
		if(!TextUtils.isEmpty(notiTit)){
			tv_bullet_title.setText(notiTit);
		}
		if(!TextUtils.isEmpty(notiCont)){
			 WebSettings webSettings_p = cs_webview_bulletin.getSettings();
		     webSettings_p.setJavaScriptEnabled(true);
			 webSettings_p.setSupportZoom(false);
		     webSettings_p.setBuiltInZoomControls(false);
			 webSettings_p.setDisplayZoomControls(false);
			 // The content is loaded as HTML with no base URL.
			 cs_webview_bulletin.loadDataWithBaseURL(null, notiCont, "text/html", "utf-8", null);
		}
	}

	@Override
	protected void setListener() {
		mClose.setOnClickListener(this);
		if(showTime!=-1){
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, showTime*1000);
		}
	}


	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_bulletin");
	}
}
