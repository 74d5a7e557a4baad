/*
 * Shows a payment result text passed in through the Intent and reports that result to the SDK's
 * pay callback; the back image only closes the screen.
 */
package com.cs.csgamesdk.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.PayBaseActivity;
import com.cs.csgamesdk.util.ResourceUtil;

public class WxPayEntryActivity extends PayBaseActivity {
    private TextView paycode;
    private ImageView back;
    private String code;
    private String orderId;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "img_paycode_back"))
            finish();
    }

    @Override
    protected void findViewById() {
        paycode = (TextView) findViewById("txt_paycode");
        back = (ImageView) findViewById("img_paycode_back");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_activity_wxpay");
    }

    /**
     * Uses the code read by getExtraParams. "支付失败" (payment failed) reports failure with -1001 and
     * the text, and "支付成功" (payment succeeded) reports success with 1 and the "orderId" extra.
     * "支付结果确认中" (result being confirmed) and any other text are only displayed, with no callback.
     */
    @Override
    protected void processLogic() {
        paycode.setText(code);
        if (code.equals("支付失败")) {
            CSGameSDK.payCallback.onFailure(-1001, code);
        }
        if (code.equals("支付成功")) {
            orderId = getIntent().getStringExtra("orderId");
            CSGameSDK.payCallback.onSuccess(1, orderId);
        }
        if (code.equals("支付结果确认中")) {
        }


    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
