/*
 * Looks up a named integer in the application's manifest meta-data.
 */
package com.taldalia.game.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {
    /**
     * An int meta-data value of the manifest's application element; 0 when missing.
     */
    public static int getIntDataFromXML(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt also returns 0 for an absent key or a non-int value such as a string.
            return info.metaData == null ? 0 : info.metaData.getInt(name);
        } catch (Exception e) {
            // Any lookup failure also gives 0, so a real zero cannot be told apart from a missing
            // value.
            return 0;
        }
    }
}
