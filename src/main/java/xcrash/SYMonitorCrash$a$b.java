package xcrash;

/**
 * ANR callback: hands the record to the listener's ANR path.
 */
class SYMonitorCrash$a$b
        implements ICrashCallback {

    SYMonitorCrash$a$b(SYMonitorCrash$a listener) {
        this.this$0 = listener;
    }

    final SYMonitorCrash$a this$0;

    @Override
    public void onCrash(String logPath, String emergency) throws Exception {
        this$0.a(this$0.val$a, logPath, emergency);
    }
}
