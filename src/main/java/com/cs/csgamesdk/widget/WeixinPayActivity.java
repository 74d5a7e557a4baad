package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The screen a WeChat/bank-card payment starts from: it opens PayActivity with its own extras
 * (body, total_fee, userName, server, game, extra_info, gameID) and stays beneath it. PayActivity
 * finishes it through {@link #payActivity} when the payment page closes or hands over to a pay app.
 */
public class WeixinPayActivity extends Activity {

    /** The open pay screen, or null when none is open. */
    public static Activity payActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payActivity = this;
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, PayActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payActivity == this) {
            payActivity = null;
        }
    }
}
