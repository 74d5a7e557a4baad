package com.taldalia.game.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app package; 0 when missing.
 */
public class ResourceUtil {
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
