package xcrash.p;

import android.content.Context;

/**
 * App facts for the crash monitor.
 */
public class AppInfo {

    /** versionName of the app, "" when unreadable. */
    public static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
