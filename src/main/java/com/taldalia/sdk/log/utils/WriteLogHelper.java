/*
 * Buffers formatted log lines in memory, moves them into SQLite in batches on background threads,
 * and on request writes them to a file and uploads it. writeLog feeds logQueue; LogQueueHandler
 * moves groups of DB_TASK_SIZE lines into logDBQueue; LogDBHandler inserts each group through
 * LogLineDBDao. uploadLog stops collection, flushes both queues into the database, dumps the table
 * to a file under external storage and hands that file to UploadProxy. Both handlers start in the
 * private constructor of the eagerly created instance, so they run as soon as the class is
 * initialized.
 */
package com.taldalia.sdk.log.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.taldalia.sdk.log.LogUtils;
import com.taldalia.sdk.log.db.LogLineDBDao;
import com.taldalia.sdk.log.listener.ResultListener;
import com.taldalia.sdk.log.net.UploadProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteLogHelper {

    private static final String TAG = String.format("TaldaLia_%s", WriteLogHelper.class.getSimpleName());
    private static final String LOG_FORMAT = "%s %s %s: %s";
    /**
     * SimpleDateFormat is not thread-safe, so writeLog formats under a lock on this instance.
     */
    private static final SimpleDateFormat LOG_SDF = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private static final int DB_TASK_SIZE = 10;

    private static final int STATUS_STOP = -1;
    private static final int STATUS_COLLECTING = 0;
    /**
     * Static and shared by all callers; once uploadLog sets STATUS_STOP, writeLog drops every
     * line, and nothing in this class sets it back.
     */
    private static int status = STATUS_COLLECTING;

    public static final WriteLogHelper helper = new WriteLogHelper();

    public static WriteLogHelper getInstance() {
        return helper;
    }

    public final LogQueue logQueue = new LogQueue();
    private final LogDBQueue logDBQueue = new LogDBQueue();
    private final ExecutorService exec = Executors.newCachedThreadPool();

    private WriteLogHelper() {
        // init
        exec.execute(new LogQueueHandler(logQueue, logDBQueue));
        exec.execute(new LogDBHandler(logDBQueue));
    }

    /**
     * 处理日志队列中剩余的所有数据
     */
    private void flush(final ResultListener listener) {
        // Runs on its own thread so uploadLog returns at once; the listener gets code 0 even after
        // an interruption.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Drains only what is in logQueue at this moment. Batches still waiting in
                    // logDBQueue are inserted here first.
                    synchronized (logQueue) {
                        String[] batch;
                        while ((batch = logDBQueue.poll()) != null) {
                            LogLineDBDao.getInstance().insert(batch);
                        }
                        // At most DB_TASK_SIZE lines can remain here, e.g. 7 waiting lines become
                        // a single insert of 7.
                        int length = logQueue.size();
                        if (length > 0) {
                            String[] data = new String[length];
                            for (int i = 0; i < length; ++i) {
                                data[i] = logQueue.take();
                            }
                            LogLineDBDao.getInstance().insert(data);
                        }
                    }
                    // shutdown refuses new tasks but does not interrupt the two handler loops
                    // already running.
                    exec.shutdown();
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                }

                listener.onResult(0, "", null);
            }
        }).start();
    }

    /**
     * 写日志到日志文件，并上传日志
     */
    private void writeFileAndUpload(final ResultListener listener) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH.mm.ss", Locale.US);
        String subPath = "/TaldaLia/log";
        // Files go to the external storage directory plus /TaldaLia/log, named by the current time
        // and the sdk_app_id from the pack info JSON; appId stays empty if that JSON does not
        // parse.
        final String dirPath = SystemUtils.getExternalStorageDirectory() + subPath;
        String appId = "";
        try {
            JSONObject jsonObject = new JSONObject(LogUtils.getInstance().getPackInfoJson());
            appId = jsonObject.optString("sdk_app_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String fileName = String.format("%s-%s.log", sdf.format(new Date()), appId);

        File dir = new File(dirPath);
        // True when the directory already exists or mkdirs creates it.
        boolean res = dir.exists() && dir.isDirectory() || dir.mkdirs();
        final String fullPath = dirPath + "/" + fileName;

        if (!res) {
            listener.onResult(1, "创建目录失败: " + dirPath, null);
            return;
        }

        File file = new File(fullPath);

        // Opened in append mode; the first line is the pack info JSON, then every stored log line,
        // and try-with-resources closes the file before the upload starts.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file, true), StandardCharsets.UTF_8))) {
            bufferedWriter.write(LogUtils.getInstance().getPackInfoJson());
            bufferedWriter.newLine();
            bufferedWriter.flush();
            LogLineDBDao.getInstance().writeLogStream(bufferedWriter);
        } catch (IOException e) {
            listener.onResult(1, "日志文件写入失败: " + e.getMessage(), null);
            return;
        }

        // upload log
        UploadProxy.UploadTask uploadTask = new UploadProxy.UploadTask(new ResultListener() {
            @Override
            public void onResult(int code, String msg, Object data) {
                if (code == 0) {
                    LogUtils.getInstance().setAlreadyUpload(true);
                    listener.onResult(0, msg, null);
                    FileUtils.deleteFile(fullPath);
                } else {
                    listener.onResult(1, msg, null);
                }
            }
        });
        // Runs the upload on the AsyncTask thread pool with the file path as its argument.
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fullPath);
    }

    /**
     * Order matters: stop collecting, show the progress dialog, flush the queues into the
     * database, then write and upload the file. The final callback arrives on a worker thread, so
     * the toast and the dialog dismissal are posted to the UI thread.
     */
    public void uploadLog(final Activity context) {
        status = STATUS_STOP;
        DialogHelper.getInstance().showProgressDialog(context);
        getInstance().flush(new ResultListener() {
            @Override
            public void onResult(int code, String msg, Object data) {
                getInstance().writeFileAndUpload(new ResultListener() {
                    @Override
                    public void onResult(int code, final String msg, Object data) {
                        Log.e(TAG, "uploadLog finished: " + msg);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                DialogHelper.getInstance().cancelProgressDialog();
                            }
                        });
                    }
                });
            }
        });
    }

    public void writeLog(String level, String tag, String msg) {
        if (status == STATUS_STOP) {
            return;
        }

        synchronized (LOG_SDF) {
            // Yields the timestamp, level, tag and message separated as in LOG_FORMAT, e.g.
            // "<MM-dd HH:mm:ss.SSS> D TaldaLiaTrackLog: text".
            msg = String.format(LOG_FORMAT, LOG_SDF.format(new Date()), level, tag, msg);
        }
        try {
            // LogQueue has the default unbounded capacity, so put in practice does not wait.
            getInstance().logQueue.put(msg);
        } catch (InterruptedException e) {
            Log.e(TAG, "writeLog error: " + e.getMessage());
        }
    }

    static class LogQueueHandler implements Runnable {
        private final LogQueue logQueue;
        private final LogDBQueue logDBQueue;

        public LogQueueHandler(LogQueue logQueue, LogDBQueue logDBQueue) {
            this.logQueue = logQueue;
            this.logDBQueue = logDBQueue;
        }

        @Override
        public void run() {
            try {
                // Loops without sleeping, locking logQueue on each pass; a batch moves only when
                // more than DB_TASK_SIZE lines wait, so with 11 queued, 10 move and 1 stays until
                // more arrive or flush drains it.
                while (!Thread.interrupted()) {
                    synchronized (logQueue) {
                        if (logQueue.size() > DB_TASK_SIZE) {
                            String[] data = new String[DB_TASK_SIZE];
                            for (int i = 0; i < DB_TASK_SIZE; ++i) {
                                data[i] = logQueue.take();
                            }
                            logDBQueue.put(data);
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    static class LogDBHandler implements Runnable {
        private final LogDBQueue logDBQueue;

        public LogDBHandler(LogDBQueue logDBQueue) {
            this.logDBQueue = logDBQueue;
        }

        @Override
        public void run() {
            try {
                while (!Thread.interrupted()) {
                    // take blocks until a batch arrives; if insert fails, LogLineDBDao only logs
                    // it and the batch is not retried.
                    String[] data = logDBQueue.take();
                    LogLineDBDao.getInstance().insert(data);
                }
            } catch (InterruptedException e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * LogQueue holds single formatted lines and LogDBQueue holds batches of them.
     */
    public static class LogQueue extends LinkedBlockingQueue<String> {}
    public static class LogDBQueue extends LinkedBlockingQueue<String[]> {}
}
