/*
 * Typed accessors for three stored settings: the privacy checkbox state used by ShanyanSDKUtil, a
 * password checkbox state, and a dialog width. Each getter casts the stored object to the matching
 * primitive and falls back to false or 0 when nothing was stored.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

public class SpConfig {

    public static void storeProtocolState(Context context, boolean state) {
        SharedPreferenceUtil.savePreference(context, "protocol_check_state", state);
    }

    public static boolean getProtocolState(Context context) {
        // The default false makes the lookup type Boolean, which the cast to boolean unboxes.
        return (boolean) SharedPreferenceUtil.getPreference(context, "protocol_check_state", false);
    }

    public static void storePwdState(Context context,boolean state) {
        SharedPreferenceUtil.savePreference(context, "pwd_check_state", state);
    }

    public static boolean getPwdState(Context context) {
        return (boolean) SharedPreferenceUtil.getPreference(context, "pwd_check_state", false);
    }

    public static void storeDialogWidth(Context context, int width) {
        SharedPreferenceUtil.savePreference(context, "dialog_width", width);
    }

    public static int getDialogWidth(Context context) {
        // Returns 0 when no width was stored.
        return (int) SharedPreferenceUtil.getPreference(context, "dialog_width", 0);
    }
}
