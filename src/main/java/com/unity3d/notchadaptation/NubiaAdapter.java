/*
 * Notch handling for one device model, built on DeviceAdapter: a model-name check decides support,
 * the status bar height stands in for notch height, and a hidden notch is found by comparing
 * screen and screenshot sizes.
 */
package com.unity3d.notchadaptation;

import android.graphics.Point;
import android.os.Build;

public class NubiaAdapter extends DeviceAdapter {

    @Override
    public int getNotchHeigth() {
        if (!isSupportNotch()) {
            return 0;
        }
        return DeviceUtility.getStatusBarHeight();
    }

    @Override
    public boolean isHideNotch() {
        Point point = DeviceUtility.getScreenSize();
        Point shotPoint = DeviceUtility.getScreenShotSize();
        // Taking the longer side of each size makes the check independent of orientation.
        int h = point.x > point.y ? point.x : point.y;
        int shotH = shotPoint.x > shotPoint.y ? shotPoint.x : shotPoint.y;
        int statusBarHeigth = DeviceUtility.getStatusBarHeight();
        int offset = h - shotH;
        // A gap within one pixel of the status bar height counts as hidden; e.g. 2340 minus 2261
        // is 79, which matches an 80-pixel bar.
        if (offset == statusBarHeigth || offset == (statusBarHeigth + 1) || offset == (statusBarHeigth - 1)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isSupportNotch() {
        if (Build.MODEL.contains("NX606J")) { // only nubia nx606j support now
            return true;
        }
        return false;
    }
}
