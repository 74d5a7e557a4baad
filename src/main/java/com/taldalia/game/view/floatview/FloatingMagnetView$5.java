package com.taldalia.game.view.floatview;

import android.view.View;
import android.widget.PopupWindow;

import com.taldalia.game.ui.activity.AccountCenter;

/**
 * Click handler for one popup entry; its siblings differ only in the key passed with
 * AccountCenter, here "my".
 */
final class FloatingMagnetView$5 implements View.OnClickListener {
    final FloatingMagnetView this$0;
    final PopupWindow val$window;
    
    FloatingMagnetView$5(FloatingMagnetView view, PopupWindow window) {
        super();
        this.this$0 = view;
        this.val$window = window;
    }
    
    public void onClick(View v) {
        FloatingMagnetView.access$14700(AccountCenter.class, "my");
    }
}
