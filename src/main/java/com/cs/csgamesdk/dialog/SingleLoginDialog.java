/*
 * Shows a one-button third-party login dialog whose button runs WeChat login when the stored
 * single-login type is 1 and Douyin login for any other value. It also offers the two agreement
 * texts, a customer-service screen and, for WeChat only, a switch to the QR-code dialog. The
 * button handler checks the network and the agreement checkbox, reports a login_click event, then
 * starts the chosen login. On success the returned map goes to LoginManager.thirdPartyLogin
 * together with mLoginCallback and the dialog closes, while cancel and failure reach
 * mLoginCallback as onFailure. Cancel and failure are skipped when no callback was set, but the
 * success path passes it on even if it is null.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.login.LoginManager;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LoginUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.wechat.WechatLoginCallback;
import com.cs.csgamesdk.wechat.WechatLoginUtil;
import com.cs.csgamesdk.widget.Agreement;
import com.cs.douyinlogin.DouyinLoginCallback;
import com.cs.douyinlogin.DouyinLoginUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

@Content("cs_dialog_single")
public class SingleLoginDialog extends AbsDialog {

	@ViewField("iv_login")
	private ImageView iv_login;
	@ViewField("cbx_register_jq_procotol")
	private CheckBox mCheckBox;
    @ViewField("iv_qr_login")
	private ImageView iv_qr_login;
	@ViewField("tv_qr_login")
	private TextView tv_qr_login;
	@ViewField("wechat_line")
	private View wechat_line;

	private Context mContext;
	/**
	 * Read once in the constructor; initViews and singleLogin both test only for 1, so any other
	 * value takes the Douyin branch.
	 */
	private int singleType;
	private CSCallback<LoginResponse> mLoginCallback;

	public SingleLoginDialog(Context context) {
		// The scale passed to AbsDialog is the width from LoginUtils divided by 380, so a width of
		// 1080 gives about 2.84.
		super(context, LoginUtils.getInstance().getWidth(context) / 380f);
		mContext = context;
		singleType = CommonUtil.getSingleLoginType(context);
	}

	@Override
	public void setLoginCallback(CSCallback<LoginResponse> loginCallback) {
		this.mLoginCallback = loginCallback;
	}

	@Override
	protected void initViews() {
		// Restores the stored agreement state; protocolChecked writes each change back, so this
		// dialog and the QR dialog share one state.
		mCheckBox.setChecked(SpConfig.getProtocolState(mContext));
		iv_login.setImageResource(ResourceUtil.getDrawableId(mContext,
				singleType == 1 ? "cs_wechat_login" : "cs_douyin_login"));
		// Only the WeChat type reveals the QR-code link; for other types its visibility is left as
		// the layout sets it.
		if (singleType == 1){
			tv_qr_login.setVisibility(View.VISIBLE);
			wechat_line.setVisibility(View.VISIBLE);
		}
		else
		  wechat_line.setVisibility(View.GONE);
	}

	// 切换二维码登录界面
	@Click("tv_qr_login")
	private void qrLogin(View view) {
		SingleQRLogin singleQRLogin=new SingleQRLogin(mContext);
		// Passes on the same outer callback, plus a WeChat callback that mirrors the one in
		// singleLogin so a QR login ends in the same thirdPartyLogin call.
		singleQRLogin.setLoginCallback(mLoginCallback, new WechatLoginCallback() {
			@Override
			public void onLoginWechatSuccess(HashMap<String, String> map) {
				LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
				loginManager.thirdPartyLogin(map, "wx", mLoginCallback);

				dismiss();
			}

			@Override
			public void onLoginWechatCancel() {
				if (mLoginCallback != null) mLoginCallback.onFailure(-1, "微信登录取消");
			}

			@Override
			public void onLoginWechatFailed(int code, String msg) {
				if (mLoginCallback != null) mLoginCallback.onFailure(code, msg);
			}
		});
		singleQRLogin.show();
		// This dialog closes only after the QR dialog is shown, so the QR dialog replaces it on
		// screen.
		dismiss();
	}

	@Click({ "tv_register_jq_protocol","tv_register_ys_protocol" })
	private void protocol(View view) {
		// Defaults to "yhxy" and switches to "ysxy" only when the tapped label's text contains 隐私,
		// so the label wording decides which agreement opens.
		String type="yhxy";
		if (((TextView) view).getText().toString().contains("隐私"))
			type="ysxy";
		showNoticeDialog(type);
	}

	private void showNoticeDialog(String type) {
		Agreement agreement = new Agreement(getContext(),type);
		agreement.show();
	}

	@CheckedChange("cbx_register_jq_procotol")
	private void protocolChecked(CompoundButton buttonView, boolean isChecked) {
		SpConfig.storeProtocolState(mContext, isChecked);
	}

	/* 客服按钮 */
	@Click("iv_login_kefu")
	private void service(View view) {
		Intent intent = new Intent(mContext, CSServerActivity.class);
		mContext.startActivity(intent);
	}

	/* 第三方登录按钮（微信或抖音） */
	@Click("iv_login")
	private void singleLogin(View view) {
		// The network check comes first, so an offline user with the box unchecked sees only the
		// network toast.
		if (!NetWorkUtil.isConnected(mContext)) {
			CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
			return;
		}

		if (!mCheckBox.isChecked()) {
			CommonUtil.showToast(mContext, "请先同意用户协议");
			return;
		}

		if (singleType == 1) {
			Map<String, Object> ext = new HashMap<>();
			ext.put("nickname", "");
			ext.put("login_type", "微信登录");
			ext.put("phone", "");
			// The click is reported before the login starts, so it is counted even if the login is
			// later cancelled or fails.
			ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", "微信登录", true), ext);

			WechatLoginUtil.doWechatLogin(this.mContext, false, mLoginCallback, new WechatLoginCallback() {
				@Override
				public void onLoginWechatSuccess(HashMap<String, String> map) {
					LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
					loginManager.thirdPartyLogin(map, "wx", mLoginCallback);

					dismiss();
				}

				@Override
				public void onLoginWechatCancel() {
					if (mLoginCallback != null) mLoginCallback.onFailure(-1, "微信登录取消");
				}

				@Override
				public void onLoginWechatFailed(int code, String msg) {
					if (mLoginCallback != null) mLoginCallback.onFailure(code, msg);
				}
			});
			// When WeChat is reported as not installed, the dialog closes at once instead of
			// waiting for a success callback that would otherwise close it.
			if (!WechatLoginUtil.isWXInstalled()) dismiss();
		} else {
			Map<String, Object> ext = new HashMap<>();
			ext.put("nickname", "");
			ext.put("login_type", "抖音登录");
			ext.put("phone", "");
			ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", "抖音登录", true), ext);

			// Douyin login needs an Activity; if none resolves from the context, the click returns
			// silently after the event was reported and no callback is invoked.
			Activity mAct = ScreenUtils.getInstance().getForActivity(mContext);
			if (mAct == null) return;
			DouyinLoginUtil.getInstance().login(mAct, new DouyinLoginCallback() {
				@Override
				public void onLoginDouyinSuccess(HashMap<String, String> map) {
					LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
					// The same flow as WeChat, but the platform tag passed to thirdPartyLogin is
					// "douyin" instead of "wx".
					loginManager.thirdPartyLogin(map, "douyin", mLoginCallback);

					dismiss();
				}

				@Override
				public void onLoginDouyinCancel() {
					if (mLoginCallback != null) mLoginCallback.onFailure(-1, "抖音登录取消");
				}

				@Override
				public void onLoginDouyinFailed(int code, String message) {
					if (mLoginCallback != null) mLoginCallback.onFailure(code, message);
				}
			});
		}
	}
}
