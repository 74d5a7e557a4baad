/*
 * A lazily created singleton whose switchAccounts posts the account-switch teardown onto the main
 * looper, so that work runs on the UI thread whichever thread calls it. The posted task notifies
 * the SDK listener and clears the login flag. It then hides the floating menu, takes the user
 * offline and stops the time heartbeat and the pending check and enter runnables. Finally it
 * broadcasts a logout intent, resets the stored server id, and reports logout and switch events
 * before clearing the report center. CSGameSDK.mContext is dereferenced unchecked, so it must be
 * set before the task runs.
 */
package com.cs.csgamesdk.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.http.action.TimeHeartAction;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.Map;
import java.util.TreeMap;

public class LoginTools {

	/**
	 * Volatile keeps another thread from seeing a reference to a partly constructed instance under
	 * double-checked locking.
	 */
	private static volatile LoginTools instance;

	public static final String TAG = LoginTools.class.getSimpleName();

	/**
	 * 获取单例
	 */
	public static LoginTools getInstance() {

		// The outer check avoids taking the lock once the instance exists. The inner check stops
		// two threads that both passed the outer check from each creating an instance.
		if (instance == null) {
			synchronized (LoginTools.class) {
				if (instance == null) {
					instance = new LoginTools();
				}
			}
		}
		return instance;
	}

	/**
	 * 切换账号
	 */
	public void switchAccounts() {
		Handler mainThreadLoginHandler = new Handler(Looper.getMainLooper());
		mainThreadLoginHandler.post(new Runnable() {
			@Override
			public void run() {
				if (CSGameSDK.listener != null) {
					CSGameSDK.listener.onLogout();
				}
				// The listener is called while isLogined is still true.
				CSGameSDK.isLogined = false;

				ReportCenterManager.getInstance().reportEvent(new EventItem(
						159, "logout", 0, "", "", true), null);

				//账号登出隐藏菜单按钮(停止悬浮窗)
				FloatMenuManager.getInstance().hideFloatMenu();

				//注销后，标记是从注销这里走的
				SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "fromLogout",
						"true");

				//切换账号时，让次用户离线
				CSGameSDK.defaultSDK().gameOnline(CSGameSDK.mContext, false);

				//停止次用户的时间心跳
				TimeHeartAction.getInstance().stopTimeHeart();

				//清除计时Thread
				if(CSGameSDK.mainThreadCheckHandler!=null)
					CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
				// Each handler is checked on its own, since either may be null independently.
				if(CSGameSDK.mainThreadEnTerHandler!=null)
					CSGameSDK.mainThreadEnTerHandler.removeCallbacks(CSGameSDK.enterGameRunnable);

				//发送广播
				Intent logout = new Intent("com.cs.csgamesdk.logout");
				CSGameSDK.mContext.sendBroadcast(logout);

				// Reads the stored Entrydata, defaulting to an all-empty one, and writes it
				// straight back, so the key exists afterward even if it was absent before.
				Entrydata entrydata = (Entrydata) SharedPreferenceUtil.getPreference(CSGameSDK.mContext,
						"entrydata", new Entrydata("", "", "",
								"", "", "", "", "", "", "", "", "", ""));
				SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "entrydata", entrydata);
				// The server id is reset to an empty string rather than removed.
				SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "cs__server_id", "");

				Map<String, Object> tMap = new TreeMap<String, Object>();
				tMap.put("switchover_type", "3");		//3:切换账号
				ReportCenterManager.getInstance().reportEvent(new EventItem(
						1001, "switchover_account", 0, "", "", true), tMap);

				// Runs last, after both events in this task have been handed to reportEvent.
				ReportCenterManager.getInstance().clear();
			}
		});
	}
}
