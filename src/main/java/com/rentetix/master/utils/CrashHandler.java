/*
 * Installs itself as the process-wide default uncaught exception handler and keeps the previous
 * one. On a crash it shows a toast from a new looper thread and formats the trace chain with a
 * timestamp. It stores the report through AppPreference, tries to submit it via checkCrashInfo,
 * then sleeps two seconds and exits. init must have run first so that context and mSDK are set;
 * checkCrashInfo is public, so a stored report can also be submitted and cleared at another time.
 */
package com.rentetix.master.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.rentetix.master.api.CYMasterBaseSDK;
import com.rentetix.master.entity.CYMasterLogTrackInfo;
import com.rentetix.master.entity.CYMasterSDKConfigInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * CrashHandler实例
     */
    private static CrashHandler handler;
    /**
     * 程序的Context对象
     */
    private Context context;
    private CYMasterBaseSDK mSDK;

    private CYMasterSDKConfigInfo configInfo;

    /**
     * 获取CrashHandler实例
     */
    public static CrashHandler getInstance() {
        // Created on the first call; init still has to be called to register it as the handler.
        if (handler == null) {
            handler = new CrashHandler();
        }
        return handler;
    }

    /**
     * 初始化,注册Context对象, 获取系统默认的UncaughtException处理器,设置该CrashHandler为程序的默认处理器
     *
     * @param context
     */
    public void init(Context context, CYMasterSDKConfigInfo configInfo, CYMasterBaseSDK mSDK) {
        this.context = context;
        this.configInfo = configInfo;
        this.mSDK = mSDK;

        // The previous default is saved before replacing it, so uncaughtException can pass work
        // back to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, and only then does the saved
        // handler run. Every other case ends in the pause and System.exit(0).
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause leaves time for the toast thread to show its message before the
                // process exits.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            System.exit(0);
        }
    }

    /**
     * Prints the throwable's trace, then walks the cause chain and prints each cause's trace in
     * turn. The result is the epoch time in seconds, nine @ signs as a separator, then the trace
     * text.
     */
    private String getCrashInfo(Throwable ex) {
        Writer mWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(mWriter);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = mWriter.toString();

        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // 分隔标识，@@@@@@@@@
        final StringBuffer sb = new StringBuffer();
        sb.append(time).append("@@@@@@@@@").append(result);

        return sb.toString();
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Toast needs a Looper on its thread, so the new thread prepares one and loops, while the
        // crashing thread carries on.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                Toast.makeText(context, "出现未知异常", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();

        String crashMsg = getCrashInfo(ex);
        LogUtil.e("未知异常:" + crashMsg);
        //1.缓存异常信息在本地
        AppPreference.getInstance(context).setCrashInfo(crashMsg);
        //2.上传异常
        checkCrashInfo(context, mSDK);
        return true;
    }

    /**
     * 查询本地缓存提交
     *
     * @param mSDK
     */
    public void checkCrashInfo(Context context, CYMasterBaseSDK mSDK) {
        LogUtil.i("开始检测本地未知异常");
        // Empty or absent stored text means there is nothing to send. Otherwise the text is
        // cleared right after commit() returns.
        String crashMsg = AppPreference.getInstance(context).getCrashInfo();
        if (!TextUtils.isEmpty(crashMsg)) {
            LogUtil.e("提交未知异常");
            CYMasterLogTrackInfo.getInstance(context, mSDK, "unknownCrash", crashMsg, null).commit();
            AppPreference.getInstance(context).setCrashInfo("");
        } else {
            LogUtil.i("crashInfo为空");
        }
    }
}
