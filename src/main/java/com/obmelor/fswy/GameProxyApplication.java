/*
 * Implements each IApplicationListener callback only by logging its name under TAG; no state is
 * kept. The resource and system-service callbacks both return null.
 */
package com.obmelor.fswy;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.taldalia.sdk.IApplicationListener;

public class GameProxyApplication implements IApplicationListener {

    /**
     * Public and non-final, so any code can change the log tag for all callbacks.
     */
    public static String TAG = "TaldaLiaSDKApplication--";

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.d(TAG, "onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onProxyConfigurationChanged");
    }

    @Override
    public void onProxyCreate() {
        Log.d(TAG, "onProxyCreate");
    }

    @Override
    public void onProxyTerminate() {
        Log.d(TAG, "onProxyTerminate");
    }

    @Override
    public Resources onProxyGetResource() {
        Log.d(TAG, "onProxyGetResource");
        return null;
    }

    @Override
    public Object onProxyGetSystemService(String name) {
        // The requested name is not used; null is returned for every service.
        Log.d(TAG, "onProxyGetSystemService");
        return null;
    }


}
