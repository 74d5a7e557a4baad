/*
 * Creates one shared executor lazily with double-checked locking; the volatile field makes the
 * fully built instance visible to other threads. Tasks queue on one worker thread and run in
 * submission order, and null tasks are dropped.
 */
package xcrash.p;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executor of the crash monitor (one worker, tasks run in order).
 */
public class CrashExecutor {
    private static volatile CrashExecutor instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static CrashExecutor getInstance() {
        if (instance == null) {
            synchronized (CrashExecutor.class) {
                if (instance == null) {
                    instance = new CrashExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
