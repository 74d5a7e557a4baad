/*
 * A do-nothing implementation of IMediaChannel. Every callback only writes its arguments to the
 * error log, and isOpen always returns false, so callers see the channel as switched off.
 * getInstance lazily creates one shared instance.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.Log;

public class CSMediaUtil implements IMediaChannel {

    private final String TAG = "cs_media_null";

    private static CSMediaUtil mediaUtil;

    private CSMediaUtil() {

    }

    /**
     * The first null test skips locking once the instance exists. The second test, under the class
     * lock, stops two racing threads from each building one.
     */
    public static CSMediaUtil getInstance() {
        if (mediaUtil == null) {
            synchronized (CSMediaUtil.class) {
                if (mediaUtil == null) {
                    mediaUtil = new CSMediaUtil();
                }
            }
        }

        return mediaUtil;
    }

    @Override
    public boolean isOpen(Context context) {
        Log.e(TAG, " ===isOpen=== 默认没有开");
        return false;
    }

    @Override
    public void initApplication(Context ctx, Object o) {
        Log.e(TAG, " ===initApplication===");
    }

    @Override
    public void init(Context ctx, Object o) {
        Log.e(TAG, " ===init===");
    }

    @Override
    public void regist(Context ctx, String regist_name, String regist_type, Object object) {
        Log.e(TAG, " ===regist===" + "regist_name:" + regist_name + ", regist_type:" + regist_type);
    }

    @Override
    public void login(Context ctx, String login_name, String login_type, Object object) {
        Log.e(TAG, " ===login===" + "login_name:" + login_name + ", login_type:" + login_type);
    }

    @Override
    public void setUserId(Context ctx, String username, Object object) {
        Log.e(TAG, " ===setUserId=== " + username);
    }

    @Override
    public void setPay(Context ctx, String amount, Object object) {
        Log.e(TAG, " ===setPay=== " + amount);
    }
}
