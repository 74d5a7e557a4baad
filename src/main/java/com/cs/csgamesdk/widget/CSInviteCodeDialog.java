/*
 * Dialog that collects an invitation code and posts it to RED_BAG_BIND_CODE, together with the
 * saved access token and the game id. Layout and view lookups go by resource name, and onClick
 * tells the buttons apart by comparing ids resolved the same way. The server replies with JSON. A
 * code of "1" shows a success message and closes the dialog; any other reply shows the server's
 * msg and keeps the dialog open so the code can be retried.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Red-bag invitation code entry (layout cs_invite_code_dialog), opened from the float center's
 * JS. The code is bound to the account through RED_BAG_BIND_CODE.
 */
public class CSInviteCodeDialog extends BaseDialog {

    private final Context mContext;
    private EditText et_invite_code;
    private Button btn_invite_submit;
    private ImageView iv_invite_close;

    public CSInviteCodeDialog(Context context) {
        super(context, 0.7f);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_invite_code_dialog");
    }

    @Override
    protected void findViewById() {
        et_invite_code = (EditText) findViewById("et_invite_code");
        btn_invite_submit = (Button) findViewById("btn_invite_submit");
        iv_invite_close = (ImageView) findViewById("iv_invite_close");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        btn_invite_submit.setOnClickListener(this);
        iv_invite_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids are resolved from their names on each click and compared with the clicked view's
        // id; views with other ids are ignored.
        if (v.getId() == ResourceUtil.getId(mContext, "iv_invite_close")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(mContext, "btn_invite_submit")) {
            submit();
        }
    }

    private void submit() {
        // The input is trimmed first, so input made only of spaces is rejected as empty and no
        // request is sent.
        String code = et_invite_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            CommonUtil.showMessage(mContext, "请输入邀请码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The token is read from shared preferences under accessToken; if none is stored, an empty
        // string is sent.
        params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        params.put("code", code);
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.RED_BAG_BIND_CODE, params, "提交中...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject result = JSON.parseObject(response);
                // getString also reads a numeric code of 1 as "1", so both forms count as success.
                if (result != null && "1".equals(result.getString("code"))) {
                    CommonUtil.showMessage(mContext, "邀请码填写成功");
                    dismiss();
                } else {
                    // A reply that does not parse to an object gets the fixed failure text;
                    // otherwise the server's msg is shown as it is.
                    CommonUtil.showMessage(mContext, result == null ? "提交失败" : result.getString("msg"));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
