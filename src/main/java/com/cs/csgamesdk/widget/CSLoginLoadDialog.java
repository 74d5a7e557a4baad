/*
 * Shows a "logging in" dialog with the user's name, plus a switch-account action that tears down
 * the logged-in session before dismissing. The base dialog drives four hooks: loadLayout inflates
 * the layout, findViewById looks up the views, processLogic fills in the name, and setListener
 * wires the switch-account click. processLogic and setListener dereference the views that
 * findViewById assigns, so they depend on it having run first. The click handler changes shared
 * static state in CSGameSDK, the float-menu singleton and the report center.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.http.action.TimeHeartAction;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.TreeMap;

/**
 * 登录等待框
 */
public class CSLoginLoadDialog extends BaseLoginSuccessDialog {

	private ImageView cs_circle_imageview;
	private TextView  login_success_name;
	private TextView  tv_return_accounts;
	private String mUsername;
	private Context mContext;
	private CSCallback<LoginResponse> mCallback;
	
	public CSLoginLoadDialog(Context context, String username,CSCallback<LoginResponse> callback) {
		super(context);
		mContext = context;
		mUsername = username;
		mCallback = callback;
		
	}

	@Override
	protected void findViewById() {
		login_success_name = (TextView)findViewById("login_success_name");
		tv_return_accounts = (TextView)findViewById("tv_return_accounts");
		cs_circle_imageview = (ImageView)findViewById("cs_circle_imageview");

	}

	@Override
	protected void processLogic() {

		login_success_name.setEllipsize(TextUtils.TruncateAt.END);
		login_success_name.setMaxLines(1);
		String name=mUsername;
		// Names longer than 8 characters are cut to 8 and followed by "...": "abcdefghij" (10
		// chars) becomes "abcdefgh...". Names of 8 or fewer characters are shown whole.
		if( mUsername != null && mUsername.length() >  8 ){
			name = mUsername.substring(0,8)+"...";
		}
		login_success_name.setText(name+"，登录中...");
	}

	@Override
	protected void setListener() {//点击切换账号执行
		tv_return_accounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CSGameSDK.listener!=null){
					CSGameSDK.listener.onLogout();
				}
				CSGameSDK.isMobileLogout = true;
				CSGameSDK.isAcountType = false;
				//切换账号，悬浮球不显示
				FloatMenuManager.getInstance().hideFloatMenu();

				// Mobile, wechat and douyin logins keep their stored login_type. Any other value,
				// including the "" default, is rewritten to "password". Both branches set
				// fromLogout to "true".
				String preference = (String) SharedPreferenceUtil.getPreference(mContext, "login_type", "");
				if("mobile".equals(preference) || "wechat".equals(preference) || "douyin".equals(preference)){
					SharedPreferenceUtil.savePreference(mContext, "fromLogout", "true");
				}else {
					SharedPreferenceUtil.savePreference(mContext, "login_type", "password");
					SharedPreferenceUtil.savePreference(mContext, "fromLogout", "true");
				}

				//停止心跳
				TimeHeartAction.getInstance().stopTimeHeart();
				//登出登游戏状态，并停止检测
				CSGameSDK.defaultSDK().gameOnline(mContext,false);
				//清空【页游检测】定时任务
				if (CSGameSDK.mainThreadCheckHandler != null){
					// Drops any pending page-game check and enter-game runnables so they cannot
					// fire against the account being left.
					CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
				}
				if (CSGameSDK.mainThreadEnTerHandler != null){
					CSGameSDK.mainThreadEnTerHandler.removeCallbacks(CSGameSDK.enterGameRunnable);
				}
				TreeMap<String, Object> tMap = new TreeMap<>();
                tMap.put("switchover_type", "0");
				// The event must be reported before clear() runs on the same manager. The TreeMap
				// keeps the extra fields sorted by key.
				ReportCenterManager.getInstance().reportEvent(new EventItem(1001,"switchover_account",0,"","",true), tMap);
				ReportCenterManager.getInstance().clear();
				Log.e("tag", "切换账号");
				// Dismisses only after all session teardown has finished.
				dismiss();
			}
		});
	
	}
	
	@Override
	protected void loadLayout() {
		setContentView("cs_login_load_dialog");
	}

	@Override
	public void onClick(View v) {
		
	}
}
