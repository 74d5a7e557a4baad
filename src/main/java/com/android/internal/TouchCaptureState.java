package com.android.internal;

/**
 * Touch-capture state: the shared instance and whether the window callback is installed.
 */
public class TouchCaptureState {
    public static TouchCaptureState instance;
    public boolean callbackInstalled;

    public TouchCaptureState() {
    }
}
