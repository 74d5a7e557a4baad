/*
 * Runs a dialog that links a phone number to the signed-in account and then shows a gift code
 * earned by binding. The constructor only stores the caller's flags. findViewById either shows the
 * success panel and fetches the gift at once for an already-bound account, or shows the input
 * form. On the form, the code button asks for an SMS code and starts the countdown built in
 * processLogic. The bind button posts the phone, the code and device details; on success it
 * broadcasts the masked number and, unless opened from the red-bag flow, fetches the gift code,
 * which the copy button puts on the clipboard.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.action.SmsGCAction;
import com.cs.csgamesdk.http.response.BindMobileGiftResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.report.center.TrackingUtil;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneDialog extends BaseDialog {

    private EditText mEtValidate, mEtphoneNumber;
    private Button mBtnBind, mBtnValidateCode,btn_copy_gift_code;
    private ImageView mImgBack;
    private RelativeLayout rl_bind_mobile,ll_bind_mobile_succ;
    private TextView tv_gift_code,tv_gift_tips;
    /**
     * Countdown on the code button, built in processLogic; getValidateCode starts it only from the
     * SMS listener.
     */
    private AuthCodeTimer timer;
    private Context mContext;
    /**
     * Boxed flag from the caller; findViewById unboxes it to choose between the success panel
     * (true) and the input form (false).
     */
    private Boolean mIsBind;
    /**
     * mFromFlag decides what back does ("from_account_manager" and "from_gift" reopen those
     * dialogs) and what follows a successful bind ("from_red_bag" just closes).
     */
    private String mAvatar, mUserName, mMobile, mFromFlag;
    /**
     * Last gift code received, set by either gift request only when it is non-empty; the copy
     * button copies whatever it holds, still null if none arrived.
     */
    private String gitfCode;

    /**
     * Only stores the arguments; the views do not exist yet, so all view work waits for
     * findViewById.
     */
    public BindPhoneDialog(Context context, Boolean isBind, String avatar, String username, String mobile, String fromFlag) {
        super(context, 0.9f);
        mContext = context;
        mIsBind = isBind;
        mAvatar = avatar;
        mUserName = username;
        mMobile = mobile;
        mFromFlag = fromFlag;
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name through ResourceUtil on each click and compared with the
        // clicked view's id.
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_bindphone_bind")) {
            bindPhone();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_bindphone_validatecode")) {
            getValidateCode();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_bindphone_back")) {
            // Back closes this dialog first, then reopens the dialog it came from; any other flag
            // value, such as "from_red_bag", just closes it.
            dismiss();
            if("from_account_manager".equals(mFromFlag)){
                AccountManagerDialog accountManagerDialog = new AccountManagerDialog(mContext);
                accountManagerDialog.show();
            }else if("from_gift".equals(mFromFlag)){
                GiftDialog giftDialog = new GiftDialog(mContext);
                giftDialog.show();
            }
        }else if(v.getId() == ResourceUtil.getId(getContext(),"btn_copy_gift_code")){
            // The success message is shown whatever was copied, even when no gift code has been
            // received.
            DevicesUtil.copyTextToClipboard(getContext(),gitfCode,false);
            CommonUtil.showMessage(mContext,"复制成功，请前往游戏内领取");
        }
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        // The trimmed number is checked before any request, so an invalid one stops here with a
        // message and never reaches the server.
        final String phone = mEtphoneNumber.getText().toString().trim();
        if (!CommonUtil.isPhoneNumber(phone)) {
            CommonUtil.showMessage(getContext(), "手机号码格式不正确");
            return;
        }

		// SmsGCAction runs the graphic captcha and SMS request for this phone under the
		// "mobile_bind_code_result" key; the countdown starts only when its listener fires.
		SmsGCAction.getInstance().getGraphicCapthaAndSmsCode(mContext, phone,
				"mobile_bind_code_result", new SmsGCAction.OnResultsListener() {
					@Override
					public void onResultsClick() {
						// timer stays null until processLogic builds it, so this guards a callback
						// that arrives before that.
						if (timer != null) {
							timer.start();
						}
					}
				});
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        // The code is checked before the phone, so with both fields empty the user sees only the
        // code prompt.
        String authCode = mEtValidate.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            CommonUtil.showMessage(getContext(), "请输入验证码");
            return;
        }

        final String phoneNumber = mEtphoneNumber.getText().toString().trim();
        if (!CommonUtil.isPhoneNumber(phoneNumber)) {
            CommonUtil.showMessage(getContext(), "手机号码格式不正确");
            return;
        }

        // Request body: the saved access token (empty string if none is stored), the phone, the
        // SMS code and a set of device fields.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
        params.put("mobile", phoneNumber);
        params.put("captcha_code", authCode);
        String realImei = DeviceManager.getInstance().getImei(getContext());
        // When no IMEI comes back, an id from UniqueIDUtil is sent in device_imei instead.
        if (TextUtils.isEmpty(realImei)) {
            realImei = UniqueIDUtil.getUniqueId(getContext());
        }

        String os_version = "Android " + Build.VERSION.RELEASE;
        String device_network = NetWorkUtil.getNetworkType(getContext());
        params.put("device_imei", realImei);
        params.put("device_oaid", DeviceManager.getInstance().getOaid());
        params.put("platform", "3");
        params.put("device_os", os_version);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", Build.MODEL);
        params.put("device_network", device_network);
        params.put("sdk_version", "112");
        params.put("androidid", TrackingUtil.getInstance().getAndroidId(getContext()));
        // device_id is built from the OAID, with "29" passed in its place when the OAID is empty.
        params.put("device_id",TrackingUtil.getInstance().getDeviceId(TextUtils.isEmpty(DeviceManager.getInstance().getOaid())?"29":DeviceManager.getInstance().getOaid()));
        // Posts to BIND_MOBILE with a loading text; the reply is parsed into Response and only
        // code "1" counts as success.
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), Constant.BIND_MOBILE, params, "正在绑定...",
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        Response data = JSON.parseObject(response, Response.class);
                        if ("1".equals(data.getCode())) {
                            // Broadcasts the bound number in the masked form from
                            // getNotCompletePhoneNumber, so any receiver registered for this
                            // action gets the new number.
                            Intent intent = new Intent("com.cs.csgamesdk.bindphonereceiver");
                            String phoneNumberNew = CommonUtil.getNotCompletePhoneNumber(phoneNumber);
                            intent.putExtra("phoneNumber",phoneNumberNew);
                            getContext().sendBroadcast(intent);
                            // From the red-bag flow the dialog just closes; every other entry goes
                            // on to fetch the bind gift.
                            if("from_red_bag".equals(mFromFlag)){
                                dismiss();
                            }else {
                                // A new map, shadowing the outer one, carrying only the token and
                                // game id for the gift request.
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                                params.put("game_id", CSGameSDK.mGameParams.getGameId());
                                CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), Constant.BIND_MOBILE_GIFT, params, null,
                                        new CSMasterHttpCallBack() {
                                            @Override
                                            public void onResponse(String response) {
                                                ((Activity) CSGameSDK.mContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        BindMobileGiftResponse data = JSON.parseObject(response, BindMobileGiftResponse.class);
                                                        // A gift counts only when the code is "1" and the
                                                        // gift code is non-empty; it is then saved for
                                                        // copying and shown with its tips.
                                                        if ("1".equals(data.getCode())&&!TextUtils.isEmpty(data.getData().getGift_code())) {
                                                            gitfCode = data.getData().getGift_code();
                                                            tv_gift_code.setText(data.getData().getGift_code());
                                                            tv_gift_tips.setText(data.getData().getGift_tips());
                                                            ll_bind_mobile_succ.setVisibility(View.VISIBLE);
                                                            rl_bind_mobile.setVisibility(View.GONE);
                                                        } else {
                                                            // Without a usable gift the success panel still
                                                            // shows, since binding itself succeeded, with
                                                            // placeholder text in both fields; the extra toast
                                                            // appears only for that exact tips string from the
                                                            // server.
                                                            ll_bind_mobile_succ.setVisibility(View.VISIBLE);
                                                            rl_bind_mobile.setVisibility(View.GONE);
                                                            tv_gift_code.setText("暂无");
                                                            tv_gift_tips.setText("暂无");
                                                            if("礼包码已经领取完了.".equals(data.getData().getGift_tips()))
                                                            CommonUtil.showMessage(getContext(),"礼包码被领取完啦，请联系客服补充吧~");
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCancel() {
                                                // A cancelled gift request also switches to the
                                                // success panel with placeholders.
                                                ll_bind_mobile_succ.setVisibility(View.VISIBLE);
                                                rl_bind_mobile.setVisibility(View.GONE);
                                                tv_gift_code.setText("暂无");
                                                tv_gift_tips.setText("暂无");
                                            }
                                        });
                            }
                        } else {
                            // Any code other than "1" shows the server's message and leaves the
                            // form open for another try.
                            CommonUtil.showMessage(getContext(), data.getMsg());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void findViewById() {
        mEtValidate = (EditText) findViewById("et_bindphone_validate");
        mEtphoneNumber = (EditText) findViewById("et_bindphone_phonenumber");
        mBtnBind = (Button) findViewById("btn_bindphone_bind");
        btn_copy_gift_code = (Button) findViewById("btn_copy_gift_code");
        mBtnValidateCode = (Button) findViewById("btn_bindphone_validatecode");
        mImgBack = (ImageView) findViewById("img_bindphone_back");
        rl_bind_mobile = (RelativeLayout) findViewById("rl_bind_mobile");
        ll_bind_mobile_succ = (RelativeLayout) findViewById("ll_bind_mobile_succ");
        tv_gift_code = (TextView) findViewById("tv_gift_code");
        tv_gift_tips = (TextView) findViewById("tv_gift_tips");
        // An already-bound account skips the form: the success panel shows at once and the same
        // gift request is sent; this callback writes straight to the views.
        if(mIsBind){
            ll_bind_mobile_succ.setVisibility(View.VISIBLE);
            rl_bind_mobile.setVisibility(View.GONE);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
            CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), Constant.BIND_MOBILE_GIFT, params, null,
                    new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            BindMobileGiftResponse data = JSON.parseObject(response, BindMobileGiftResponse.class);
                            if ("1".equals(data.getCode())&&!TextUtils.isEmpty(data.getData().getGift_code())) {
                                gitfCode = data.getData().getGift_code();
                                tv_gift_code.setText(data.getData().getGift_code());
                                tv_gift_tips.setText(data.getData().getGift_tips());
                                ll_bind_mobile_succ.setVisibility(View.VISIBLE);
                                rl_bind_mobile.setVisibility(View.GONE);
                            } else {
                                // The panels are already switched here, so only the placeholder
                                // texts and the possible sold-out toast remain to set.
                                tv_gift_code.setText("暂无");
                                tv_gift_tips.setText("暂无");
                                if("礼包码已经领取完了.".equals(data.getData().getGift_tips()))
                                CommonUtil.showMessage(getContext(),"礼包码被领取完啦，请联系客服补充吧~");
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }else{
            // Not bound yet: only the input form is visible until a bind succeeds.
            ll_bind_mobile_succ.setVisibility(View.GONE);
            rl_bind_mobile.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void processLogic() {
        if (timer == null) {
            // 60-second countdown ticking every second on mBtnValidateCode; the null check keeps a
            // single timer if processLogic runs more than once.
            timer = new AuthCodeTimer(60 * 1000, 1000, mBtnValidateCode);
        }
    }

    @Override
    protected void setListener() {
        // All four clickable views share onClick, which tells them apart by id.
        mBtnBind.setOnClickListener(this);
        mBtnValidateCode.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
        btn_copy_gift_code.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_bind_mobile");
    }
}
