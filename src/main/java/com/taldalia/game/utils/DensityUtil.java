package com.taldalia.game.utils;

import android.content.Context;

public class DensityUtil {
    /**
     * dp to px, rounded: 10dp at density 2.5 gives 25px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
