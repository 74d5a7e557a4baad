package com.obmelor.fswy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wrapper for Tencent COS (object storage) transfers. No COS SDK is in this build, so transfers go
 * to a plain local stand-in store: each bucket is a folder under the app's files folder
 * (files/cos/&lt;bucket&gt;/&lt;cosPath&gt;). The signing key is computed as COS does (HMAC-SHA1 of
 * the key time with the secret key).
 */
public class CosImageManager {
    private static final String TAG = "wlxq";
    /** Lifetime of a signing key, in seconds. */
    private static final long SIGN_KEY_SECONDS = 3600;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Cancel flag per bucket for the transfers running now. */
    private final Map<String, AtomicBoolean> cancelFlags = new ConcurrentHashMap<String, AtomicBoolean>();

    private String appId;
    private String region;
    private String secretId;
    private String secretKey;

    public CosImageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initUpload(String appid, String region, String secretId, String secretKey) {
        this.appId = appid;
        this.region = region;
        this.secretId = secretId;
        this.secretKey = secretKey;
        Log.d(TAG, "CosImageManager initUpload appid[" + appid + "] region[" + region + "]");
    }

    /**
     * Copies bucket/cosPath to localPath in the background.
     */
    public void download(final String bucket, final String cosPath, final String localPath) {
        final AtomicBoolean cancel = flagFor(bucket);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(objectFile(bucket, cosPath), new File(localPath), cancel);
                    Log.d(TAG, "cos download done " + bucket + "/" + cosPath + " -> " + localPath);
                } catch (IOException e) {
                    Log.e(TAG, "cos download failed " + bucket + "/" + cosPath + ": " + e.getMessage());
                }
            }
        });
    }

    /**
     * Stores localPath as bucket/cosPath and returns the object's location ("&lt;bucket&gt;/&lt;cosPath&gt;"),
     * or "" when the upload failed or was cancelled.
     */
    public String UploadFile(String bucket, String cosPath, String localPath) {
        if (TextUtils.isEmpty(secretId) || TextUtils.isEmpty(secretKey)) {
            Log.e(TAG, "cos upload before initUpload");
            return "";
        }
        try {
            copy(new File(localPath), objectFile(bucket, cosPath), flagFor(bucket));
            return bucket + "/" + trimSlash(cosPath);
        } catch (IOException e) {
            Log.e(TAG, "cos upload failed " + localPath + ": " + e.getMessage());
            return "";
        }
    }

    /**
     * Stops the transfers of this bucket that are running now; later transfers run normally.
     */
    public void cancelTransfer(String bucket) {
        AtomicBoolean flag = cancelFlags.remove(bucket);
        if (flag != null) {
            flag.set(true);
        }
    }

    /**
     * "&lt;keyTime&gt;;&lt;signKey&gt;" where keyTime is "start;end" in epoch seconds and signKey is the hex
     * HMAC-SHA1 of keyTime with the secret key; "" before initUpload.
     */
    public String getSignKey() {
        if (TextUtils.isEmpty(secretKey)) {
            return "";
        }
        long now = System.currentTimeMillis() / 1000;
        String keyTime = now + ";" + (now + SIGN_KEY_SECONDS);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            byte[] raw = mac.doFinal(keyTime.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : raw) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return keyTime + ";" + sb;
        } catch (Exception e) {
            Log.e(TAG, "getSignKey failed: " + e.getMessage());
            return "";
        }
    }

    private synchronized AtomicBoolean flagFor(String bucket) {
        AtomicBoolean flag = cancelFlags.get(bucket);
        if (flag == null) {
            flag = new AtomicBoolean(false);
            cancelFlags.put(bucket, flag);
        }
        return flag;
    }

    private File objectFile(String bucket, String cosPath) {
        return new File(new File(new File(context.getFilesDir(), "cos"), bucket), trimSlash(cosPath));
    }

    private static String trimSlash(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private static void copy(File from, File to, AtomicBoolean cancel) throws IOException {
        if (!from.isFile()) {
            throw new IOException("no such file: " + from);
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File part = new File(to.getPath() + ".part");
        InputStream in = new FileInputStream(from);
        OutputStream out;
        try {
            out = new FileOutputStream(part);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (cancel.get()) {
                    throw new IOException("cancelled");
                }
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            out.close();
            part.delete();
            throw e;
        } finally {
            in.close();
            out.close();
        }
        if (cancel.get()) {
            part.delete();
            throw new IOException("cancelled");
        }
        if ((to.exists() && !to.delete()) || !part.renameTo(to)) {
            part.delete();
            throw new IOException("cannot write " + to);
        }
    }
}
