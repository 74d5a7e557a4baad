package com.android.internal;

/**
 * Task queue of the risk SDK; the work is done by TaskExecutor.
 */
public class RiskTaskQueue {
    private static volatile RiskTaskQueue instance;

    public static RiskTaskQueue getInstance() {
        if (instance == null) {
            synchronized (RiskTaskQueue.class) {
                if (instance == null) {
                    instance = new RiskTaskQueue();
                }
            }
        }
        return instance;
    }

    public void submit(Runnable task) {
        if (task != null) {
            TaskExecutor.getInstance().submit(task);
        }
    }
}
