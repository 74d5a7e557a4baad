package com.cs.csgamesdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Count-down on the "get SMS code" button: disabled and showing the seconds left while running,
 * enabled again with "重新获取" when done.
 */
public class AuthCodeTimer extends CountDownTimer {

    private final Button mButton;

    public AuthCodeTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mButton != null) {
            mButton.setEnabled(false);
            mButton.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
        }
    }

    @Override
    public void onFinish() {
        if (mButton != null) {
            mButton.setEnabled(true);
            mButton.setText("重新获取");
        }
    }
}
