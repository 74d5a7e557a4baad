package xcrash;

/**
 * Told when the crash monitor has finished starting: code and message are "" and data is the
 * monitor's remote configuration as the server sent it (JSON text, "" when none).
 */
public interface SYMonitorCrashCallBack {
    void crashCallBack(String code, String msg, String data);
}
