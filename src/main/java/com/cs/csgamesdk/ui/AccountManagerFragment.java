/*
 * Account-management screen of the floating menu, with password change, phone binding, real-name
 * verification and logout entries. On startup processLogic shows the SDK version and posts the
 * stored access token to the user-info endpoint. A successful reply fills the avatar, user name,
 * mobile and ID-card fields. onClick later reads these to build the password and certification
 * dialogs. Until that reply arrives the fields stay null, so dialogs opened earlier receive null
 * values.
 */
package com.cs.csgamesdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.dialog.CertificationDialog;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.ModifyPasswordDialog;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

public class AccountManagerFragment extends BaseFragment{
	private RelativeLayout mRlayoutModifyPassword, mRlayoutBindPhone;
	private RelativeLayout mRlayoutRealname;
	private Button mBtnLoginOut;
	private TextView tv_version_name;


	private AccountManagerListener accountManagerListener;
	/**
	 * Filled only by the user-info response in processLogic; a reply with a code other than "1"
	 * leaves them unchanged.
	 */
	private String avatar,userName,mobile,idCard;
	public interface AccountManagerListener {
		//注销监听
		public void onLogoutListener();
	}
	public void setAccountManagerListener(AccountManagerListener accountManagerListener) {
		this.accountManagerListener = accountManagerListener;
	}

	/**
	 * Matches the clicked view by resolving each resource name at runtime, since ids are looked up
	 * by name rather than through generated constants.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getActivity(), "rlayout_accountmanager_modifypassword")) {
			// 修改密码
			ModifyPasswordDialog modifypwd = new ModifyPasswordDialog(getActivity(),avatar,userName,mobile);
			modifypwd.show();
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "rlayout_accountmanager_bindphone")) {
			// 绑定手机
			if (((FloatButtonOptionsActivity)getActivity()).getIsBindPhone()) {
				CommonUtil.showMessage(getActivity(), "已绑定手机，请到福利页面领取专属礼包");
			}
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "btn_accountmanager_loginout")) {
			// 退出游戏，注销
			if (CSGameSDK.listener != null) {
				CSGameSDK.listener.onLogout();//退出游戏的回调
			}
			ReportCenterManager.getInstance().reportEvent(new EventItem(159, "logout", 0, "", "", true), null);
			// 隐藏悬浮按钮
			FloatMenuManager.getInstance().hideFloatMenu();
			// 发送广播通知
			Intent intent = new Intent("com.cs.csgamesdk.logout");
			// Other components can listen for the "com.cs.csgamesdk.logout" action to react to the
			// logout.
			getActivity().sendBroadcast(intent);
			// finish当前游戏
			getActivity().finish();
		}else if (v.getId() == ResourceUtil.getId(getActivity(), "rlayout_accountmanager_realname")){
			String idState = (String) SharedPreferenceUtil.getPreference(getContext(), "is_real_name", "");
			// The dialog opens as unverified only when no ID card came from the server and the
			// stored "is_real_name" flag is not "1"; either source alone counts as verified.
			if ((TextUtils.isEmpty(idCard)) && !"1".equals(idState)) {
				CertificationDialog certf = CertificationDialog
						.getInstance(getActivity(), 1f, "");
				certf.setParams(-1, false, 0);
				certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				certf.show();
			} else {
				CertificationDialog certf = CertificationDialog
						.getInstance(getActivity(), 1f, "");
				// Identical to the branch above except for the second parameter, true here,
				// marking the user as already verified.
				certf.setParams(-1, true, 0);
				certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				certf.show();
			}
		}
	}


	@Override
	protected void findViewById() {
		// 找控件
		mRlayoutModifyPassword = (RelativeLayout) findViewById("rlayout_accountmanager_modifypassword");
		mRlayoutBindPhone = (RelativeLayout) findViewById("rlayout_accountmanager_bindphone");
		mBtnLoginOut = (Button) findViewById("btn_accountmanager_loginout");
		tv_version_name = (TextView) findViewById("tv_version_name");
		mRlayoutRealname = (RelativeLayout) findViewById("rlayout_accountmanager_realname");
	}

	@Override
	protected void loadViewLayout() {
		// 获取界面布局
		setContentView("cs_fragment_account_manager");
	}

	@Override
	protected void processLogic() {
		tv_version_name.setText("版本号"+ Constants.SDK_VERSION_NAME);

		Map<String, Object> params = new HashMap<>();
		// Uses an empty token if none is stored, so the request is still sent.
		params.put("access_token", SharedPreferenceUtil.getPreference(getActivity(), "accessToken", ""));
		CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), Constant.USERINFO, params, "加载中...", new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {

				UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
				// Only code "1" is treated as success; any other code leaves the cached profile
				// fields untouched.
				if (data.getCode().equals("1")) {
					avatar = data.getData().getAvatar();
					userName = data.getData().getUsername();
					mobile = data.getData().getMobile();
					idCard = data.getData().getId_card();
				}
			}
			@Override
			public void onCancel() {

			}
		});
	}

	@Override
	protected void setListener() {
		// 绑定
		mRlayoutModifyPassword.setOnClickListener(this);
		mRlayoutBindPhone.setOnClickListener(this);
		mBtnLoginOut.setOnClickListener(this);
		mRlayoutRealname.setOnClickListener(this);
	}

	@Override
	protected void getExtraParams() {
	}

}
