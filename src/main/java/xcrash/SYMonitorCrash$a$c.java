package xcrash;

/**
 * Started after init: sends the records left by earlier runs (a crash kills the process before
 * its upload can finish), ANR records through the ANR path and the rest through the crash path.
 */
class SYMonitorCrash$a$c
        implements Runnable {

    SYMonitorCrash$a$c(SYMonitorCrash$a listener) {
        this.this$0 = listener;
    }

    final SYMonitorCrash$a this$0;

    @Override
    public void run() {
        java.io.File[] files = j.b();
        for (java.io.File file : files) {
            String path = file.getAbsolutePath();
            if (file.getName().contains("anr")) {
                this$0.a(this$0.val$a, path, null);
            } else {
                this$0.a(this$0.val$a, path, null, this$0.val$b);
            }
        }
    }
}
