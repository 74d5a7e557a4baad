package com.lib.cymaster.sdk;

import com.cs.csgamesdk.application.CSApplication;

/**
 * Adds no behaviour of its own beyond CSApplication.
 */
public class CYMasterApplication extends CSApplication {
    /** Number of recorded interface calls, read by TestDialog. */
    public static int count;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
