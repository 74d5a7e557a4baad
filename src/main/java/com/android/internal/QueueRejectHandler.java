/*
 * Puts tasks that the pool refuses back onto the owning TaskExecutor's queue, where TaskWorker
 * picks them up again.
 */
package com.android.internal;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class QueueRejectHandler implements RejectedExecutionHandler {
    public final TaskExecutor owner;

    public QueueRejectHandler(TaskExecutor owner) {
        this.owner = owner;
    }

    // Rejected tasks go back to the pending queue.
    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        try {
            // The queue has no capacity bound, so put returns at once; only an interrupt loses the
            // task.
            this.owner.queue.put(r);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
