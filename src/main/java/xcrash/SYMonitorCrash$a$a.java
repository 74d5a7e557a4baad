package xcrash;

/**
 * Java (and native) crash callback: hands the record to the listener's crash path.
 */
class SYMonitorCrash$a$a
        implements ICrashCallback {

    SYMonitorCrash$a$a(SYMonitorCrash$a listener) {
        this.this$0 = listener;
    }

    final SYMonitorCrash$a this$0;

    @Override
    public void onCrash(String logPath, String emergency) throws Exception {
        this$0.a(this$0.val$a, logPath, emergency, this$0.val$b);
    }
}
