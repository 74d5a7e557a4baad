package com.cs.csgamesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Splash base. onCreate shows the splash (layout sy_cy_splash, or the drawable sygame_splash
 * when the layout is absent), gives the subclass onSplashBefore, then calls onRequestPermission.
 * Without an override, onRequestPermission goes straight on to onSplashFinish; a subclass that
 * asks for permissions calls onSplashFinish itself once they are settled.
 */
public abstract class JSActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        showSplash();
        onSplashBefore(this, savedInstanceState);
        onRequestPermission();
    }

    private void showSplash() {
        int layoutId = ResourceUtil.getLayoutId(this, "sy_cy_splash");
        if (layoutId != 0) {
            setContentView(layoutId);
            return;
        }
        int drawableId = ResourceUtil.getDrawableId(this, "sygame_splash");
        if (drawableId != 0) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(drawableId);
            setContentView(image);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Permission step between the splash and onSplashFinish. The default has none and finishes
     * the splash on the next main-loop turn, after onCreate has returned.
     */
    public void onRequestPermission() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onSplashFinish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Runs in onCreate after the splash is shown and before the permission step. */
    public abstract void onSplashBefore(Context context, Bundle savedInstanceState);

    /** The splash is done: the subclass starts the next screen. */
    public abstract void onSplashFinish();
}
