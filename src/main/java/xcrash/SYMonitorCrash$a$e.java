package xcrash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import xcrash.p.f;

class SYMonitorCrash$a$e
        implements Runnable {

    SYMonitorCrash$a$e(SYMonitorCrash$a listener, String fileName, Map fieldsMap, Context context, String info) {
        this.this$1 = listener;
        this.val$a = fileName;
        this.val$b = fieldsMap;
        this.val$c = context;
        this.val$d = info;
    }

    final SYMonitorCrash$a this$1;
    final String val$a;
    final Map val$b;
    final Context val$c;
    final String val$d;

    @Override
    public void run() {
        String logPath = this.val$a;
        // File names containing "anr" take the ANR path, and all others go to f.a().a. When
        // f.a().c() is false, the file goes to j.a and nothing is sent.
        if (logPath.contains("anr")) {
            if (!f.a().c()) {
                j.a(this.val$a);
                return;
            }
            try {
                // A null fields map makes this lookup throw. The catch only logs, so j.a is
                // skipped.
                String otherThreads = (String) this.val$b.get("other threads");
                if (!TextUtils.isEmpty(otherThreads)) {
                    //anr错误返回
                    this$1.this$0.sendErrorMessage(val$c, "ANR_EXCEPTION", "ANR_ANDROID_EXCEPTION", otherThreads, "10");
                }
                j.a(this.val$a);
            } catch (Exception exception) {
                Log.w("SYMonitorCrash", "error:" + exception.toString());
            }
        } else {
            f.a().a(this.val$c, this.val$b, this.val$a, this.val$d, true);
        }
    }
}
