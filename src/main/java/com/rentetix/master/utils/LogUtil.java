/*
 * Wraps android.util.Log at four levels (i, d, v, e), gating each call by static switches and
 * prefixing a caller location taken from the current stack. One-argument calls always log under
 * the fixed TAG. Calls with an explicit key, or a name and key, log only after setProLog(true).
 * The 4CP variants log while cpDebug, on by default, or the pro flag is set. Both switches are
 * static and shared by every caller.
 */
package com.rentetix.master.utils;

import android.util.Log;

public class LogUtil
{
    private static final int    logLevel        = Log.VERBOSE;

    /**
     * Off by default, so keyed log calls are dropped until setProLog(true) is called.
     */
    private static boolean      isProLogFlag    = false;
    public static final String TAG             = "examplesdk libMaster";
    /**
     * Defaults to true, so the 4CP methods log unless setCPLogDebug(false) is called.
     */
    private static boolean      cpDebug          = true;

    public static void setProLog(final boolean flag){
        isProLogFlag = flag;
    }

    public static void setCPLogDebug(final boolean isLog){
        cpDebug = isLog;
    }


    /**
     * Name constants passed through to getFunctionName and shown between @@ markers in the prefix.
     */
    public class UserName{
        public final static String DEFAULT = "default";
        public final static String TONY = "Sam";
    }

    /**
     * mustLog is true here, so this overload logs regardless of either switch.
     */
    public static void i(final String tag) {
        logI(true, UserName.DEFAULT, TAG, tag);
    }

    /**
     * The key becomes the Log tag and output depends on setProLog(true).
     */
    public static void i(final String key, final String tag) {
        logI(false, UserName.DEFAULT, key, tag);
    }

    public static void i(final String name, final String key, final String tag) {
        logI(false, name, key, tag);
    }

    public static void d(final String tag) {
        logD(true, UserName.DEFAULT, TAG, tag);
    }

    public static void d(final String key, final String tag) {
        logD(false, UserName.DEFAULT, key, tag);
    }

    public static void d(final String name, final String key, final String tag) {
        logD(false, name, key, tag);
    }

    public static void v(final String tag) {
        logV(true, UserName.DEFAULT, TAG, tag);
    }

    public static void v(final String key, final String tag) {
        logV(false, UserName.DEFAULT, key, tag);
    }

    public static void v(final String name, final String key, final String tag) {
        logV(false, name, key, tag);
    }

    public static void e(final String tag) {
        logE(true, UserName.DEFAULT, TAG, tag);
    }

    public static void e(final String key, final String tag) {
        logE(false, UserName.DEFAULT, key, tag);
    }

    public static void e(final String name, final String key, final String tag) {
        logE(false, name, key, tag);
    }

    /******************** cp debug control ****************************/

    public static void i4CP(final String tag) {
    	// Passing cpDebug as mustLog makes output follow that switch unless the pro flag is also
    	// on.
    	logI(cpDebug, UserName.DEFAULT, TAG, tag);
    }
    
    public static void d4CP(final String tag) {
    	logD(cpDebug, UserName.DEFAULT, TAG, tag);
    }
    
    public static void v4CP(final String tag) {
    	logV(cpDebug, UserName.DEFAULT, TAG, tag);
    }
    
    public static void e4CP(final String tag) {
    	logE(cpDebug, UserName.DEFAULT, TAG, tag);
    }

    /*****************private method**************************************/
    private static void logI(final boolean mustLog, final String name, final String key, final String tag) {
        // Either the global pro flag or the caller's mustLog is enough to emit the line.
        if (isProLogFlag || mustLog) {
            final String functionName = getFunctionName(name);
            if (functionName != null) {
                Log.i(key, functionName + " - " + tag);
            } else {
                // Without a caller frame the message is logged bare.
                Log.i(key, tag.toString());
            }
        }
    }

    private static void logD(final boolean mustLog, final String name, final String key, final String tag) {
        if (isProLogFlag || mustLog) {
            final String functionName = getFunctionName(name);
            if (functionName != null) {
                Log.d(key, functionName + " - " + tag);
            } else {
                Log.d(key, tag.toString());
            }
        }
    }

    private static void logV(final boolean mustLog, final String name, final String key, final String tag) {
        if (isProLogFlag || mustLog) {
            final String functionName = getFunctionName(name);
            if (functionName != null) {
                Log.v(key, functionName + " - " + tag);
            } else {
                Log.v(key, tag.toString());
            }
        }
    }

    private static void logE(final boolean mustLog, final String name, final String key, final String tag) {
        if (isProLogFlag || mustLog) {
            final String functionName = getFunctionName(name);
            if (functionName != null) {
                Log.e(key, functionName + " - " + tag);
            } else {
                Log.e(key, tag.toString());
            }
        }
    }

    /**
     * Walks the current stack top-down and returns the first frame that is not native, not in
     * Thread and not in LogUtil, which is the code that called the public log method.
     */
    private static String getFunctionName(final String name) {
        final StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        for (final StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            // Skips the Thread.getStackTrace frame itself, which sits above the LogUtil frames.
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }

            return "@@" + name + "@@[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
        }

        // Reached only when every frame was skipped, which sends the caller to the bare-message
        // branch.
        return null;
    }
}
