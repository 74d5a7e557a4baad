/*
 * Holds one application Context and builds the JSON object of shared fields that CrashServer and
 * ErrorReporter use as the start of every request body. setContext has to run first, or
 * package_name and app_version go out as "". Each value is read when commonFields is called, from
 * the SYMonitorCrash singleton, Build, ForegroundTracker and PageTrail, so a report shows the
 * state at the time it is built.
 */
package xcrash.p;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import xcrash.SYMonitorCrash;

/**
 * Keeps the context of the crash monitor and builds the fields every report carries (app, device,
 * account, expand data, page and foreground state).
 */
public class CrashReportContext {
    private static Context context;

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // Prefers the application context so a passed Activity is not kept in the static
            // field, and falls back to ctx when that is null. A null ctx leaves the earlier value
            // in place.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    static Context context() {
        return context;
    }

    static JSONObject commonFields() throws Exception {
        SYMonitorCrash crash = SYMonitorCrash.getInstance();
        JSONObject json = new JSONObject();
        json.put("appid", crash.getAppid());
        json.put("account_id", crash.getAccountId());
        // A null expand value becomes "" because JSONObject.put with a null value removes the key
        // instead of storing it.
        json.put("expand", crash.getExpandJson() == null ? "" : crash.getExpandJson());
        json.put("is_simulator", crash.isSimulator() ? 1 : 0);
        json.put("start_time", crash.startAppTime);
        json.put("package_name", context == null ? "" : context.getPackageName());
        json.put("app_version", context == null ? "" : AppInfo.versionName(context));
        json.put("platform", "android");
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("api_level", Build.VERSION.SDK_INT);
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("manufacturer", Build.MANUFACTURER);
        // Is 1 while the tracker counts at least one started activity. It is also 0 when register
        // was never called.
        json.put("around_status", ForegroundTracker.getInstance().isForeground() ? 1 : 0);
        json.put("crash_page", PageTrail.getInstance().lastPage());
        json.put("page_info", PageTrail.getInstance().trail());
        return json;
    }
}
