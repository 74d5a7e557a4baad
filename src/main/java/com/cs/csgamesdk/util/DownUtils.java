/*
 * Downloads a file over HTTP by splitting its byte length into up to four ranges, each handed as a
 * MultiThread task to a fixed pool, while a separate monitor thread polls those tasks every 300 ms
 * to report a combined percentage and completion through DownCallback. MultiThreadDownload can
 * first fetch the length on a background thread; startMultiThreadDownload then picks a writable
 * target file, skips ranges whose saved byte counts already cover them and starts the rest. Saved
 * counts live in shared preferences under keys built from the thread index and the URL hash. The
 * singleton shares threadList between the starter, the monitor and closeThread under the list's
 * own lock, and shutdown drains both pools and drops the instance.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 多线程文件下载工具类
 * 支持断点续传、进度回调等功能
 */
public class DownUtils {

    private static final String TAG = "DownUtils";

    // 线程数量
    private static final int MAX_THREAD_COUNT = 4;

    // 缓冲区大小
    private static final int BUFFER_SIZE = 64 * 1024; // 64KB

    // 进度更新间隔(ms)
    private static final int PROGRESS_CHECK_INTERVAL = 300;

    // 下载文件存储目录
    private static final String DOWNLOADS_DIR = "Downloads";
    /**
     * Used only when the URL has no name after its last slash, so a URL ending in '/' becomes this
     * prefix, the URL hash and ".apk".
     */
    private static final String APK_FILE_PREFIX = "game_update_";

    private static final String TEMP_FILE_SUFFIX = ".tmp";
    private static final String DOWNLOAD_INFO_FILE_SUFFIX = ".info";

    /**
     * Holds the tasks of the current download whose ranges were not already complete, and is
     * guarded by synchronizing on the list itself. It is cleared at each start and by closeThread,
     * and the monitor reads it for progress.
     */
    private final List<MultiThread> threadList = new ArrayList<>();
    /**
     * Loop flag for the monitor. It is cleared before a new monitor is created and by closeThread,
     * and a monitor clears it on exit only while it is still the current one.
     */
    private volatile boolean isMonitoring = false;
    /**
     * Identifies the live monitor: a monitor that finds this no longer points at itself leaves its
     * loop at the next tick, so starting another download retires the old monitor.
     */
    private volatile Thread monitorThread;

    // 线程池，统一管理下载线程
    private ExecutorService threadPool;
    /**
     * Only its shutdown state is checked, as a gate before a monitor is started; the monitor
     * itself runs on its own Thread.
     */
    private ExecutorService monitorPool;

    /**
     * Volatile so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile DownUtils downUtils;

    private DownUtils() {
        // At most four range tasks run at once; tasks submitted by an overlapping download wait in
        // the pool's queue.
        threadPool = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
        monitorPool = Executors.newSingleThreadExecutor();
    }

    /**
     * The first null check skips locking on the common path, and the second, made under the class
     * lock, stops two racing callers from both creating an instance.
     */
    public static DownUtils getInstance() {
        if (downUtils == null) {
            synchronized (DownUtils.class) {
                if (downUtils == null) {
                    downUtils = new DownUtils();
                }
            }
        }
        return downUtils;
    }

    /**
     * 下载回调接口
     */
    public interface DownCallback {
        /**
         * The monitor sends 0 to 99 here, and 100 is sent only right before onComplete. Callbacks
         * can arrive on the caller's thread, the length-lookup thread or the monitor thread.
         */
        void onProgress(int progress);  // 下载进度 (0-100)

        void onComplete(String filePath);  // 下载完成，返回文件路径

        void onError(String errorMessage);  // 下载出错
    }

    /**
     * 多线程下载
     *
     * @param context      上下文
     * @param downUrl      下载地址
     * @param fileLength   文件总长度
     * @param downCallback 下载回调
     */
    public void MultiThreadDownload(final Activity context, final String downUrl,
                                    long fileLength, final DownCallback downCallback) {
        // A null activity or empty URL is rejected before any file or network work, and the
        // callback is optional throughout.
        if (context == null || TextUtils.isEmpty(downUrl)) {
            LogUtil.e(TAG, "下载参数无效");
            if (downCallback != null) {
                downCallback.onError("下载参数无效");
            }
            return;
        }

        // 如果未提供文件长度，先获取文件长度
        if (fileLength <= 0) {
            // With no usable length, the lookup runs on its own thread, and the whole download
            // start, including choosing the file, then runs on that thread.
            getFileLength(context, downUrl, new FileLengthCallback() {
                @Override
                public void onGetLength(long length) {
                    // The lookup reports -1 on any failure or a missing header, so every
                    // non-positive value ends here as an error.
                    if (length > 0) {
                        startMultiThreadDownload(context, downUrl, length, downCallback);
                    } else {
                        if (downCallback != null) {
                            downCallback.onError("获取文件长度失败");
                        }
                    }
                }
            });
        } else {
            // A positive length from the caller is used as given, with no request to confirm it.
            startMultiThreadDownload(context, downUrl, fileLength, downCallback);
        }
    }


    private void startMultiThreadDownload(final Activity context, final String downUrl,
                                          long fileLength, final DownCallback downCallback) {
        // 创建兼容的下载文件路径
        final File downloadFile = getCompatibleFile(context, downUrl);
        // Null means every storage location was rejected.
        if (downloadFile == null) {
            LogUtil.e(TAG, "获取文件路径失败");
            if (downCallback != null) {
                downCallback.onError("无法创建下载文件");
            }
            return;
        }

        LogUtil.e(TAG, "下载文件路径: " + downloadFile.getAbsolutePath());

        // 检查文件是否已完整下载
        if (downloadFile.exists() && downloadFile.length() == fileLength) {
            // ensureFileWritable may already have created an empty file, so only an exact length
            // match counts as done; this reports completion without any network access or monitor.
            if (downCallback != null) {
                downCallback.onProgress(100);
                downCallback.onComplete(downloadFile.getAbsolutePath());
            }
            return;
        }

        // 计算每个线程负责下载的块大小
        long blockSize = fileLength / MAX_THREAD_COUNT;

        // 清空之前的线程列表
        synchronized (threadList) {
            // Clearing before refilling makes the monitor count only the ranges of this download.
            threadList.clear();
        }
        int started = 0;

        for (int i = 0; i < MAX_THREAD_COUNT; i++) {
            // Example: length 10 gives blockSize 2 and ranges 0-1, 2-3, 4-5 and 6-9, with the last
            // range taking the remainder. For length 3, blockSize is 0, so ranges 0 to 2 are empty
            // (0 to -1) and are skipped by the completed check, leaving the last thread to fetch
            // 0-2.
            long startIndex = i * blockSize;
            long endIndex = (i == MAX_THREAD_COUNT - 1) ? fileLength - 1 : (i + 1) * blockSize - 1;

            // Returns the bytes saved for this index and URL, or 0 for a new URL or on a read
            // failure, so that range starts from its beginning.
            long currentProgress = getCurrentProgress(context, i, downUrl);

            // Saved progress is kept per thread index and URL hash, so a range already fully
            // written is skipped and never added to threadList. If every range is done, the list
            // stays empty, saved progress is cleared and an error is reported.
            if (currentProgress >= endIndex - startIndex + 1) {
                LogUtil.e(TAG, "Thread " + i + " already completed");
                continue;
            }

            // Each task gets its inclusive byte range, its index and the saved byte count; the
            // monitor later reads its range, current progress and completion from it.
            MultiThread multiThread = new MultiThread(
                    context, downUrl, downloadFile, startIndex, endIndex,
                    i, currentProgress, downCallback
            );

            // Locked because closeThread or a previous monitor may be iterating the list at the
            // same moment.
            synchronized (threadList) {
                threadList.add(multiThread);
            }
            started++;
            threadPool.execute(multiThread);

            LogUtil.e(TAG, "Thread " + i + " started, range: " + startIndex + "-" + endIndex +
                    ", progress: " + currentProgress + " bytes");
        }

        if (started == 0) {
            clearProgress(context, downUrl);
            if (downCallback != null) {
                downCallback.onError("下载文件不完整，请重新下载");
            }
            return;
        }

        // 启动监控线程，检查所有下载线程是否完成
        checkAllThreadsComplete(context, downUrl, downloadFile, downCallback);
    }

    /**
     * 获取文件总长度
     */
    private void getFileLength(final Context context, final String downUrl, final FileLengthCallback callback) {
        // Runs on a new plain thread rather than a pool, so the callback and whatever it starts
        // run there too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(downUrl);
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestMethod("GET");
                    // Asking for identity encoding keeps the server from compressing, so
                    // Content-Length gives the raw byte count that the ranges are cut from.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Following redirects means the length reported is that of the final resource.
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ";) AppleWebKit/537.36");

                    // This sends the GET; the body is never read, and the connection is closed in
                    // finally.
                    int responseCode = conn.getResponseCode();
                    // Only 200 is accepted; any other status, including 206, is reported as -1.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        long fileLength;
                        // getContentLength returns an int and gives -1 when the length is unknown
                        // or too large for an int, so larger files fall back to parsing the header
                        // as a long.
                        if (conn.getContentLength() > 0) {
                            fileLength = conn.getContentLength();
                        } else {
                            fileLength = conn.getHeaderFieldLong("Content-Length", -1);
                        }

                        if (callback != null) {
                            // This can still pass -1 when the header is absent, which the caller
                            // treats as failure.
                            callback.onGetLength(fileLength);
                        }
                    } else {
                        LogUtil.e(TAG, "获取文件长度失败，响应码: " + responseCode);
                        if (callback != null) {
                            callback.onGetLength(-1);
                        }
                    }
                } catch (IOException e) {
                    // A malformed URL throws MalformedURLException, an IOException, so it also
                    // ends up here as -1.
                    LogUtil.e(TAG, "获取文件长度异常: " + e.getMessage());
                    if (callback != null) {
                        callback.onGetLength(-1);
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private interface FileLengthCallback {
        void onGetLength(long length);
    }

    /**
     * 获取兼容的文件路径
     *
     * @param context 上下文
     * @param downUrl 下载地址
     * @return 兼容的文件路径
     */
    public File getCompatibleFile(Context context, String downUrl) {
        // The name depends only on the URL, so the same URL always maps to the same file, which
        // the completed-size check at the start depends on.
        String fileName = generateFileName(downUrl);
        File downloadFile = null;

        try {
            // 1. 尝试使用应用私有目录 (最安全，不需要额外权限)
            downloadFile = getPrivateDownloadFile(context, fileName);
            // ensureFileWritable also creates an empty file, so a returned candidate already
            // exists on disk. Locations are tried in order: app files directory, public Downloads
            // below Q, then the cache directory.
            if (downloadFile != null && ensureFileWritable(downloadFile)) {
                return downloadFile;
            }

            // 2. 如果私有目录失败，尝试公共下载目录
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // The public Downloads directory is tried only below API 29, where scoped storage
                // does not apply.
                downloadFile = getPublicDownloadFile(context, fileName);
                if (downloadFile != null && ensureFileWritable(downloadFile)) {
                    return downloadFile;
                }
            }

            // 3. 最后回退到应用内存储的缓存目录
            downloadFile = getCacheDownloadFile(context, fileName);
            // The cache directory is the last option, and the system may clear it under storage
            // pressure.
            if (downloadFile != null && ensureFileWritable(downloadFile)) {
                return downloadFile;
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "获取兼容文件路径异常: " + e.getMessage());
        }

        return downloadFile; // 可能为null
    }


    /**
     * 从下载URL生成文件名
     *
     * @param downUrl 下载地址
     * @return 生成的文件名
     */
    private String generateFileName(String downUrl) {
        if (!TextUtils.isEmpty(downUrl)) {
            // 提取URL中的文件名
            int lastSlashIndex = downUrl.lastIndexOf('/');
            if (lastSlashIndex != -1 && lastSlashIndex < downUrl.length() - 1) {
                String extractedName = downUrl.substring(lastSlashIndex + 1);
                // 确保文件有.apk扩展名
                if (!extractedName.toLowerCase().endsWith(".apk")) {
                    extractedName += ".apk";
                }
                return extractedName;
            }
        }
        // 默认文件名
        return APK_FILE_PREFIX + getUrlHashCode(downUrl) + ".apk";
    }

    /**
     * 获取应用私有目录下的下载文件 (推荐方式)
     */
    private File getPrivateDownloadFile(Context context, String fileName) {
        try {
            // 使用应用私有目录下的Downloads文件夹
            File downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (downloadsDir == null) {
                downloadsDir = new File(context.getFilesDir(), DOWNLOADS_DIR);
            }

            // Returning null when mkdirs fails sends the caller on to the next location.
            if (!downloadsDir.exists()) {
                boolean created = downloadsDir.mkdirs();
                if (!created) {
                    LogUtil.e(TAG, "创建私有下载目录失败");
                    return null;
                }
            }

            return new File(downloadsDir, fileName);
        } catch (Exception e) {
            LogUtil.e(TAG, "获取私有下载文件异常: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取公共下载目录下的文件 (Android Q以下版本使用)
     */
    private File getPublicDownloadFile(Context context, String fileName) {
        try {
            // 检查外部存储是否可用
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                return null;
            }

            // 使用公共下载目录
            File publicDownloadDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);

            if (publicDownloadDir != null && !publicDownloadDir.exists()) {
                boolean created = publicDownloadDir.mkdirs();
                if (!created) {
                    LogUtil.e(TAG, "创建公共下载目录失败");
                    return null;
                }
            }

            File file = new File(publicDownloadDir, fileName);

            // 确保文件具有适当的权限 (适用于Android 9及以下)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                try {
                    file.setReadable(true, false); // 所有用户可读
                    file.setWritable(true, false); // 所有用户可写
                } catch (Exception e) {
                    LogUtil.e(TAG, "设置文件权限失败: " + e.getMessage());
                }
            }

            return file;

        } catch (Exception e) {
            LogUtil.e(TAG, "获取公共下载文件异常: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取应用缓存目录下的下载文件 (最后的回退方案)
     */
    private File getCacheDownloadFile(Context context, String fileName) {
        try {
            // getCacheDownloadFile returns null when there is no cache directory or the folder
            // can't be made, leaving getCompatibleFile with no candidate.
            File cacheDir = context.getCacheDir();
            if (cacheDir != null) {
                File downloadsDir = new File(cacheDir, DOWNLOADS_DIR);
                if (!downloadsDir.exists()) {
                    boolean created = downloadsDir.mkdirs();
                    if (!created) {
                        LogUtil.e(TAG, "创建缓存下载目录失败");
                        return null;
                    }
                }
                return new File(downloadsDir, fileName);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "获取缓存下载文件异常: " + e.getMessage());
        }
        return null;
    }

    /**
     * 确保文件可写入
     */
    private boolean ensureFileWritable(File file) {
        try {
            // 确保父目录存在
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                boolean created = parent.mkdirs();
                if (!created) {
                    LogUtil.e(TAG, "创建父目录失败: " + parent.getAbsolutePath());
                    return false;
                }
            }

            // 如果文件不存在，尝试创建它
            if (!file.exists()) {
                // The empty file created here makes later existence checks pass before any bytes
                // arrive, which is why completion checks also compare length.
                boolean created = file.createNewFile();
                if (!created) {
                    LogUtil.e(TAG, "创建文件失败: " + file.getAbsolutePath());
                    return false;
                }
            }

            // 检查文件是否可写
            if (!file.canWrite()) {
                // setWritable(true, false) grants write permission to all users, and it returns
                // false when the platform can't change it.
                boolean permissionSet = file.setWritable(true, false);
                if (!permissionSet) {
                    LogUtil.e(TAG, "文件不可写入: " + file.getAbsolutePath());
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "确保文件可写入异常: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查存储权限 (Android 10以下版本需要)
     */
    public static boolean checkStoragePermission(Context context) {
        // Returns true from API 29 on, checks WRITE_EXTERNAL_STORAGE at runtime from API 23 to 28,
        // and returns true below 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用作用域存储，不需要WRITE_EXTERNAL_STORAGE权限
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0-9.0 需要动态申请WRITE_EXTERNAL_STORAGE权限
            return ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Android 5.1及以下在安装时授予权限
            return true;
        }
    }

    /**
     * 获取当前下载进度
     */
    private long getCurrentProgress(Context context, int threadId, String downUrl) {
        try {
            // Example key for thread 2 is "download_progress_2_" followed by the URL hash. The
            // cast expects a long to be stored, and any exception yields 0.
            String key = "download_progress_" + threadId + "_" + getUrlHashCode(downUrl);
            return (Long) SharedPreferenceUtil.getPreference(context, key, 0L);
        } catch (Exception e) {
            LogUtil.e(TAG, "获取下载进度异常: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 保存下载进度
     */
    public void saveProgress(Context context, int threadId, String downUrl, long progress) {
        try {
            // Writes under the same key that getCurrentProgress reads, so counts persist between
            // runs until clearProgress removes them.
            String key = "download_progress_" + threadId + "_" + getUrlHashCode(downUrl);
            SharedPreferenceUtil.savePreference(context, key, progress);
        } catch (Exception e) {
            LogUtil.e(TAG, "保存下载进度异常: " + e.getMessage());
        }
    }

    /**
     * 清除下载进度
     */
    public void clearProgress(Context context, String downUrl) {

        try {
            // Removes all four index keys, whichever ranges actually ran.
            for (int i = 0; i < MAX_THREAD_COUNT; i++) {
                String key = "download_progress_" + i + "_" + getUrlHashCode(downUrl);
                SharedPreferenceUtil.removePreference(context, key);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "清除下载进度异常: " + e.getMessage());
        }
    }

    /**
     * 获取URL哈希码
     */
    private int getUrlHashCode(String url) {
        // A null URL maps to 0. Distinct URLs with equal String hashes share progress keys and
        // fallback names.
        if (url == null) {
            return 0;
        }
        return url.hashCode();
    }

    /**
     * 检查所有线程是否完成
     */
    private void checkAllThreadsComplete(final Context context, final String downUrl, final File file,
                                         final DownCallback downCallback) {
        // Cleared before the new monitor exists; the new thread sets it back to true once it
        // begins running.
        isMonitoring = false;
        // 监控线程池已关闭时不再启动监控
        if (monitorPool == null || monitorPool.isShutdown()) {
            return;
        }
        // The monitor is a fresh Thread, not a monitorPool task.
        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                isMonitoring = true;
                int errorCount = 0;

                while (isMonitoring) {
                    try {
                        // Sleeping first means the first progress report comes about 300 ms after
                        // start, and closeThread's interrupt usually lands here.
                        Thread.sleep(PROGRESS_CHECK_INTERVAL);
                        // A later start or closeThread replaces or nulls monitorThread, which
                        // makes this older loop exit without any callback.
                        if (monitorThread != Thread.currentThread()) {
                            break;
                        }

                        boolean allComplete = true;
                        long totalProgress = 0;
                        long totalSize = 0;

                        // 防止并发修改异常
                        synchronized (threadList) {
                            // The list empties when closeThread clears it, so the monitor stops
                            // quietly with no error callback.
                            if (threadList.isEmpty()) {
                                LogUtil.e(TAG, "线程列表为空，停止监控");
                                break;
                            }

                            for (MultiThread thread : threadList) {
                                if (thread == null) continue;

                                // Ranges are inclusive: 6-9 counts as 4 bytes.
                                long threadSize = thread.getEndIndex() - thread.getStartIndex() + 1;
                                totalSize += threadSize;

                                // A complete task counts its whole range, whatever progress it
                                // last reported. Ranges skipped at start are not in the list, so
                                // if two of four were already done, the percentage covers only the
                                // other two.
                                if (thread.isComplete()) {
                                    totalProgress += threadSize;
                                } else {
                                    allComplete = false;
                                    totalProgress += thread.getCurrentProgress();
                                }
                            }
                        }

                        // 更新总进度
                        if (totalSize > 0 && downCallback != null) {
                            // Example: 7 of 10 bytes gives 70. The cap at 99 keeps 100 back until
                            // the file check below passes.
                            int progress = (int) ((totalProgress * 100) / totalSize);
                            progress = Math.min(99, Math.max(0, progress)); // 确保进度在0-99之间
                            downCallback.onProgress(progress);
                        }

                        // 所有线程完成
                        if (allComplete) {
                            if (file == null || !file.exists()) {
                                LogUtil.e(TAG, "下载完成但文件不存在");
                                if (downCallback != null) {
                                    downCallback.onError("下载完成但文件不存在");
                                }
                                break;
                            }

                            // Saved counts are removed before onComplete, so a later call for the
                            // same URL relies on the file-length check at start.
                            clearProgress(context, downUrl);

                            if (downCallback != null) {
                                downCallback.onProgress(100);
                                downCallback.onComplete(file.getAbsolutePath());
                            }

                            LogUtil.e(TAG, "下载完成: " + file.getAbsolutePath());
                            break;
                        }

                        // 重置错误计数
                        errorCount = 0;

                    } catch (InterruptedException e) {
                        // The interrupt flag is restored and the loop ends without a callback,
                        // since this path is used to stop downloads.
                        LogUtil.e(TAG, "监控线程被中断");
                        Thread.currentThread().interrupt(); // 重新设置中断状态
                        break;
                    } catch (Exception e) {
                        // Any other exception in a pass, including one thrown by a callback, adds
                        // to the count, and a clean pass resets it, so only five failures in a row
                        // end with onError.
                        errorCount++;
                        LogUtil.e(TAG, "监控线程异常: " + e.getMessage() + ", 错误次数: " + errorCount);

                        // 连续错误过多，停止监控
                        if (errorCount >= 5) {
                            LogUtil.e(TAG, "监控线程连续错误过多，停止监控");
                            if (downCallback != null) {
                                downCallback.onError("下载监控失败");
                            }
                            break;
                        }
                    }
                }

                // Only the current monitor clears the flag, so a retired monitor's exit does not
                // stop its replacement.
                if (monitorThread == Thread.currentThread()) {
                    isMonitoring = false;
                }
                LogUtil.e(TAG, "监控线程已停止");
            }
        });
        monitorThread.start();
    }

    /**
     * 关闭所有下载线程
     */
    public static void closeThread() {
        if (downUtils == null) {
            return;
        }
        downUtils.isMonitoring = false;
        // The interrupt cuts the monitor's sleep short, and nulling the reference makes the
        // monitor's identity check fail as well.
        if (downUtils.monitorThread != null && downUtils.monitorThread.isAlive()) {
            downUtils.monitorThread.interrupt();
            downUtils.monitorThread = null;
        }
        List<MultiThread> threadList = downUtils.threadList;
        synchronized (threadList) {
            for (MultiThread thread : threadList) {
                if (thread != null) {
                    // Only tasks still in the list are flagged; ranges skipped at start never had
                    // a task.
                    thread.setStop(true);
                }
            }
            // An empty list also makes any monitor that is still running stop at its next tick.
            threadList.clear();
        }
        LogUtil.e(TAG, "已关闭所有下载线程");
    }

    /**
     * 完全关闭下载服务
     */
    public static void shutdown() {
        if (downUtils == null) {
            return;
        }
        // Tasks are flagged to stop before the pool shuts down, which raises the chance they
        // finish within the wait.
        closeThread();
        if (downUtils.threadPool != null && !downUtils.threadPool.isShutdown()) {
            // shutdown lets running tasks end; after up to 3 seconds shutdownNow interrupts
            // whatever is left.
            downUtils.threadPool.shutdown();
            try {
                if (!downUtils.threadPool.awaitTermination(3, TimeUnit.SECONDS)) {
                    downUtils.threadPool.shutdownNow();
                }
            } catch (InterruptedException e) {
                // If this thread is interrupted while waiting, the pool is forced down and the
                // interrupt status is restored for the caller.
                downUtils.threadPool.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }

        if (downUtils.monitorPool != null && !downUtils.monitorPool.isShutdown()) {
            // The monitor pool is wound down the same way, with a 3-second wait before forcing.
            downUtils.monitorPool.shutdown();
            try {
                if (!downUtils.monitorPool.awaitTermination(3, TimeUnit.SECONDS)) {
                    downUtils.monitorPool.shutdownNow();
                }
            } catch (InterruptedException e) {
                downUtils.monitorPool.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        // downUtils is reset, so a later getInstance builds a new instance with fresh pools.
        downUtils = null;
        LogUtil.e(TAG, "DownUtils已完全关闭");
    }


}
