package com.cs.csgamesdk.widget.badgeview;

import android.content.Context;

/**
 * dp to pixel conversion used by the float ball.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
