package com.cs.verificationcode.utils;

import android.content.Context;

/**
 * Resource ids by name for the captcha dialogs; same lookups as com.cs.csgamesdk.util.ResourceUtil,
 * to which it delegates. 0 when the name is not found.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return com.cs.csgamesdk.util.ResourceUtil.getId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return com.cs.csgamesdk.util.ResourceUtil.getLayoutId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return com.cs.csgamesdk.util.ResourceUtil.getStyleId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return com.cs.csgamesdk.util.ResourceUtil.getDrawableId(context, name);
    }
}
