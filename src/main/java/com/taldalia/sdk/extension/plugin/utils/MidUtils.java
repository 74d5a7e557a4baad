/*
 * Decides whether the game runs in portrait, and converts dp to px through DensityUtil.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.taldalia.sdk.TaldaLiaSDK;

public class MidUtils {

    private static final MidUtils instance = new MidUtils();

    private MidUtils() {
    }

    public static MidUtils getInstance() {
        return instance;
    }

    /**
     * Channel config SCREEN_ORIENTATION (PORTRAIT / LANDSCAPE) decides; without it the game
     * activity's current orientation does.
     */
    public boolean isScreenPortrait() {
        // A configured value wins when present: it is trimmed and compared ignoring case, so
        // "portrait " counts, while LANDSCAPE or any other value gives false.
        String orientation = TaldaLiaSDK.getInstance().getChannelInfo().getString("SCREEN_ORIENTATION");
        if (orientation != null && !orientation.isEmpty()) {
            return "PORTRAIT".equalsIgnoreCase(orientation.trim());
        }
        Activity activity = TaldaLiaSDK.getInstance().getContext();
        // Without a config value the current activity's orientation is used, then the
        // application's; with neither, the answer is false.
        Context context = activity != null ? activity : TaldaLiaSDK.getInstance().getApplication();
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public int dip2px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
