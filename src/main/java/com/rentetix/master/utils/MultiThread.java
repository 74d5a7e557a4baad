/*
 * Downloads one byte range of a URL into a shared local file, so instances given different ranges
 * can fill the same file side by side. Each thread seeks to its start offset, then copies the
 * stream in 102400-byte chunks. After every chunk it records the absolute offset reached in
 * preferences. setFlag(false) or an interrupt stops the copy between chunks.
 */
package com.rentetix.master.utils;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MultiThread extends Thread{
    /**
     * start and end are inclusive byte offsets; sum counts bytes this thread has written so far.
     */
    private long start,end,sum;
    private String urlPath,filePath;
    private Activity activity;
    private int threadId;
    public MultiThread(Activity activity,int threadId,long start, long end, String urlPath, String filePath) {
        super();
        sum=0;
        this.start = start;
        this.end = end;
        this.urlPath = urlPath;
        this.filePath = filePath;
        this.threadId=threadId;
        this.activity=activity;
    }
    public long getSum() {
        return sum;
    }
    @Override
    public void run() {

        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            URL url = new URL(urlPath);
            URLConnection connection = url.openConnection();
            connection.setAllowUserInteraction(true);
            // HTTP ranges are inclusive, so start 0 and end 1023 request 1024 bytes.
            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            is = connection.getInputStream();
            // Stream of this thread's byte range


            byte[] buf = new byte[102400];
            int len;

            File file = new File(filePath);
            raf = new RandomAccessFile(file, "rw");
            // Seeking to start puts this thread's bytes at their own offsets in the shared file.
            raf.seek(start);
            len = is.read(buf);
            while (flag && len != -1&&!this.isInterrupted()) {
                sum = sum + len;
                raf.write(buf, 0, len);
                // Stores the absolute offset reached: with threadId 2 and start 1000, after 500
                // bytes the value 1500 is saved under key thread2.
                AppPreference.getInstance(activity).putLong("thread"+threadId,start+sum);
                len = is.read(buf);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * volatile so a setFlag call from another thread is seen by the copy loop at its next check.
     */
    private volatile boolean flag=true;

    public void setFlag(final boolean flag){
        this.flag=flag;
    }


}
