package xcrash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * Sends one ANR record as an "ANR_EXCEPTION" error (the other threads' stacks), then deletes it.
 */
class SYMonitorCrash$a$d
        implements Runnable {

    SYMonitorCrash$a$d(SYMonitorCrash$a listener, String fileName, Map fieldsMap, Context context) {
        this.this$1 = listener;
        this.val$a = fileName;
        this.val$b = fieldsMap;
        this.val$c = context;
    }

    final SYMonitorCrash$a this$1;
    final String val$a;
    final Map val$b;
    final Context val$c;

    @Override
    public void run() {
        try {
            String otherThreads = this.val$b == null ? null : (String) this.val$b.get("other threads");
            if (!TextUtils.isEmpty(otherThreads)) {
                this$1.this$0.sendErrorMessage(val$c, "ANR_EXCEPTION", "ANR_ANDROID_EXCEPTION", otherThreads, "10");
            }
            j.a(this.val$a);
        } catch (Exception exception) {
            Log.w("SYMonitorCrash", "anr error:" + exception.toString());
        }
    }
}
