/*
 * Shows the account's two welfare gifts and routes each button. processLogic labels the buttons
 * from the bound-phone flag in the LoginResponse singleton and the "is_real_name" preference.
 * onClick reads both states again rather than trusting the labels. It then dismisses and opens
 * BindPhoneDialog, dismisses and opens CertificationDialog, or posts to REAL_NAME_GIFT without
 * closing. A successful gift request puts the code in the text view and on the clipboard; any
 * other reply only shows a message.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.dialog.CertificationDialog;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Welfare gifts of the account (layout cs_gift_dialog): the bind-phone gift (opens BindPhoneDialog,
 * which comes back here) and the real-name gift (verification first, then the gift code from
 * REAL_NAME_GIFT, copied to the clipboard).
 */
public class GiftDialog extends BaseDialog {

    private final Context mContext;
    private ImageView img_gift_close;
    private Button btn_gift_bind_mobile;
    private Button btn_gift_realname;
    private TextView tv_gift_realname_code;

    public GiftDialog(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_gift_dialog");
    }

    @Override
    protected void findViewById() {
        img_gift_close = (ImageView) findViewById("img_gift_close");
        btn_gift_bind_mobile = (Button) findViewById("btn_gift_bind_mobile");
        btn_gift_realname = (Button) findViewById("btn_gift_realname");
        tv_gift_realname_code = (TextView) findViewById("tv_gift_realname_code");
    }

    @Override
    protected void processLogic() {
        LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        // Only the exact string "1" counts as bound; null login data or any other value means
        // unbound, so the button reads 去绑定.
        boolean bound = data != null && "1".equals(data.getIs_bind_mobile());
        btn_gift_bind_mobile.setText(bound ? "查看" : "去绑定");
        btn_gift_realname.setText(isRealName() ? "领取" : "去认证");
    }

    @Override
    protected void setListener() {
        img_gift_close.setOnClickListener(this);
        btn_gift_bind_mobile.setOnClickListener(this);
        btn_gift_realname.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resolving their resource ids by name on each click, because the
        // layout's ids are looked up through ResourceUtil rather than compiled constants.
        if (v.getId() == ResourceUtil.getId(mContext, "img_gift_close")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(mContext, "btn_gift_bind_mobile")) {
            LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
            boolean bound = data != null && "1".equals(data.getIs_bind_mobile());
            // This dialog is closed before the bind dialog opens, so only one is on screen. Null
            // login data passes empty strings for avatar, user name and mobile, and "from_gift"
            // tells BindPhoneDialog where it was opened from.
            dismiss();
            new BindPhoneDialog(mContext, bound,
                    data == null ? "" : data.getAvatar(),
                    data == null ? "" : data.getUsername(),
                    data == null ? "" : data.getMobile(), "from_gift").show();
        } else if (v.getId() == ResourceUtil.getId(mContext, "btn_gift_realname")) {
            if (isRealName()) {
                getRealNameGift();
            } else {
                // An unverified user leaves this dialog for certification; the gift itself is
                // requested only on a later click once the preference reads "1".
                dismiss();
                CertificationDialog certf = CertificationDialog.getInstance(mContext, 1f, "");
                certf.setParams(-1, false, 0);
                certf.show();
            }
        }
    }

    private boolean isRealName() {
        // A missing "is_real_name" key reads as "" and counts as unverified.
        return "1".equals(SharedPreferenceUtil.getPreference(mContext, "is_real_name", ""));
    }

    private void getRealNameGift() {
        Map<String, Object> params = new HashMap<>();
        // The request is identified by the saved access token; a missing token is sent as an empty
        // string.
        params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.REAL_NAME_GIFT, params, "领取中...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject result = JSON.parseObject(response);
                JSONObject data = result == null ? null : result.getJSONObject("data");
                String code = data == null ? null : data.getString("gift_code");
                // Success needs three things: a parsed body, code "1" and a non-empty
                // data.gift_code. A code "1" reply without a gift code takes the failure branch.
                if (result != null && "1".equals(result.getString("code")) && !TextUtils.isEmpty(code)) {
                    if (tv_gift_realname_code != null) {
                        tv_gift_realname_code.setText(code);
                    }
                    DevicesUtil.copyTextToClipboard(mContext, code, false);
                    CommonUtil.showMessage(mContext, "复制成功，请前往游戏内领取");
                } else {
                    // Failure text prefers data.gift_tips, then the top-level msg; "领取失败" is shown
                    // only when the body did not parse.
                    String tips = data == null ? null : data.getString("gift_tips");
                    CommonUtil.showMessage(mContext, !TextUtils.isEmpty(tips) ? tips
                            : (result == null ? "领取失败" : result.getString("msg")));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
