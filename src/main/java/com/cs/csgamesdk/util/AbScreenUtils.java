package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * Screen helper: dp to pixels.
 */
public class AbScreenUtils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
