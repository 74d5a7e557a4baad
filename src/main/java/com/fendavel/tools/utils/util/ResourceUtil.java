package com.fendavel.tools.utils.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app package (0 when absent), as the SDK's own
 * com.cs.csgamesdk.util.ResourceUtil finds them.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return com.cs.csgamesdk.util.ResourceUtil.getLayoutId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return com.cs.csgamesdk.util.ResourceUtil.getStyleId(context, name);
    }

    public static int getColorId(Context context, String name) {
        return com.cs.csgamesdk.util.ResourceUtil.getColorId(context, name);
    }

    public static int getId(Context context, String name) {
        return com.cs.csgamesdk.util.ResourceUtil.getId(context, name);
    }
}
