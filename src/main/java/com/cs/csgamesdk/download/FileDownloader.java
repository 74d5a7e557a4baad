/*
 * Downloads one URL into saveDir. A probe GET reads the size and file name, and the progress
 * FileService saved for this URL decides between a resume and a fresh start. The file is split
 * into equal blocks, one per thread; each Part requests the rest of its block, writes at its
 * offset into the same file and adds its bytes to mProgress under that map's lock. The calling
 * thread polls every 500 ms, saving the per-thread counts and posting the total to the listener
 * until every thread ends. It then saves the state as stopped or complete, or rethrows a recorded
 * thread error. mExit and mError are volatile because exit(), the Parts and the caller share them
 * across threads.
 */
package com.cs.csgamesdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cs.csgamesdk.download.dao.FileService;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one URL into saveDir with several ranged threads. Progress is kept in FileService,
 * so a stopped download resumes where it stopped. download() blocks until the file is complete,
 * exit() is called, or a thread fails; progress reaches the listener on the main thread.
 */
public class FileDownloader {

    /**
     * Applied to both the connect and the read timeout, 30 seconds each.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static final int REPORT_INTERVAL_MS = 500;

    private final String mUrl;
    private final File mSaveDir;
    private final int mThreadCount;
    private final FileService mFileService;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read by every Part before each read, so exit() takes effect within one buffer.
     */
    private volatile boolean mExit = false;
    /**
     * Set by a failed Part; if several fail, the last one to write it is the one thrown.
     */
    private volatile Exception mError;
    /**
     * Thread index to bytes done in that thread's block, including bytes from an earlier run;
     * Parts write it and the caller copies it, both while holding its monitor.
     */
    private final Map<Integer, Integer> mProgress = new HashMap<>();

    public FileDownloader(Context context, String url, File saveDir, int threads) {
        this.mUrl = url;
        this.mSaveDir = saveDir;
        // A thread count below 1 becomes one thread.
        this.mThreadCount = Math.max(1, threads);
        this.mFileService = new FileService(context);
    }

    /** Stops the download; the part done so far is kept for a later resume. */
    public void exit() {
        mExit = true;
    }

    public void download(final DownloadProgressListener listener) throws Exception {
        // The probe only reads the status and headers; its body is never read.
        HttpURLConnection probe = open(mUrl);
        probe.setRequestMethod("GET");
        int code = probe.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            probe.disconnect();
            throw new IllegalStateException("HTTP " + code + " for " + mUrl);
        }
        final int fileSize = probe.getContentLength();
        String fileName = fileName(probe);
        probe.disconnect();
        // getContentLength gives -1 when the size is missing or too large for an int, so such
        // downloads are refused.
        if (fileSize <= 0) {
            throw new IllegalStateException("unknown file size for " + mUrl);
        }

        File file = new File(mSaveDir, fileName);
        String savedPath = mFileService.getSavePath(mUrl);
        int[] saved = mFileService.getDownloadLength(mUrl);
        Map<Integer, Integer> done = mFileService.getThreadProgress(mUrl);
        // Resume only when the saved path equals this target, the second value from
        // getDownloadLength equals the server's size, the file still exists, and there is one
        // saved entry per thread; any change, such as a different thread count, restarts from
        // zero.
        boolean resume = file.getAbsolutePath().equals(savedPath) && saved[1] == fileSize
                && file.exists() && done.size() == mThreadCount;
        if (!resume) {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // Pre-sizing the file lets every thread seek straight into its own block.
            raf.setLength(fileSize);
            raf.close();
            mFileService.start(mUrl, file.getAbsolutePath(), fileSize, mThreadCount);
            // Re-read so the per-thread values come from the records start just wrote.
            done = mFileService.getThreadProgress(mUrl);
        } else {
            mFileService.setState(mUrl, FileService.STATE_DOWNLOADING);
        }

        // Block size rounds up: a 10-byte file on 3 threads gives blocks of 4, so the ranges are
        // 0-3, 4-7 and 8-9.
        int block = (fileSize + mThreadCount - 1) / mThreadCount;
        Thread[] threads = new Thread[mThreadCount];
        for (int i = 0; i < mThreadCount; i++) {
            // Bytes saved for this block earlier; the range start moves past them.
            int already = done.containsKey(i) ? done.get(i) : 0;
            synchronized (mProgress) {
                mProgress.put(i, already);
            }
            int start = i * block + already;
            int end = Math.min((i + 1) * block, fileSize) - 1;
            // A finished block gets no thread, and neither does an empty one: a 2-byte file on 3
            // threads gives blocks of 1, so thread 2 has start 2 and end 1. Its slot stays null
            // and the polling loop skips it.
            if (start > end) {
                continue;
            }
            threads[i] = new Thread(new Part(i, file, start, end), "FileDownloader-" + i);
            threads[i].start();
        }

        // Liveness is checked before saving, so the pass that sees every thread finished still
        // saves and reports the final count.
        while (true) {
            boolean running = false;
            for (Thread t : threads) {
                if (t != null && t.isAlive()) {
                    running = true;
                }
            }
            int downloaded = saveProgress();
            // The reported count is capped at the file size.
            report(listener, fileSize, Math.min(downloaded, fileSize));
            if (!running) {
                break;
            }
            Thread.sleep(REPORT_INTERVAL_MS);
        }

        // One more save after every thread has ended records the final counts.
        int downloaded = saveProgress();
        if (mError != null) {
            mFileService.setState(mUrl, FileService.STATE_STOP);
            throw mError;
        }
        // After exit() with bytes missing, the state is set to stop and the method returns without
        // an exception; the saved counts allow a later resume.
        if (mExit && downloaded < fileSize) {
            mFileService.setState(mUrl, FileService.STATE_STOP);
            return;
        }
        // Also reached when exit() came only after every byte had been written.
        mFileService.setState(mUrl, FileService.STATE_COMPLETE);
    }

    /**
     * The map is copied under the lock, so FileService is written without holding it; returns the
     * total bytes.
     */
    private int saveProgress() {
        Map<Integer, Integer> copy;
        synchronized (mProgress) {
            copy = new HashMap<>(mProgress);
        }
        mFileService.update(mUrl, copy);
        int sum = 0;
        for (int v : copy.values()) {
            sum += v;
        }
        return sum;
    }

    private void report(final DownloadProgressListener listener, final int fileSize, final int downloaded) {
        if (listener == null) {
            return;
        }
        // Posted to the main looper, so the listener runs on the UI thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadSize(fileSize, downloaded);
            }
        });
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    /** File name from Content-Disposition, else the last path segment of the URL. */
    private String fileName(HttpURLConnection conn) {
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition != null) {
            // The search ignores case; the name is the text after "filename=" with quotes removed,
            // cut at the first semicolon. Example: attachment; filename="game.apk"; size=1 gives
            // game.apk.
            int i = disposition.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9).replace("\"", "").trim();
                int semi = name.indexOf(';');
                if (semi >= 0) {
                    name = name.substring(0, semi);
                }
                if (!TextUtils.isEmpty(name)) {
                    // getName keeps only the last path segment, so directory parts in the header
                    // are dropped.
                    return new File(name).getName();
                }
            }
        }
        // getURL gives the final URL after any redirects; its last path segment becomes the name.
        String path = conn.getURL().getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            // With no usable name, the URL's hash in hex plus ".apk" is used.
            name = Integer.toHexString(mUrl.hashCode()) + ".apk";
        }
        return name;
    }

    /** One ranged part of the file. */
    private class Part implements Runnable {
        private final int id;
        private final File file;
        private final int start;
        private final int end;

        Part(int id, File file, int start, int end) {
            this.id = id;
            this.file = file;
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            try {
                conn = open(mUrl);
                // HTTP byte ranges include both ends, which matches end being the last byte of the
                // block.
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                int code = conn.getResponseCode();
                // Only 206 is accepted: a 200 reply carries the whole file, which written at this
                // offset would corrupt the other blocks.
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IllegalStateException("range not served (HTTP " + code + ")");
                }
                InputStream is = conn.getInputStream();
                raf = new RandomAccessFile(file, "rw");
                raf.seek(start);
                byte[] buffer = new byte[8192];
                int len;
                while (!mExit && (len = is.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    synchronized (mProgress) {
                        // Counted after the write, so a saved count never runs ahead of what was
                        // written to the file.
                        mProgress.put(id, mProgress.get(id) + len);
                    }
                }
                is.close();
            } catch (Exception e) {
                // Recording the error does not stop the other threads; download() waits for all of
                // them before throwing.
                mError = e;
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
