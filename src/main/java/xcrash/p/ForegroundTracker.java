/*
 * Counts the activities that have been started and not yet stopped, using lifecycle callbacks
 * registered once on the Application. isForeground turns that count into the around_status field
 * of reports. An activity that is already started when register runs is never counted, and the
 * zero floor in onActivityStopped absorbs its later stop. The count is guarded by the tracker's
 * own lock, which both the callbacks and isForeground take.
 */
package xcrash.p;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Foreground tracker: counts started activities so reports can tell whether the app was in the
 * foreground.
 */
public class ForegroundTracker {
    private static volatile ForegroundTracker instance;
    private int started;
    private boolean registered;

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Application application) {
        // Ignores repeated calls and a null application, so the callbacks are registered at most
        // once per tracker.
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
                // Callbacks run on the main thread while reports read the count from other
                // threads, so the increment holds the same lock as isForeground.
                synchronized (ForegroundTracker.this) {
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
                synchronized (ForegroundTracker.this) {
                    // Keeps the count at zero or above. For example, with started at 0, a stop for
                    // an activity that was never counted leaves started at 0 instead of -1.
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
    synchronized boolean isForeground() {
        return started > 0;
    }
}
