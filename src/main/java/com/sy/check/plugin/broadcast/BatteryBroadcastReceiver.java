package com.sy.check.plugin.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the last battery state (level in percent, temperature in 0.1 degC, plug type) for the
 * risk reports.
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver {
    public static volatile int level = -1;
    public static volatile int temperature = 0;
    public static volatile int plugged = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        level = raw >= 0 && scale > 0 ? raw * 100 / scale : -1;
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }
}
