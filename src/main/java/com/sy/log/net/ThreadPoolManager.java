package com.sy.log.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background pool of the log SDK: requests and delayed retries run here.
 */
public class ThreadPoolManager {
    private static volatile ThreadPoolManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstence() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void putExecutableTasks(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
