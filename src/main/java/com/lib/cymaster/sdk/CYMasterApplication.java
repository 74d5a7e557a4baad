package com.lib.cymaster.sdk;

import com.cs.csgamesdk.application.CSApplication;

/**
 * Adds no behaviour of its own beyond CSApplication.
 */
public class CYMasterApplication extends CSApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
