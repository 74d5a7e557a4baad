package com.cs.csgamesdk.util;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sizes a dialog window to a design size given in dp, scaled down (keeping its aspect ratio) to
 * fit within 90% of the screen on both axes.
 */
public class DialogAdjust {

    public static void adjust(Dialog dialog, int width, int height) {
        Window window = dialog.getWindow();
        if (window == null || width <= 0 || height <= 0) {
            return;
        }
        DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
        float w = width * dm.density;
        float h = height * dm.density;
        float scale = Math.min(1f, Math.min(dm.widthPixels * 0.9f / w, dm.heightPixels * 0.9f / h));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (w * scale);
        params.height = (int) (h * scale);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
