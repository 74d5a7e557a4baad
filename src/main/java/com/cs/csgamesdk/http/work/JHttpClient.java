/*
 * Sends a form POST and delivers its result through a ProgressDataCallback. post runs onStart on
 * the main thread, copies the shared header map, and hands the request to a cached thread pool.
 * The worker writes the url-encoded params, reads the body from the input or error stream, and
 * converts a 2xx body into the requested type. Every outcome goes back to the main thread as
 * onFinish followed by exactly one of onSuccess or onFailure. A missing callback turns all
 * delivery into a no-op.
 */
package com.cs.csgamesdk.http.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.httplibrary.RequestParams;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small form-post client: the request runs on a background thread, the callback on the main
 * thread. Headers added with addHeader go with every later request.
 */
public class JHttpClient {

    /**
     * 30 seconds, applied to both connecting and reading. A request that hits either limit ends in
     * an exception and reaches onFailure.
     */
    private static final int TIME_OUT = 30 * 1000;
    /**
     * Shared by all requests and guarded by its own monitor. LinkedHashMap keeps the headers in
     * the order they were added.
     */
    private static final Map<String, String> HEADERS = new LinkedHashMap<>();
    /**
     * A cached pool starts new threads as needed, so concurrent posts do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so posted callbacks always run on the UI thread whatever thread
     * calls post.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * A later call with the same name replaces the earlier value. A null value is stored as an
     * empty string, so setRequestProperty never receives null.
     */
    public static void addHeader(String name, String value) {
        synchronized (HEADERS) {
            HEADERS.put(name, value == null ? "" : value);
        }
    }

    /**
     * Posts params as application/x-www-form-urlencoded to url. A 2xx body is handed to
     * onSuccess as a String (clazz String) or parsed from JSON into clazz.
     */
    public static <T> void post(Context context, final String url, final RequestParams params,
                                final Class<T> clazz, final ProgressDataCallback<T> callback) {
        // onStart runs before the worker is queued. Called from the main thread it shows the
        // progress at once; from any other thread it is posted.
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        // Snapshot taken under the lock, so a header added after this point does not affect the
        // request already in flight and the worker never iterates a map that is changing.
        final Map<String, String> headers;
        synchronized (HEADERS) {
            headers = new LinkedHashMap<>(HEADERS);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // code stays 0 when the connection fails before any status arrives; that 0 is what
                // onFailure receives.
                int code = 0;
                Header[] responseHeaders = new Header[0];
                String body;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIME_OUT);
                    connection.setReadTimeout(TIME_OUT);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    // Set before the custom headers, so an added Content-Type header replaces this
                    // one.
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        connection.setRequestProperty(h.getKey(), h.getValue());
                    }
                    OutputStream os = connection.getOutputStream();
                    try {
                        // A null params object sends an empty body instead of failing.
                        os.write((params == null ? "" : params.getParamString()).getBytes(StandardCharsets.UTF_8));
                    } finally {
                        os.close();
                    }
                    code = connection.getResponseCode();
                    responseHeaders = toHeaders(connection.getHeaderFields());
                    // From status 400 up the body comes from the error stream; it can be null, in
                    // which case the body becomes an empty string.
                    InputStream is = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    body = is == null ? "" : read(is);
                    connection.disconnect();
                } catch (Exception e) {
                    // Any exception, including a timeout or a read error after the status was
                    // known, ends here with the exception text as the message; in the latter case
                    // code is the real status.
                    deliverFailure(callback, code, e.toString());
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Redirect and error statuses both fail here with the raw body as the message. For
                // example a 302 with an empty body gives onFailure(302, "").
                if (code < 200 || code >= 300) {
                    deliverFailure(callback, code, body);
                    return;
                }
                final T result;
                try {
                    // Conversion runs on the worker thread, so large JSON parsing stays off the UI
                    // thread.
                    result = convert(body, clazz);
                } catch (Exception e) {
                    // A 2xx answer that cannot be parsed into clazz is reported as a failure
                    // carrying the real status code, not as a success.
                    deliverFailure(callback, code, "bad response: " + e);
                    return;
                }
                final int status = code;
                final Header[] finalHeaders = responseHeaders;
                if (callback != null) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // onFinish comes first so the progress dialog is dismissed before the
                            // success handler runs.
                            callback.onFinish();
                            callback.onSuccess(status, finalHeaders, result);
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(String body, Class<T> clazz) {
        // A null clazz or String.class hands back the raw body. Any other type goes through
        // fastjson, and a parse error propagates to the caller.
        if (clazz == null || clazz == String.class) {
            return (T) body;
        }
        return JSON.parseObject(body, clazz);
    }

    /**
     * Both the exception path and the status path end up here, so failure handling sees the same
     * onFinish, onFailure order.
     */
    private static void deliverFailure(final ProgressDataCallback<?> callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
                callback.onFailure(code, message);
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // Runs inline when already on the main thread to avoid a needless post; otherwise the work
        // is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private static String read(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies in 4 KB chunks until read returns -1, then decodes the whole body as UTF-8 in one
        // step, so multi-byte characters split across chunks stay intact.
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Header[] toHeaders(Map<String, List<String>> fields) {
        List<Header> list = new ArrayList<>();
        if (fields != null) {
            for (Map.Entry<String, List<String>> e : fields.entrySet()) {
                // HttpURLConnection lists the status line under a null key; skipping null keys and
                // null value lists leaves only real headers.
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                for (final String value : e.getValue()) {
                    // Each value of a multi-valued header becomes its own Header. For example
                    // Set-Cookie with two values gives two entries with the same name.
                    final String name = e.getKey();
                    list.add(new Header() {
                        @Override
                        public String getName() {
                            return name;
                        }

                        @Override
                        public String getValue() {
                            return value;
                        }
                    });
                }
            }
        }
        return list.toArray(new Header[0]);
    }
}
