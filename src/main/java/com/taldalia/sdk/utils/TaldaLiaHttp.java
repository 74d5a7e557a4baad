/*
 * Sends a form POST on a new thread for each call and reports back through deliver, which posts
 * every result to the main looper. The URL is the base plus the path, with one trailing slash of
 * the base dropped. The body comes from URLSortAndEncode, and from status 400 up the answer is
 * read from the error stream. A call succeeds only with status 200 and JSON code 0; any failure
 * reaches the listener exactly once.
 */
package com.taldalia.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.extension.plugin.utils.URLSortAndEncode;
import com.taldalia.sdk.log.TaldaLiaLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form POST to the TaldaLia server. The answer is {"code":0,"msg":"..","data":..}: code 0 goes to
 * onSuccessResult(0, data as text), any other code to onFailResult(code, msg). Network and parse
 * errors give onFailResult(-1, reason). Results are delivered on the main thread.
 */
public class TaldaLiaHttp {

    /**
     * Applies to both connecting and each read, so each of those steps may wait up to 15 seconds
     * before failing.
     */
    private static final int TIMEOUT_MS = 15000;

    public static void post(final String baseUrl, final String path, final Map<String, String> params, final ResultListener listener) {
        if (TextUtils.isEmpty(baseUrl)) {
            // A missing base URL fails at once, with no thread started, but still through the
            // main-thread handler.
            deliver(listener, false, -1, "TaldaLia server url is not configured");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A base of "host/" and a path of "/login" give "host/login"; the path is expected
                // to start with a slash.
                String url = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) + path : baseUrl + path;
                HttpURLConnection conn = null;
                try {
                    String body = URLSortAndEncode.sortAndEncode(params);
                    TaldaLiaLog.d("http post " + url + " " + body);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    int status = conn.getResponseCode();
                    // getInputStream throws for error statuses, so the error stream is used from
                    // 400 up; it can be null, which is read as empty text.
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    String text = in == null ? "" : readAll(in);
                    TaldaLiaLog.d("http answer " + url + " " + status + " " + text);
                    // Any status other than 200, such as 204 or 302, fails with code -1; the body
                    // read above only goes to the log.
                    if (status != HttpURLConnection.HTTP_OK) {
                        deliver(listener, false, -1, "http " + status);
                        return;
                    }
                    JSONObject json = new JSONObject(text);
                    // A missing code becomes -1, so an answer without a code counts as a failure.
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        Object data = json.opt("data");
                        // Absent or JSON-null data is passed on as ""; an object or array is
                        // passed on as its JSON text.
                        deliver(listener, true, 0, data == null || data == JSONObject.NULL ? "" : data.toString());
                    } else {
                        deliver(listener, false, code, json.optString("msg"));
                    }
                } catch (Exception e) {
                    TaldaLiaLog.e("http post " + url + " failed: " + e);
                    // String.valueOf turns a null exception message into the text "null", not a
                    // null string.
                    deliver(listener, false, -1, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A null listener drops the result. Otherwise a new Handler on the main looper posts it, so
     * callbacks never run on the network thread.
     */
    private static void deliver(final ResultListener listener, final boolean ok, final int code, final String msg) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccessResult(code, msg);
                } else {
                    listener.onFailResult(code, msg);
                }
            }
        });
    }
}
