package com.taldalia.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Application-level hook of a channel plugin. TaldaLiaSDK creates the classes named in the channel
 * config and forwards the Application lifecycle to them.
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();

    /** A non-null value replaces the Application's own resources. */
    Resources onProxyGetResource();

    /** A non-null value replaces the Application's own system service of that name. */
    Object onProxyGetSystemService(String name);
}
