/*
 * Keeps one process-wide manager that places a single EnFloatingView in a caller-supplied
 * FrameLayout and later takes it down. Callers set the public container field, for which
 * getContentView gives an activity's content frame, before calling addFloatView, which builds the
 * view, pins it bottom-start and attaches it. dismissFloatView releases the view and posts its
 * detachment to the main thread. floatView is cleared only inside that post, so a new view can be
 * added only after it runs.
 */
package com.taldalia.game.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.taldalia.game.LeLanSDK;
import com.taldalia.game.utils.DensityUtil;
import com.taldalia.game.utils.SystemUtils;

public class FloatingMagnetManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static FloatingMagnetManager instance;

    /**
     * Must be assigned before addFloatView; if it is null, the view is created and held but never
     * attached.
     */
    public FrameLayout container;
    public EnFloatingView floatView;

    private FloatingMagnetManager() {
    }

    public static FloatingMagnetManager getInstance() {
        if (instance == null) {
            synchronized (FloatingMagnetManager.class) {
                if (instance == null) {
                    instance = new FloatingMagnetManager();
                }
            }
        }
        return instance;
    }

    public static FrameLayout getContentView(Activity act) {
        if (act == null) {
            return null;
        }

        try {
            return act.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private FloatingMagnetManager removeFloatViewAsync() {
        // Posted to the main looper so the view is detached on the UI thread whatever thread calls
        // dismissFloatView.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (floatView == null) {
                    return;
                }

                if (ViewCompat.isAttachedToWindow(floatView) && container != null) {
                    container.removeView(floatView);
                }

                floatView = null;
            }
        });

        return this;
    }

    public final void addFloatView(Context context) {
        synchronized (this) {
            // Only one floating view exists at a time, so a repeat call, or one made before a
            // pending removal has run, does nothing.
            if (floatView != null) {
                return;
            }
            floatView = new EnFloatingView(context.getApplicationContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            lp.gravity = Gravity.BOTTOM | Gravity.START;
            // The negative start margin tucks the view partly past the left edge, and a bottom
            // margin of half the screen height, e.g. 1080 on a 2160-pixel screen, lifts it to
            // mid-height.
            lp.setMargins(-DensityUtil.dip2px(LeLanSDK.getInstance().getContext(),20.0F), lp.topMargin, lp.rightMargin, SystemUtils.getInstance().getScreenHeight(LeLanSDK.getInstance().getContext()) / 2);
            floatView.setLayoutParams(lp);

            FrameLayout decor = container;
            final EnFloatingView fv = floatView;
            if (decor != null) {
                decor.addView(fv);
                fv.bringToFront();
            }
        }
    }

    public final FloatingMagnetManager dismissFloatView() {
        if (floatView != null) {
            floatView.release();
            removeFloatViewAsync();
        }

        return this;
    }
}
