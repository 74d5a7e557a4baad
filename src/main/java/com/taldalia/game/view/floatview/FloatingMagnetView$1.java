package com.taldalia.game.view.floatview;

import android.widget.PopupWindow;

/**
 * Dismiss listener for the popup: the view's onPopupDismissed runs before the static access$14500
 * call on it.
 */
final class FloatingMagnetView$1 implements PopupWindow.OnDismissListener {
    final FloatingMagnetView this$0;
    
    FloatingMagnetView$1(FloatingMagnetView view) {
        super();
        this.this$0 = view;
    }
    
    public void onDismiss() {
        this.this$0.onPopupDismissed();
        FloatingMagnetView.access$14500(this.this$0);
    }
}
