package com.fendavel.tools.utils.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app package (0 when absent).
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
