package com.android.internal;

/**
 * Task queue of the risk SDK; the work is done by TaskExecutor.
 */
public class ApplicationManager {
    private static volatile ApplicationManager instance;

    public static ApplicationManager AbstractBase() {
        if (instance == null) {
            synchronized (ApplicationManager.class) {
                if (instance == null) {
                    instance = new ApplicationManager();
                }
            }
        }
        return instance;
    }

    public void AbstractBase(Runnable task) {
        if (task != null) {
            TaskExecutor.getInstance().submit(task);
        }
    }
}
