package com.taldalia.sdk.extension.plugin.debug;

import android.content.Context;

import com.taldalia.sdk.log.TaldaLiaLog;

/**
 * Hook for debug builds to answer extended-function codes with mock data, before and after the
 * real handlers. This build carries no mock data, so both hooks only log and leave the code to
 * the real handlers.
 */
public class ExtFunctionMockDataHandler {

    public static boolean handleExtendedFunctionBefore(Context context, int function, String args) {
        TaldaLiaLog.d("extended function " + function + " args=" + args);
        return false;
    }

    public static boolean handleExtendedFunctionAfter(Context context, int function, String args) {
        TaldaLiaLog.d("extended function " + function + " not handled by plugins");
        return false;
    }
}
