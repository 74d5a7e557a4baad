package xcrash.p;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executor of the crash monitor (one worker, tasks run in order).
 */
public class v {
    private static volatile v instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static v a() {
        if (instance == null) {
            synchronized (v.class) {
                if (instance == null) {
                    instance = new v();
                }
            }
        }
        return instance;
    }

    public void a(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
