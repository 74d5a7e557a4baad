/*
 * Wraps android.util.Log at four levels, each public overload funneling into a private logI, logD,
 * logV or logE that prints only when the shared isProLogFlag is set or the call's own debug flag
 * is true. When it prints, the message is prefixed with the calling thread, file, line and method,
 * found by walking the current stack trace. One-argument overloads pass debug true and the SDK
 * tag, so they always pass the gate. Two- and three-argument overloads pass false and print only
 * after setProLog(true). The 4CP variants follow cpDebug, set through setCPLogDebug.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

public class LogUtil {

	/**
	 * Shared by every level; when true it overrides the per-call debug flag, so every call prints.
	 */
	private static boolean isProLogFlag = false;
	public static final String TAG = "chuangyueSDK";
	private static boolean cpDebug = true;

	private static final int logLevel = Log.VERBOSE;

	/**
	 * DEFAULT is the name placed between the @@ markers when a caller gives none.
	 */
	public class UserName {

		public static final String DEFAULT = "default";
	}

	public static void setProLog(boolean isLog) {
		LogUtil.isProLogFlag = isLog;
	}

	public static void setCPLogDebug(boolean isLog) {
		LogUtil.cpDebug = isLog;
	}

	// 日志部分接口

	public static void i(String msg) {
		logI(true, UserName.DEFAULT, TAG, msg);
	}

	public static void i(String tag, String msg) {
		logI(false, UserName.DEFAULT, tag, msg);
	}

	public static void i(String userName, String tag, String msg) {
		logI(false, userName, tag, msg);
	}

	public static void d(String msg) {
		logD(true, UserName.DEFAULT, TAG, msg);
	}

	public static void d(String tag, String msg) {
		logD(false, UserName.DEFAULT, tag, msg);
	}

	public static void d(String userName, String tag, String msg) {
		logD(false, userName, tag, msg);
	}

	public static void v(String msg) {
		logV(true, UserName.DEFAULT, TAG, msg);
	}

	public static void v(String tag, String msg) {
		logV(false, UserName.DEFAULT, tag, msg);
	}

	public static void v(String userName, String tag, String msg) {
		logV(false, userName, tag, msg);
	}

	public static void e(String msg) {
		logE(true, UserName.DEFAULT, TAG, msg);
	}

	public static void e(String tag, String msg) {
		logE(false, UserName.DEFAULT, tag, msg);
	}

	public static void e(String userName, String tag, String msg) {
		logE(false, userName, tag, msg);
	}

	public static void i4CP(String msg) {
		logI(cpDebug,UserName.DEFAULT, TAG, msg);
	}

	public static void d4CP(String msg) {
		logD(cpDebug,UserName.DEFAULT, TAG, msg);
	}

	public static void v4CP(String msg) {
		logV(cpDebug,UserName.DEFAULT, TAG, msg);
	}

	public static void e4CP(String msg) {
		logE(cpDebug,UserName.DEFAULT, TAG, msg);
	}

	private static void logI(boolean debug,String userName, String tag, String msg) {
		// The check comes first, so a suppressed call skips the stack walk entirely.
		if (isProLogFlag||debug) {
			String functionLog = getFunctionName(userName);
			// A null result means no caller frame was found, and the bare message is logged
			// without a prefix.
			if (functionLog != null) {
				Log.i(tag, functionLog + " - " + msg);
			} else {
				Log.i(tag, msg.toString());
			}
		}
	}

	private static void logD(boolean debug,String userName, String tag, String msg) {
		if (isProLogFlag||debug) {
			String functionLog = getFunctionName(userName);
			if (functionLog != null) {
				Log.d(tag, functionLog + " - " + msg);
			} else {
				Log.d(tag, msg.toString());
			}
		}
	}

	private static void logV(boolean debug,String userName, String tag, String msg) {
		if (isProLogFlag||debug) {
			String functionLog = getFunctionName(userName);
			if (functionLog != null) {
				Log.v(tag, functionLog + " - " + msg);
			} else {
				Log.v(tag, msg.toString());
			}
		}
	}

	private static void logE(boolean debug,String userName, String tag, String msg) {
		if (isProLogFlag||debug) {
			String functionLog = getFunctionName(userName);
			if (functionLog != null) {
				Log.e(tag, functionLog + " - " + msg);
			} else {
				Log.e(tag, msg.toString());
			}
		}
	}

	private static String getFunctionName(String userName) {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		if (sts == null) {
			return null;
		}
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			// Skips the Thread.getStackTrace frame itself, which sits near the top of the array.
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			// Skips the public overload and the private log method, so the reported frame is the
			// caller's.
			if (st.getClassName().equals(LogUtil.class.getName())) {
				continue;
			}
			return "@@" + userName + "@@[ " + Thread.currentThread().getName()
					+ ": " + st.getFileName() + ":" + (st.getLineNumber())
					+ " " + st.getMethodName() + " ]";
		}
		return null;
	}
}
