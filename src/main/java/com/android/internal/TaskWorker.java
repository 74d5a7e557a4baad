/*
 * Endless loop, run on a pool thread, that takes each task from the owner's queue and executes it
 * in the owner's pool.
 */
package com.android.internal;

public final class TaskWorker implements Runnable {
    public final TaskExecutor owner;

    public TaskWorker(TaskExecutor owner) {
        this.owner = owner;
    }

    // Moves queued tasks into the thread pool.
    @Override
    public final void run() {
        while (true) {
            Runnable task = null;
            try {
                task = this.owner.queue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // owner.worker is assigned in the owner's constructor before the worker is started.
            if (this.owner.worker != null) {
                this.owner.executor.execute(task);
            }
        }
    }
}
