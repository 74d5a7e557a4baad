package xcrash.p;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Foreground tracker: counts started activities so reports can tell whether the app was in the
 * foreground.
 */
public class a {
    private static volatile a instance;
    private int started;
    private boolean registered;

    public static a b() {
        if (instance == null) {
            synchronized (a.class) {
                if (instance == null) {
                    instance = new a();
                }
            }
        }
        return instance;
    }

    public synchronized void b(Application application) {
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (a.this) {
                    started++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (a.this) {
                    if (started > 0) {
                        started--;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** True while at least one activity is started. */
    synchronized boolean a() {
        return started > 0;
    }
}
