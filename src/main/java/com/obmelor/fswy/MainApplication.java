/*
 * When its base context attaches, this Application finds the current process's name and stores it
 * in appName. It does so by matching its pid against the running app processes. The name is then
 * compared with the package name in attachBaseContext and onCreate.
 */
package com.obmelor.fswy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class MainApplication extends Application{

    private String appName;

    /**
     * Returns the processName of the running process whose pid matches, or null if none does. The
     * label lookup runs first, so a name that is not a package (for example "pkg:remote") throws.
     * That exception is swallowed and the match is skipped.
     */
    private String getAppName(int pid) {
        String processName = null;
        ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pid) {
                    CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    @Override
    public void attachBaseContext(Context base) {
        // super must run first, because getSystemService and getPackageManager in getAppName need
        // the attached base context.
        super.attachBaseContext(base);
        appName = getAppName(android.os.Process.myPid());
        getPackageName().equals(appName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getPackageName().equals(appName);
    }
}
