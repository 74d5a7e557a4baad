/*
 * Resolves resource ids by name at run time through one private helper that searches the app's own
 * package for a given resource type. A misspelt name or the wrong type therefore shows up only as
 * a 0 id when the code runs, not at build time. The two layout-param factories just wrap a width
 * and height in FrameLayout or RelativeLayout params.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Looks resources up by name at run time (getIdentifier), so the SDK works without a generated R.
 * Returns 0 when the name is not found.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // The lookup is made against getPackageName(), so the resources must be merged into the
        // host app's package to be found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    /** Animation resources (used with overridePendingTransition). */
    public static int getValuesId(Context context, String name) {
        // This searches the "anim" type, so the name must be that of an animation resource.
        return getIdentifier(context, name, "anim");
    }

    public static FrameLayout.LayoutParams createLayoutParams(int width, int height) {
        // Width and height take pixel sizes or the MATCH_PARENT / WRAP_CONTENT constants.
        return new FrameLayout.LayoutParams(width, height);
    }

    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
