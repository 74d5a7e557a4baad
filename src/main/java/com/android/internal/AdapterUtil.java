package com.android.internal;

/**
 * Touch-capture state: the shared instance and whether the window callback is installed.
 */
public class AdapterUtil {
    public static AdapterUtil ActionCore;
    public boolean ActionBase;

    public AdapterUtil() {
    }
}
