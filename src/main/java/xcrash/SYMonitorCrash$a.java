package xcrash;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

import xcrash.p.d;
import xcrash.p.f;
import xcrash.p.v;

class SYMonitorCrash$a
        implements xcrash.o.a
{

    /**
     * x-crash 初始化回调
     */
    SYMonitorCrash$a(SYMonitorCrash crash, Application application, SYMonitorCrashCallBack callback)
    {
        this.this$0 = crash;
        this.val$a = application;
        this.val$b = callback;
    }

    final SYMonitorCrash this$0;

    final Application val$a;
    final SYMonitorCrashCallBack val$b;

    @Override
    public void b()
    {}

    /**
     * anr错误返回信息
     */
    final void a(Context context, String fileName, String info) {
        // ANR reports are gated by f.a().c(). When it is false, the file is handed to j.a and
        // nothing is queued.
        if (!f.a().c()) {
            j.a(fileName);
            return;
        }
        Map<String, String> fieldsMap = null;
        // If parsing throws, fieldsMap stays null and the task is still queued.
        try {
            fieldsMap = k.a(fileName, info);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            v.a().a(new SYMonitorCrash$a$d(this, fileName, fieldsMap, context));
        } catch (Exception e) {
            Log.w("SYMonitorCrash", "anr outside error:" + e.toString());
        }
    }

    /**
     * 异常错误返回
     */
    final void a(Context context, String fileName, String info, SYMonitorCrashCallBack callback) {
        // Crash reports are dropped when f.a().f() is false, and the file is not passed to j.a
        // here.
        if (!f.a().f()){
            return;
        }
        Map<String, String> fieldsMap = null;
        try {
            fieldsMap = k.a(fileName, info);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            v.a().a(new SYMonitorCrash$a$e(this,fileName, fieldsMap, context, info));
        } catch (Exception e) {
            Log.w("SYMonitorCrash", "outside error:" + e.toString());
        }
    }

    @Override
    public void a()
    {
        SYMonitorCrash$a$a crashCallback = new SYMonitorCrash$a$a(this);
         SYMonitorCrash$a$b anrCallback = new SYMonitorCrash$a$b(this);
        Log.d("SYMonitorCrash", "SYMonitorCrash SDK init: start");
        m.a crashConfigBuilder = new m.a();
        crashConfigBuilder.a(d.g(this.val$a)).c(true).c(10).b(0).d(true).f(10).e(0).a(false).b(true).a(10).g(0).h(512).b(this.val$a.getCacheDir().getAbsolutePath()).b(crashCallback).c(crashCallback).a(anrCallback).d(1000);
        // The handler is installed only when both f.a().f() and f.a().d() hold. The rest of a()
        // runs either way.
        if ((f.a().f()) && (f.a().d())) {
            m.a(this.val$a, crashConfigBuilder);
        }
        Log.d("SYMonitorCrash", "SYMonitorCrash SDK init: end");
        new Thread(new SYMonitorCrash$a$c(this)).start();
        //插入声明周期监听
        if (this.val$a instanceof Application) {
            this.val$a.registerActivityLifecycleCallbacks(this$0.mLifecycleCallback);
        }
        if (val$b != null) {
            // The callback is invoked even when the handler was not installed.
            val$b.crashCallBack("", "", f.a().e());
        }
    }
}
