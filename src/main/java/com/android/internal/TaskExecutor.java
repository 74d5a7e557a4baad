/*
 * Lazily created singleton that feeds submitted tasks through an unbounded queue into a thread
 * pool. submit only enqueues. The TaskWorker started in the constructor occupies one pool thread,
 * taking tasks off the queue and handing them to the pool, and QueueRejectHandler puts back any
 * task the pool refuses.
 */
package com.android.internal;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public static volatile TaskExecutor instance;
    public final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    public ThreadPoolExecutor executor;
    public final TaskWorker worker;

    public TaskExecutor() {
        this.worker = new TaskWorker(this);
        QueueRejectHandler queueRejectHandler = new QueueRejectHandler(this);
        // 10 core threads and up to 20 in all, with a fair bounded queue of 10 slots; threads
        // above the core count end after 10 s idle.
        this.executor = new ThreadPoolExecutor(10, 20, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(10, true), queueRejectHandler);
        // The worker runs inside the pool and holds one core thread for its whole life.
        this.executor.execute(this.worker);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public final void submit(Runnable task) {
        try {
            this.queue.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
