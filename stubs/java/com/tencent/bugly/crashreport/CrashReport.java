// Stand-in for com.tencent.bugly.crashreport.CrashReport (Tencent Bugly). A plain stand-in: it
// keeps the user id that crash reports would carry.
package com.tencent.bugly.crashreport;

public class CrashReport {

    private static volatile String userId;

    public static void setUserId(String id) {
        userId = id;
    }
}
