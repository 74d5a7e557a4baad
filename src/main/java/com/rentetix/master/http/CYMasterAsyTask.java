/*
 * doPost hands each request to a shared cached thread pool, where post makes a blocking
 * HttpURLConnection call, then posts the outcome to a Handler on the main looper. The map overload
 * only encodes the parameters with CSHttpUtil.prepareParam first. Any exception in post, a non-2xx
 * status included, becomes a null result, which the callback sees as onCancel; the exception text
 * is only logged.
 */
package com.rentetix.master.http;

import android.os.Handler;
import android.os.Looper;

import com.rentetix.master.callback.CYMasterHttpCallBack;
import com.rentetix.master.utils.CSHttpUtil;
import com.rentetix.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POST off the main thread; the answer is delivered on the main thread: the body for an HTTP
 * 2xx answer, onCancel for anything else (no network, error status, bad address).
 */
public class CYMasterAsyTask {

    /**
     * Applied to both connecting and reading, so each phase can stall for about 15 s before the
     * call fails.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Shared by all instances; a cached pool makes threads as needed and reuses idle ones, so
     * concurrent posts do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper whatever thread calls doPost, so callbacks may touch the UI.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static CYMasterAsyTask newInstance() {
        return new CYMasterAsyTask();
    }

    public void doPost(String url, Map<String, Object> params, CYMasterHttpCallBack callBack) {
        doPost(url, CSHttpUtil.prepareParam(params), callBack);
    }

    /** Posts an already encoded form body. */
    void doPost(final String url, final String body, final CYMasterHttpCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = post(url, body);
                } catch (Exception e) {
                    LogUtil.e("post " + url + " failed: " + e);
                }
                final String result = response;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request still runs and its result is
                        // dropped.
                        if (callBack == null) {
                            return;
                        }
                        if (result == null) {
                            callBack.onCancel();
                        } else {
                            callBack.onResponse(result);
                        }
                    }
                });
            }
        });
    }

    /** Blocking form POST; returns the body of a 2xx answer, else throws. */
    static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // A null body is sent as an empty form.
            byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // Fixed-length mode sends Content-Length up front and streams the body; the length
            // must match the bytes written, which holds since data is written whole.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.close();
            int code = conn.getResponseCode();
            // Error statuses such as 404 or 500 throw here, and doPost then reports onCancel.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            // Decoded as UTF-8 whatever charset the server's Content-Type names.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // In finally so the connection is released both on success and when any step throws.
            conn.disconnect();
        }
    }
}
