package com.lib.cymaster.utils;

import android.content.Context;

/**
 * Unit conversion for views built in code.
 */
public class DisplayUtil {

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
