/*
 * Downloads one inclusive byte range of a remote file into a shared local file on its own thread,
 * resuming from a saved offset. run() opens an HTTP connection whose Range header starts at
 * mStartIndex plus the bytes already written, hands the response to downloadContent, and retries
 * network or status failures with a growing delay. downloadContent writes each chunk at its
 * matching file offset, persists this thread's progress through DownUtils every few seconds, and
 * marks the thread complete once the range length is reached. Another thread can call setStop to
 * end both loops. Errors reach the callback on the main thread.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程下载任务类
 * 负责单个线程的下载逻辑处理
 * <p>
 * 功能特性：
 * 1. 支持断点续传
 * 2. Android 9下的文件访问兼容性处理
 */
public class MultiThread extends Thread {

    private static final String TAG = "MultiThread";

    /**
     * Size in bytes (64 KiB) of both the BufferedInputStream buffer and the copy buffer in
     * downloadContent.
     */
    private static final int BUFFER_SIZE = 65536;
    /**
     * Connect and read timeouts in milliseconds (20 s and 30 s). A read timeout surfaces as
     * SocketTimeoutException and run() retries it.
     */
    private static final int CONNECTION_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 30000;
    /**
     * Counts retries after the first attempt, so run() makes at most MAX_RETRY_COUNT + 1 attempts,
     * which is 6.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Linear backoff step: the n-th retry sleeps n * 2000 ms, so the delays are 2, 4, 6, 8 and 10
     * s, 30 s across all five.
     */
    private static final long RETRY_DELAY_BASE = 2000;

    private String mUrlPath; // 下载的文件地址
    private long mStartIndex; // 线程开始下载的位置（在整个文件中的偏移量）
    private long mEndIndex; // 线程结束下载的位置
    /**
     * Counted from mStartIndex, not from the file start. This one value sets both the Range start
     * and the seek position, and it is the number saveProgress persists.
     */
    private long mCurrentProgress; // 当前线程已经下载的字节数（已经下载了多少）
    private int mThreadId; // 第几个线程
    private File mFile; // 保存的文件
    private Context mContext; // 上下文

    private DownUtils.DownCallback mDownCallback;
    /**
     * setStop writes this from another thread while run() and the read loop poll it, which is why
     * it is atomic.
     */
    private AtomicBoolean mIsStop = new AtomicBoolean(false); // 停止标志位
    /**
     * Only checkDownloadStatus sets this, after the full range is written. run() leaves its loop
     * once it is true.
     */
    private AtomicBoolean mIsComplete = new AtomicBoolean(false); // 完成标志位
    /**
     * Copy of mCurrentProgress that other threads read through getCurrentProgress. Both start at
     * savedProgress and grow by the same amounts.
     */
    private AtomicLong mDownloadedBytes = new AtomicLong(0);

    /**
     * Counts failed attempts over the whole run. It goes back to 0 only on completion, so bytes
     * gained between failures do not restore retries.
     */
    private int mRetryCount = 0;

    /**
     * 下载监听器接口
     */
    public interface DownloadListener {
        void onProgressUpdate(int threadId, long downloadedBytes);
        void onThreadComplete(int threadId, long threadTotalSize);
        void onThreadError(int threadId, Exception e);
        void onThreadInterrupted(int threadId);
    }

    /**
     * 构造函数
     *
     * @param activity       上下文
     * @param urlPath        下载的地址
     * @param currentFile    当前要下载的文件
     * @param startIndex     线程开始下载的位置（在整个文件中的偏移量）
     * @param endIndex       线程结束下载的位置
     * @param savedProgress  当前线程之前保存的下载进度
     * @param threadId       线程id
     * @param downCallback   下载回调接口
     */
    public MultiThread(Context activity, String urlPath, File currentFile, long startIndex,
                       long endIndex, int threadId, long savedProgress, DownUtils.DownCallback downCallback) {
        // Only the application context is kept, so a running thread does not hold the caller's
        // Activity. saveProgress passes it to DownUtils.
        this.mContext = activity.getApplicationContext();
        this.mUrlPath = urlPath;
        this.mFile = currentFile;
        this.mStartIndex = startIndex;
        this.mEndIndex = endIndex;
        this.mThreadId = threadId;
        this.mDownCallback = downCallback;
        // Lets a restarted thread resume. For example, start=1000, end=1999 and savedProgress=300
        // make the first request bytes=1300-1999.
        this.mCurrentProgress = savedProgress;
        this.mDownloadedBytes.set(savedProgress);

        LogUtil.e(TAG, "Thread " + mThreadId + " initialized: start=" + mStartIndex + ", end=" + mEndIndex + ", progress=" + mCurrentProgress);
    }

    /**
     * 不带已保存进度和回调的构造函数
     */
    public MultiThread(Activity activity, String urlPath, File currentFile, long startIndex,
                       long endIndex, int threadId) {
        // Starts at offset 0 of the range with no callback, so the runnables that notifyError
        // posts do nothing.
        this(activity, urlPath, currentFile, startIndex, endIndex, threadId, 0, null);
    }

    @Override
    public void run() {
        LogUtil.e(TAG, "Thread " + mThreadId + " started downloading");

        // Without a target file nothing can be written, so the error is reported and no request is
        // made.
        if (mFile == null) {
            notifyError("下载文件对象为空");
            return;
        }

        // One pass per HTTP attempt. The loop ends when retries are used up, a stop is requested
        // or the range is complete.
        while (mRetryCount <= MAX_RETRY_COUNT && !mIsStop.get() && !mIsComplete.get()) {
            HttpURLConnection conn = null;
            boolean needRetry = false;

            try {
                URL url = new URL(mUrlPath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setRequestProperty("Charset", "UTF-8");
                // Asks for an unencoded body so the bytes read match the byte offsets in the file.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setInstanceFollowRedirects(true);
                conn.setUseCaches(false);
                conn.setDoInput(true);

                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ";) AppleWebKit/537.36");

                // Resume offset. For example, start=0, end=999 and 400 bytes done give
                // bytes=400-999; HTTP range ends are inclusive.
                long actualStartPosition = mStartIndex + mCurrentProgress;
                String rangeHeader = "bytes=" + actualStartPosition + "-" + mEndIndex;
                conn.setRequestProperty("Range", rangeHeader);

                if (mRetryCount > 0) {
                    LogUtil.e(TAG, "Thread " + mThreadId + " retry " + mRetryCount + ", requesting range: " + rangeHeader);
                } else {
                    LogUtil.e(TAG, "Thread " + mThreadId + " requesting range: " + rangeHeader);
                }

                conn.connect();
                int responseCode = conn.getResponseCode();

                LogUtil.e(TAG, "Thread " + mThreadId + " response code: " + responseCode);

                // 206 is written from the resume offset; a 200 carries the whole file, so
                // downloadContent first skips its body to that offset.
                if (responseCode == HttpURLConnection.HTTP_PARTIAL ||
                        responseCode == HttpURLConnection.HTTP_OK) {
                    // Returns normally even when the body ends early or a stop interrupts it. Only
                    // mIsComplete tells whether the range was filled.
                    downloadContent(conn);

                    // When the range is still unfilled, needRetry stays false, so the check below
                    // ends the thread without another attempt.
                    if (mIsComplete.get()) {
                        break;
                    }
                } else {
                    LogUtil.e(TAG, "Thread " + mThreadId + " failed to get content, response code: " + responseCode);
                    // Any other status, such as 416 or a 5xx, counts as a failed attempt and is
                    // retried.
                    needRetry = true;
                }

            } catch (SocketTimeoutException e) {
                LogUtil.e(TAG, "Thread " + mThreadId + " timeout exception: " + e.getMessage());
                needRetry = true;
            } catch (SocketException e) {
                LogUtil.e(TAG, "Thread " + mThreadId + " socket exception: " + e.getMessage());
                needRetry = true;
            } catch (IOException e) {
                LogUtil.e(TAG, "Thread " + mThreadId + " IO exception: " + e.getMessage());
                // FileNotFoundException is a subclass of IOException, so it must be tested inside
                // this handler. Breaking here ends the thread without retrying and without posting
                // a second error.
                if (e instanceof FileNotFoundException) {
                    // downloadContent has already handled and reported it.
                    break;
                }
                needRetry = true;
            } catch (Exception e) {
                LogUtil.e(TAG, "Thread " + mThreadId + " unexpected exception: " + e.getMessage());
                needRetry = true;
            } finally {
                // Each attempt disconnects before the next one opens a fresh connection with an
                // updated Range.
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Thread " + mThreadId + " failed to disconnect: " + e.getMessage());
                    }
                }
            }

            // No retry when a stop was requested during the attempt or the range completed.
            if (needRetry && !mIsStop.get() && !mIsComplete.get()) {
                mRetryCount++;
                if (mRetryCount <= MAX_RETRY_COUNT) {
                    // Delay grows with each retry: retry 1 waits 2000 ms and retry 3 waits 6000
                    // ms.
                    long delay = RETRY_DELAY_BASE * mRetryCount;
                    LogUtil.e(TAG, "Thread " + mThreadId + " will retry after " + delay + "ms (retry " + mRetryCount + "/" + MAX_RETRY_COUNT + ")");
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, "Thread " + mThreadId + " retry sleep interrupted");
                        // Sleep clears the interrupt flag, so it is set again for code that checks
                        // it later. The thread then ends without reporting an error.
                        Thread.currentThread().interrupt();
                        break;
                    }
                } else {
                    LogUtil.e(TAG, "Thread " + mThreadId + " max retry count reached, download failed");
                    // Reached on the sixth failed attempt, when mRetryCount becomes 6.
                    notifyError("下载失败，已达最大重试次数");
                    break;
                }
            } else {
                // 无需重试时结束本线程
                break;
            }
        }

        LogUtil.e(TAG, "Thread " + mThreadId + " finished, complete: " + mIsComplete.get() +
                ", stopped: " + mIsStop.get() + ", retry count: " + mRetryCount);
    }

    /**
     * 下载内容到文件
     */
    private void downloadContent(HttpURLConnection conn) throws IOException {
        // 确保文件所在目录存在
        if (!ensureParentDirectory()) {
            // ensureParentDirectory has already posted its own error. This plain IOException
            // reaches run(), which counts the attempt as failed and retries.
            throw new IOException("无法创建下载目录");
        }
        
        // Android 9下仅记录日志
        if (Build.VERSION.SDK_INT == 28) { // Android 9
            LogUtil.e(TAG, "Thread " + mThreadId + " applying Android 9 specific optimizations");
        }
        
        // Mode rwd writes every content change to storage synchronously, so the bytes counted in
        // progress are on disk. Several threads may open the same file, and each seeks to its own
        // range start.
        try (InputStream input = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
             RandomAccessFile raf = new RandomAccessFile(mFile, "rwd")) {

            long actualWritePosition = mStartIndex + mCurrentProgress;
            // Seeking beyond the current end of file is allowed; the next write extends the file
            // to that position.
            raf.seek(actualWritePosition);
            // A 200 ignores Range and starts at byte 0 of the file.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // For example, start=5000 with 200 bytes done discards the first 5200 bytes of a
                // 200 body, so the data lines up with the seek position.
                long toSkip = actualWritePosition;
                while (toSkip > 0) {
                    long skipped = input.skip(toSkip);
                    // skip may return 0 at the end of the stream, and without this check the loop
                    // would never end.
                    if (skipped <= 0) {
                        throw new IOException("body ended before offset " + actualWritePosition);
                    }
                    toSkip -= skipped;
                }
            }

            LogUtil.e(TAG, "Thread " + mThreadId + " seek to position: " + actualWritePosition);

            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            long totalBytesRead = 0;
            // While reading, progress is persisted about once every two seconds instead of after
            // every chunk.
            long lastSaveTime = System.currentTimeMillis();
            long speedStartTime = System.currentTimeMillis();
            long speedStartBytes = 0;

            // 记录进度保存频率
            final long saveProgressInterval = 2000; // 2秒保存一次进度
            final long speedCheckInterval = 3000; // 3秒检查一次速度

            // Stop is checked before each read, so it takes effect after the current buffer, or
            // after a blocked read returns or times out.
            while (!mIsStop.get() && (len = input.read(buffer)) != -1) {
                raf.write(buffer, 0, len);

                // 更新当前进度
                mCurrentProgress += len;
                // Keeps the atomic copy in step so that getCurrentProgress, called from other
                // threads, sees the same count.
                mDownloadedBytes.addAndGet(len);
                totalBytesRead += len;
                speedStartBytes += len;

                long currentTime = System.currentTimeMillis();

                // 定期保存进度
                if (currentTime - lastSaveTime >= saveProgressInterval) {
                    saveProgress();
                    lastSaveTime = currentTime;
                }

                // 定期检查下载速度
                if (currentTime - speedStartTime >= speedCheckInterval) {
                    // Throughput in KiB/s over the last window. For example, 3 MiB in 3000 ms
                    // gives 1024.0.
                    double speed = speedStartBytes / 1024.0 / ((currentTime - speedStartTime) / 1000.0);
                    speedStartTime = currentTime;
                    speedStartBytes = 0;
                }
            }

            // 下载结束，最后保存一次进度
            saveProgress();

            // Runs after a stop or a short body as well. The progress saved just before lets a
            // restart resume from the last written byte, and this call decides between complete,
            // stopped and incomplete.
            checkDownloadStatus();

            LogUtil.e(TAG, "Thread " + mThreadId + " downloaded total: " + totalBytesRead + " bytes in this session");

        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "Thread " + mThreadId + " file not found: " + e.getMessage());
            handleFileNotFoundException(e);
            // Rethrown so that run() ends its loop without a retry.
            throw e;
        } catch (SocketException e) {
            LogUtil.e(TAG, "Thread " + mThreadId + " socket exception during download: " + e.getMessage());
            throw e;
        } catch (IOException e) {
            LogUtil.e(TAG, "Thread " + mThreadId + " IO exception during download: " + e.getMessage());
            throw e;
        }
    }

    /**
     * 确保父目录存在
     */
    private boolean ensureParentDirectory() {
        // A path with no parent directory needs nothing created.
        File parentDir = mFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            boolean created = parentDir.mkdirs();
            // mkdirs also returns false when another download thread created the directory first,
            // so isDirectory decides whether this is a real failure.
            if (!created && !parentDir.isDirectory()) {
                LogUtil.e(TAG, "Thread " + mThreadId + " failed to create parent directory: " + parentDir.getAbsolutePath());
                notifyError("无法创建下载目录");
                return false;
            }
        }
        return true;
    }

    /**
     * 检查下载状态
     */
    private void checkDownloadStatus() {
        // Range ends are inclusive: start=0 and end=999 need 1000 bytes.
        long requiredBytes = mEndIndex - mStartIndex + 1;
        // A stop takes precedence: a stopped thread is never marked complete, even when it has
        // enough bytes.
        if (!mIsStop.get() && mCurrentProgress >= requiredBytes) {
            mIsComplete.set(true);
            mRetryCount = 0; // 下载成功后重置重试计数
            LogUtil.e(TAG, "Thread " + mThreadId + " download completed successfully. Downloaded: " + mCurrentProgress + " bytes");
        } else if (mIsStop.get()) {
            LogUtil.e(TAG, "Thread " + mThreadId + " download stopped. Progress: " + mCurrentProgress + " / " + requiredBytes);
        } else {
            LogUtil.e(TAG, "Thread " + mThreadId + " download incomplete: " + mCurrentProgress + " / " + requiredBytes);
        }
    }

    /**
     * 处理FileNotFoundException
     */
    private void handleFileNotFoundException(Exception e) {
        // Only API level 28 gets the recovery steps below. Every other level goes straight to the
        // generic error at the end.
        if (Build.VERSION.SDK_INT == 28) { // Android 9
            LogUtil.e(TAG, "Thread " + mThreadId + " handling FileNotFoundException on Android 9");
            
            // 尝试重新创建文件
            if (mFile != null && !mFile.exists()) {
                try {
                    // createNewFile returns false when the file appeared in the meantime. In that
                    // case the code falls through to the permission check.
                    boolean created = mFile.createNewFile();
                    if (created) {
                        LogUtil.e(TAG, "Thread " + mThreadId + " successfully created file: " + mFile.getAbsolutePath());
                        // 设置文件权限
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                            try {
                                mFile.setReadable(true, false);
                                mFile.setWritable(true, false);
                                LogUtil.e(TAG, "Thread " + mThreadId + " set file permissions successfully");
                            } catch (Exception permEx) {
                                LogUtil.e(TAG, "Thread " + mThreadId + " failed to set file permissions: " + permEx.getMessage());
                            }
                        }
                        // The message asks the user to retry, because run() stops this thread
                        // after a FileNotFoundException.
                        notifyError("文件已创建，请重试下载");
                        return;
                    }
                } catch (IOException ioEx) {
                    LogUtil.e(TAG, "Thread " + mThreadId + " failed to create file: " + ioEx.getMessage());
                }
            }
            
            // 检查文件权限
            if (mFile != null && mFile.exists() && !mFile.canWrite()) {
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        mFile.setWritable(true, false);
                        LogUtil.e(TAG, "Thread " + mThreadId + " updated file permissions");
                        notifyError("文件权限已更新，请重试下载");
                        return;
                    }
                } catch (Exception permEx) {
                    LogUtil.e(TAG, "Thread " + mThreadId + " failed to update file permissions: " + permEx.getMessage());
                }
            }
        }
        
        // Every path that did not return earlier ends here, including all API levels other than
        // 28.
        notifyError("无法访问下载文件: " + e.getMessage());
    }

    /**
     * 保存当前下载进度
     */
    private void saveProgress() {
        try {
            // Progress is stored in DownUtils keyed by thread id and URL. A failure here is only
            // logged, so it never interrupts the download.
            DownUtils.getInstance().saveProgress(mContext, mThreadId, mUrlPath, mCurrentProgress);
        } catch (Exception e) {
            LogUtil.e(TAG, "Thread " + mThreadId + " failed to save progress: " + e.getMessage());
        }
    }

    /**
     * 通知错误
     */
    private void notifyError(final String errorMessage) {
        // Posted to the main looper so the callback runs on the UI thread whichever thread failed.
        // The null check happens when the runnable is delivered.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDownCallback != null) {
                    mDownCallback.onError(errorMessage);
                }
            }
        });
    }

    /**
     * 停止下载
     *
     * @param value true表示停止下载
     */
    public void setStop(boolean value) {
        // Only sets the flag, which the thread notices at its next check. Setting it back to false
        // does not restart a run that has already ended.
        mIsStop.set(value);
        if (value) {
            LogUtil.e(TAG, "Thread " + mThreadId + " stopping download");
        }
    }

    public long getCurrentProgress() {
        // Returns the atomic copy because other threads call this. The value includes
        // savedProgress, so it counts bytes of the whole range, not just this session.
        return mDownloadedBytes.get();
    }

    public long getStartIndex() {
        return mStartIndex;
    }

    public long getEndIndex() {
        return mEndIndex;
    }

    public boolean isComplete() {
        return mIsComplete.get();
    }
}
