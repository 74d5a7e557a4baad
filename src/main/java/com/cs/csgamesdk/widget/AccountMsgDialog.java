/*
 * Lists device and game details as label-value rows in a ListView. loadLayout fills keys with the
 * labels, and processLogic, which BaseDialog runs after it, fills values in the same order.
 * Because of that order, the entry at index i of keys labels the entry at index i of values. The
 * inner AccountAdapter reads both lists by position and takes its row count from values.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountMsgDialog extends BaseDialog {

	private ListView lv_account_msg;
	private Context mContext;
	private AccountAdapter adapter;
	/**
	 * Parallel to keys: both lists must keep the same length and order, or getView pairs the wrong
	 * labels or throws when keys is shorter.
	 */
	private List<String> values = new ArrayList<String>();
	private List<String> keys = new ArrayList<String>();

	public AccountMsgDialog(Context context) {
		super(context, 0.9f);
		this.mContext = context;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dismisses only for the view with id img_floatmenu_back; other clicks do nothing.
		if (id == ResourceUtil.getId(mContext, "img_floatmenu_back")) {
            dismiss();
        }
	}

	@Override
	protected void findViewById() {
		lv_account_msg = (ListView) findViewById("lv_account_msg");
	}

	@Override
	protected void processLogic() {
		adapter = new AccountAdapter();
		if (values != null) {
			lv_account_msg.setAdapter(adapter);
		}
		// values is filled after the adapter is attached, within this same call.
		String imei = DeviceManager.getInstance().getImei(mContext);
		// 手机型号
		String sysType = Build.MODEL;
		// 手机系统类型版本
		String sysTypeVersion = "Android "+android.os.Build.VERSION.RELEASE;
		String network = NetWorkUtil.getNetworkType(mContext);
		String server  = CSGameSDK.mGameParams.getDeveloperServer();
		String SDKversion = "112";
		String packageName = mContext.getPackageName();
		String gameId = CSGameSDK.mGameParams.getGameId();
		String game_name = CSGameSDK.mGameParams.getGame();
		String display = DevicesUtil.getDisplay(mContext);
		String operator = DevicesUtil.getCarrierType(mContext);
		String version = DevicesUtil.getVersionCode(mContext) + "";
		// A null or empty carrier is shown as unknown.
		if (operator == null || operator.equals("")) {
			operator = "unknown";
		}
		// The order here must match the labels added in loadLayout: index 0 pairs sysTypeVersion
		// with 设备系统 and index 8 pairs imei with 设备标识.
		values.add(sysTypeVersion);
		values.add(sysType);
		values.add(display);
		values.add(version);
		values.add(operator);
		values.add(SDKversion);
		values.add(packageName);
		values.add(server);
		values.add(imei);
		values.add(gameId);
		values.add(network);
		values.add(game_name);
		
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_account_msg");
		// Labels are added right after the layout is set, before processLogic adds the matching
		// values.
		keys.add("设备系统");
		keys.add("设备model");
		keys.add("设备分辨率" );
		keys.add("游戏version");
		keys.add( "运营商");
		keys.add("SDK版本" );
		keys.add("游戏包名");
		keys.add("游戏server" );
		keys.add("设备标识");
		keys.add("游戏Id");
		keys.add("网络类型");
		keys.add("游戏别名");
	}

	class AccountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows values, not keys.
			return values.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			// A new row is inflated on every call, without reusing convertView.
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_adapter_accountfind"), arg2, false);
			TextView txt_accountfind_logintime = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_username"));
			TextView txt_accountfind_username = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_logintime"));
			// The label goes into the view found by id txt_accountfind_username and the value into
			// the view found by txt_accountfind_logintime.
			txt_accountfind_logintime.setText(keys.get(position));
			txt_accountfind_username.setText(values.get(position));
			return convertView;
		}

	}
}
