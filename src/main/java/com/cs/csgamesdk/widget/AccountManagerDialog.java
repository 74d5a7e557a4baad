/*
 * Shows an account management dialog whose rows open follow-up dialogs for changing the password,
 * binding a phone, real-name certification and WeChat login. BaseDialog drives the steps in order:
 * loadLayout sets the layout, findViewById looks up the rows, processLogic starts an asynchronous
 * user-info request and setListener wires the rows to onClick. A response with code "1" fills the
 * avatar, userName, mobile and idCard fields, which onClick then hands to the next dialog. Until
 * that response arrives, those fields stay null.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.dialog.CertificationDialog;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.WechatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号管理
 */
public class AccountManagerDialog extends BaseDialog{
	private Context mContext;
	private RelativeLayout mRlayoutModifyPassword; //修改密码模块
	private RelativeLayout mRlayoutBindPhone; //绑定手机模块
	private RelativeLayout mRlayoutRealname;
	private ImageView cs_imageview_home_close;
	private RelativeLayout rlayout_accountmanager_bind_wechat;
	private ImageView iv_bind_wechat;
	private TextView cs_tv_bind_wechat_nickname;
	/**
	 * Read only in onClick, where false lets a tap on the WeChat row dismiss this dialog and
	 * possibly start login.
	 */
	private boolean isBindWechat;
	/**
	 * These four fields are filled only from a successful user-info response and are null before
	 * it, so an early tap passes nulls on.
	 */
	private String avatar;
	private String userName;
	private String mobile;
	private String idCard;

	public AccountManagerDialog(Context context) {
		// 0.9f becomes the width scale BaseDialog uses to size the window in onCreate.
		super(context, 0.9f);
		this.mContext = context;
	}

	@Override
	protected void findViewById() {
		cs_imageview_home_close = (ImageView) findViewById("cs_imageview_home_close");
		mRlayoutModifyPassword = (RelativeLayout) findViewById("rlayout_accountmanager_modifypassword");
		mRlayoutBindPhone = (RelativeLayout) findViewById("rlayout_accountmanager_bindphone");
		mRlayoutRealname = (RelativeLayout) findViewById("rlayout_accountmanager_realname");
		rlayout_accountmanager_bind_wechat = (RelativeLayout) findViewById("rlayout_accountmanager_bind_wechat");
		iv_bind_wechat = (ImageView) findViewById("iv_bind_wechat");
		cs_tv_bind_wechat_nickname = (TextView) findViewById("cs_tv_bind_wechat_nickname");
	}

	@Override
	protected void processLogic() {
        Map<String, Object> params=new HashMap<String, Object>();
        // The token stored under accessToken is sent, with "" passed as the preference default.
        params.put("access_token", SharedPreferenceUtil.getPreference(mContext,"accessToken", ""));
		// The post shows a loading message and answers through the callback below; processLogic
		// returns before the response, so the fields may still be empty when a row is tapped.
		CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.USERINFO, params,"加载中...",
				new CSMasterHttpCallBack() {
					@Override
					public void onResponse(String response) {
						// code 为 "1" 表示成功
						UserInfoResponse data=JSON.parseObject(response,UserInfoResponse.class);
						// Any other code leaves all four fields unchanged.
						if(data.getCode().equals("1")){
							avatar =data.getData().getAvatar();
							userName=data.getData().getUsername();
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
		cs_imageview_home_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mRlayoutModifyPassword.setOnClickListener(this);
		mRlayoutBindPhone.setOnClickListener(this);
		mRlayoutRealname.setOnClickListener(this);
		rlayout_accountmanager_bind_wechat.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_account_manager_dialog");
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by comparing the clicked id with ids resolved by name on each click;
		// the password dialog opens on top without dismissing this one.
		if (v.getId() == ResourceUtil.getId(mContext, "rlayout_accountmanager_modifypassword")) {
			//修改密码
			ModifyPasswordDialog modifypwd = new ModifyPasswordDialog(mContext,avatar,userName,mobile);
			modifypwd.show();
		}else if (v.getId() == ResourceUtil.getId(mContext, "rlayout_accountmanager_bindphone")) {
			//绑定手机
			dismiss();
			// The second argument is true only when a mobile number was loaded, so null or ""
			// gives false; this dialog is dismissed first so only the phone dialog remains.
			new BindPhoneDialog(mContext,!TextUtils.isEmpty(mobile),avatar,userName,mobile,"from_account_manager").show();
		}else if (v.getId() == ResourceUtil.getId(mContext, "rlayout_accountmanager_realname")) {
			//未实名
			if (TextUtils.isEmpty(idCard) && !"1".equals((String) SharedPreferenceUtil.getPreference(getContext(), "is_real_name", ""))) {
				//实名认证
				CertificationDialog certf = CertificationDialog.getInstance(mContext, 1f,"");
				// false is chosen when the loaded idCard is empty and the is_real_name preference
				// is not "1"; the else branch passes true, which is the only difference between
				// the two branches.
				certf.setParams(-1, false, 0);
				certf.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				certf.show();
			}else{
				//实名认证
				CertificationDialog certf = CertificationDialog.getInstance(mContext, 1f,"");
				certf.setParams(-1,true,0);
				certf.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				certf.show();
			}
		}else if (v.getId() == ResourceUtil.getId(mContext, "rlayout_accountmanager_bind_wechat")) {
			// When isBindWechat is true nothing happens; otherwise this dialog is dismissed either
			// way and WechatUtil.login() runs only when WechatUtil.OPEN is true.
			if(!isBindWechat){
				if(WechatUtil.OPEN){
					dismiss();
					WechatUtil.login();
				}else{
					dismiss();
				}
			}
		}
	}
}
