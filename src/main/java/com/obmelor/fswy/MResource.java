/*
 * Looks up resource ids by name and type in the app's own package; getIdsByName then loads that id
 * as an integer array.
 */
package com.obmelor.fswy;

import android.content.Context;

public class MResource {
    public static int getIdByName(Context context, String name, String defType) {
        // Returns 0 when no such resource exists.
        return context.getResources().getIdentifier(name,defType,context.getPackageName());
    }

    public static int[] getIdsByName(Context context, String name, String defType) {
        // If the lookup gives 0, getIntArray throws Resources.NotFoundException.
        return context.getResources().getIntArray(context.getResources().getIdentifier(name, defType, context.getPackageName()));
    }
}
