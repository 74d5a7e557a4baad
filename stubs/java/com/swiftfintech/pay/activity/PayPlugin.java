// Stand-in for com.swiftfintech.pay.activity.PayPlugin (SwiftPass SDK). Billing stand-in: the
// payment is never completed, so the order stays unpaid and the user is told so.
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {

    private static final String TAG = "PayPlugin";

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        Log.i(TAG, "unpaid: token " + msg.getTokenId() + ", trade type " + msg.getTradeType());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
