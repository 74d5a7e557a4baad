/*
 * Lazily creates one executor for the process; callers hand it Runnables through execute. The pool
 * has a fixed thread count with an unbounded queue, and idle threads are allowed to exit.
 */
package com.cs.csgamesdk.download.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared background pool for downloads and device checks.
 */
public class ThreadPoolManager {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ThreadPoolManager instance;

    private final ExecutorService mExecutor;

    private ThreadPoolManager() {
        // Core and max sizes are equal, with at least 2 threads. Because the queue is unbounded,
        // extra tasks wait in the queue instead of starting more threads.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Threads idle for 30 seconds exit, so the pool can shrink to zero threads and refills on
        // the next task.
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
