// Stand-in for xcrash.m of the app's renamed xCrash copy (≈ xCrash XCrash with its init builder
// m.a ≈ InitParameters). Only the Java side is done: an uncaught-exception handler writes a crash
// record (header fields, the stack trace and optionally the other threads' stacks) into the log
// directory, keeps at most the configured number of records and calls the Java callback. Native
// crash capture and ANR detection need the library's native code and are not available here.
package xcrash;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class m {
    static final String PREFIX = "tombstone_";
    static final String SUFFIX = ".xcrash";

    /** Log directory in use (set by init). */
    static String b;
    private static boolean initialized;
    private static long startTime;

    /**
     * Installs the Java crash handler with the given parameters. Returns 0 on success, -1 for a
     * missing context or log directory; a second call does nothing and returns 0.
     */
    public static synchronized int a(Context context, m.a params) {
        if (initialized) {
            return 0;
        }
        if (context == null || params == null) {
            return -1;
        }
        String dir = params.logDir != null ? params.logDir : context.getCacheDir().getAbsolutePath() + "/tombstones";
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs()) {
            return -1;
        }
        b = dir;
        startTime = System.currentTimeMillis();
        initialized = true;
        if (params.javaHandler) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            final a p = params;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    handle(app, p, thread, throwable);
                    if (p.javaRethrow && previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
        return 0;
    }

    private static void handle(Context context, a p, Thread thread, Throwable throwable) {
        String path = null;
        String emergency = null;
        try {
            trim(p.javaLogCountMax);
            long now = System.currentTimeMillis();
            File file = new File(b, PREFIX + now + "_" + Process.myPid() + ".java" + SUFFIX);
            Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            try {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
                w.write("Crash type: java\n");
                w.write("Start time: " + fmt.format(new Date(startTime)) + "\n");
                w.write("Crash time: " + fmt.format(new Date(now)) + "\n");
                w.write("App ID: " + context.getPackageName() + "\n");
                w.write("App version: " + (p.appVersion == null ? "" : p.appVersion) + "\n");
                w.write("API level: " + Build.VERSION.SDK_INT + "\n");
                w.write("OS version: " + Build.VERSION.RELEASE + "\n");
                w.write("ABI list: " + Arrays.toString(Build.SUPPORTED_ABIS) + "\n");
                w.write("Manufacturer: " + Build.MANUFACTURER + "\n");
                w.write("Brand: " + Build.BRAND + "\n");
                w.write("Model: " + Build.MODEL + "\n");
                w.write("Build fingerprint: " + Build.FINGERPRINT + "\n");
                w.write("pid: " + Process.myPid() + "\n");
                w.write("tid: " + thread.getId() + "\n");
                w.write("thread name: " + thread.getName() + "\n");
                w.write("\njava stacktrace:\n");
                StringWriter sw = new StringWriter();
                throwable.printStackTrace(new PrintWriter(sw));
                w.write(sw.toString().replace("\n\n", "\n").trim() + "\n\n");
                if (p.javaDumpAllThreadsCountMax != 0) {
                    w.write("other threads:\n");
                    int count = 0;
                    for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                        if (e.getKey() == thread) {
                            continue;
                        }
                        if (p.javaDumpAllThreadsCountMax > 0 && count >= p.javaDumpAllThreadsCountMax) {
                            break;
                        }
                        count++;
                        w.write("thread \"" + e.getKey().getName() + "\" tid=" + e.getKey().getId() + "\n");
                        for (StackTraceElement el : e.getValue()) {
                            w.write("    at " + el + "\n");
                        }
                    }
                    w.write("\n");
                }
            } finally {
                w.close();
            }
            path = file.getAbsolutePath();
        } catch (Throwable t) {
            emergency = String.valueOf(throwable) + " (record not written: " + t + ")";
        }
        if (p.javaCallback != null) {
            try {
                p.javaCallback.onCrash(path, emergency);
            } catch (Throwable ignored) {
            }
        }
    }

    /** Keeps room for one more record under the maximum by deleting the oldest ones. */
    private static void trim(int max) {
        if (max <= 0) {
            return;
        }
        File[] files = j.b();
        if (files.length < max) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File x, File y) {
                return Long.compare(x.lastModified(), y.lastModified());
            }
        });
        for (int i = 0; i <= files.length - max; i++) {
            files[i].delete();
        }
    }

    /** Init parameters (≈ XCrash.InitParameters). Every setter returns the builder. */
    public static class a {
        String appVersion;
        String logDir;
        boolean javaHandler = true;
        boolean javaRethrow = true;
        int javaLogCountMax = 10;
        int javaDumpAllThreadsCountMax = 0;
        boolean nativeRethrow = true;
        int nativeLogCountMax = 10;
        int nativeDumpAllThreadsCountMax = 0;
        boolean anrRethrow = true;
        boolean anrCheckProcessState = true;
        int anrLogCountMax = 10;
        int placeholderCountMax = 0;
        int placeholderSizeKb = 128;
        int logFileMaintainDelayMs = 5000;
        ICrashCallback javaCallback;
        ICrashCallback nativeCallback;
        ICrashCallback anrCallback;

        /** App version written into the records. */
        public a a(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /** Rethrow Java crashes to the previous handler. */
        public a c(boolean javaRethrow) {
            this.javaRethrow = javaRethrow;
            return this;
        }

        /** Java crash records kept at most. */
        public a c(int javaLogCountMax) {
            this.javaLogCountMax = javaLogCountMax;
            return this;
        }

        /** Other threads dumped in a Java record (0 none, negative all). */
        public a b(int javaDumpAllThreadsCountMax) {
            this.javaDumpAllThreadsCountMax = javaDumpAllThreadsCountMax;
            return this;
        }

        /** Rethrow native crashes (kept; native capture is not available). */
        public a d(boolean nativeRethrow) {
            this.nativeRethrow = nativeRethrow;
            return this;
        }

        /** Native crash records kept at most (kept; native capture is not available). */
        public a f(int nativeLogCountMax) {
            this.nativeLogCountMax = nativeLogCountMax;
            return this;
        }

        /** Other threads dumped in a native record (kept). */
        public a e(int nativeDumpAllThreadsCountMax) {
            this.nativeDumpAllThreadsCountMax = nativeDumpAllThreadsCountMax;
            return this;
        }

        /** Rethrow ANRs (kept; ANR detection is not available). */
        public a a(boolean anrRethrow) {
            this.anrRethrow = anrRethrow;
            return this;
        }

        /** Check the process error state before reporting an ANR (kept). */
        public a b(boolean anrCheckProcessState) {
            this.anrCheckProcessState = anrCheckProcessState;
            return this;
        }

        /** ANR records kept at most (kept). */
        public a a(int anrLogCountMax) {
            this.anrLogCountMax = anrLogCountMax;
            return this;
        }

        /** Placeholder files kept (kept). */
        public a g(int placeholderCountMax) {
            this.placeholderCountMax = placeholderCountMax;
            return this;
        }

        /** Placeholder file size in KB (kept). */
        public a h(int placeholderSizeKb) {
            this.placeholderSizeKb = placeholderSizeKb;
            return this;
        }

        /** Directory for the records. */
        public a b(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public a b(ICrashCallback javaCallback) {
            this.javaCallback = javaCallback;
            return this;
        }

        public a c(ICrashCallback nativeCallback) {
            this.nativeCallback = nativeCallback;
            return this;
        }

        public a a(ICrashCallback anrCallback) {
            this.anrCallback = anrCallback;
            return this;
        }

        /** Delay before old records are tidied (kept). */
        public a d(int logFileMaintainDelayMs) {
            this.logFileMaintainDelayMs = logFileMaintainDelayMs;
            return this;
        }
    }
}
