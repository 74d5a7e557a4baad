package com.android.internal;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * The context the battery receiver is registered on, and that receiver.
 */
public class BatteryReceiverHolder {
    public static Context registeredContext;
    public static BroadcastReceiver receiver;

    /** The application context of registeredContext (so the receiver outlives the activity). */
    public static Context appContext() {
        if (registeredContext == null) {
            return null;
        }
        Context app = registeredContext.getApplicationContext();
        return app != null ? app : registeredContext;
    }
}
