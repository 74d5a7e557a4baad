package com.obmelor.fswy;

import android.app.Activity;

/**
 * One local notification: what it shows, when it fires and which activity a tap opens.
 */
public class NotifyObject {
    public String title;
    public String subText;
    public String content;
    /** Fire time in epoch milliseconds. */
    public long firstTime;
    public Class<? extends Activity> activityClass;
    /** Small icon resource id; 0 falls back to the app icon. */
    public int icon;
}
