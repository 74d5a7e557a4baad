package com.taldalia.game.view.floatview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taldalia.game.config.LeLanConfig;
import com.taldalia.game.utils.DensityUtil;
import com.taldalia.game.utils.ResourceUtil;

/**
 * The floating ball FloatingMagnetManager shows: the ball image (with a red dot when
 * LeLanConfig.is_float_ball_dot) on a FloatingMagnetView.
 */
public class EnFloatingView extends FloatingMagnetView {
    private final ImageView ballView;

    public EnFloatingView(Context context) {
        super(context, null);
        ballView = new ImageView(context);
        int size = DensityUtil.dip2px(context, 48);
        addView(ballView, new FrameLayout.LayoutParams(size, size));
        showBall();
    }

    @Override
    protected void onPopupDismissed() {
        showBall();
    }

    /**
     * Stops the snapping and closes the popup before the view is removed.
     */
    public void release() {
        dismissPopup();
        mMoveAnimator.stop();
    }

    private void showBall() {
        String name = LeLanConfig.is_float_ball_dot ? "lelangf_float_ball_dot" : "lelangf_float_ball";
        ballView.setImageResource(ResourceUtil.getDrawableId(getContext(), name));
    }
}
