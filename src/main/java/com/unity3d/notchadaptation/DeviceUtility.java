package com.unity3d.notchadaptation;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Screen measures for the notch adapters. They take no context, so the display is reached through
 * the running application.
 */
public class DeviceUtility {

    /**
     * The system status bar height in pixels, 0 when the system does not define it.
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The panel's full size in pixels (its native display mode), including any strip the system
     * blacks out around a notch.
     */
    public static Point getScreenSize() {
        Display display = getDisplay();
        Point point = new Point();
        if (display == null) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            point.set(dm.widthPixels, dm.heightPixels);
            return point;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode mode = display.getMode();
            int w = mode.getPhysicalWidth();
            int h = mode.getPhysicalHeight();
            // The mode is given in the panel's natural orientation; match the current one.
            Point real = new Point();
            display.getRealSize(real);
            if ((real.x > real.y) != (w > h)) {
                point.set(h, w);
            } else {
                point.set(w, h);
            }
            return point;
        }
        display.getRealSize(point);
        return point;
    }

    /**
     * The size a screenshot has: the display area the system lets apps draw on, without the
     * hidden notch strip.
     */
    public static Point getScreenShotSize() {
        Display display = getDisplay();
        Point point = new Point();
        if (display == null) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            point.set(dm.widthPixels, dm.heightPixels);
            return point;
        }
        display.getRealSize(point);
        return point;
    }

    private static Display getDisplay() {
        Context context = currentApplication();
        if (context == null) {
            return null;
        }
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
