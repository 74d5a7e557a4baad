/*
 * Runs logcat once per grab to dump up to 300 recent lines of this process, and keeps the text
 * until ErrorReporter takes it. grab blocks until the logcat process closes its output. Both
 * methods lock the instance, so take sees the finished text.
 */
package xcrash.p;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Logcat grab for manual reports: the last lines this process logged.
 */
public class LogcatGrab {
    private static final int LINES = 300;
    private static volatile LogcatGrab instance;
    private String logcat = "";

    public static LogcatGrab getInstance() {
        if (instance == null) {
            synchronized (LogcatGrab.class) {
                if (instance == null) {
                    instance = new LogcatGrab();
                }
            }
        }
        return instance;
    }

    /** Reads this process's recent logcat lines and keeps them for the next report. */
    public synchronized void grab(Context context) {
        StringBuilder sb = new StringBuilder();
        java.lang.Process proc = null;
        try {
            // -d dumps and exits instead of following, -t limits output to the last LINES lines,
            // --pid keeps only this process's lines, and threadtime adds the time and thread ids.
            proc = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime", "-t", String.valueOf(LINES),
                    "--pid=" + Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            // On failure the kept text is whatever lines were read plus the error, so a report
            // still shows why logcat is missing.
            sb.append("logcat unavailable: ").append(e);
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
        // Replaces any earlier text that was not yet taken; it does not append to it.
        logcat = sb.toString();
    }

    /** The kept logcat text, cleared on reading. */
    synchronized String take() {
        String text = logcat;
        logcat = "";
        return text;
    }
}
