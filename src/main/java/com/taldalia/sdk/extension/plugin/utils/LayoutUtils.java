package com.taldalia.sdk.extension.plugin.utils;

import android.content.Context;

import com.taldalia.sdk.SDKParams;
import com.taldalia.sdk.TaldaLiaSDK;

/**
 * Picks the test-project variants of the SDK layouts (taldalia_test_*) when the channel config
 * marks the package as a test project (TALDALIA_TEST_PROJECT=true).
 */
public class LayoutUtils {

    private static final LayoutUtils instance = new LayoutUtils();

    private LayoutUtils() {
    }

    public static LayoutUtils getInstance() {
        return instance;
    }

    public boolean isTestProject(Context context) {
        SDKParams params = TaldaLiaSDK.getInstance().getChannelInfo();
        return params != null && "true".equalsIgnoreCase(params.getString("TALDALIA_TEST_PROJECT"));
    }

    /** taldalia_xxx becomes taldalia_test_xxx in a test project; otherwise unchanged. */
    public String transLayoutName(Context context, String layoutName) {
        if (layoutName == null || !isTestProject(context)) {
            return layoutName;
        }
        if (layoutName.startsWith("taldalia_") && !layoutName.startsWith("taldalia_test_")) {
            return "taldalia_test_" + layoutName.substring("taldalia_".length());
        }
        return layoutName;
    }
}
