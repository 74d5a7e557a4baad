package com.android.internal;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

/**
 * Risk state checks used when deciding what to report.
 */
public class RiskChecks {

    /** Number of risk events waiting to be reported. */
    public static int pendingEventCount() {
        return RiskLogger.pending.size();
    }

    /**
     * True when an accessibility service of a non-system app is enabled (auto-clickers work that
     * way).
     */
    public static boolean hasUserAccessibilityService(Context context) {
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am == null || !am.isEnabled()) {
                return false;
            }
            List<AccessibilityServiceInfo> list = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            if (list == null) {
                return false;
            }
            for (AccessibilityServiceInfo info : list) {
                if (info.getResolveInfo() == null || info.getResolveInfo().serviceInfo == null) {
                    continue;
                }
                ApplicationInfo app = info.getResolveInfo().serviceInfo.applicationInfo;
                if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
