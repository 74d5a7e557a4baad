package com.android.internal;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * The context the battery receiver is registered on, and that receiver.
 */
public class BatteryReceiverHolder {
    public static Context AbstractBase;
    public static BroadcastReceiver AbstractData;

    /** The application context of AbstractBase (so the receiver outlives the activity). */
    public static Context AbstractBase() {
        if (AbstractBase == null) {
            return null;
        }
        Context app = AbstractBase.getApplicationContext();
        return app != null ? app : AbstractBase;
    }
}
