package com.sy.log.net;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Asynchronous HTTP for the log SDK. Every call runs on ThreadPoolManager; the callback gets the
 * body of a 2xx answer, or "status_message" / the exception text otherwise.
 */
public class HttpUtils {
    private static final int TIMEOUT = 15000;

    public interface OnRequestCallBack {
        void onSuccess(String response);

        void onError(String error);
    }

    /** Form-encoded POST. */
    public static void post(final String url, final Map<String, String> params, final OnRequestCallBack callBack) {
        final String body = encode(params);
        execute(url, "POST", body, "application/x-www-form-urlencoded; charset=UTF-8", callBack);
    }

    /** JSON POST. */
    public static void post(final String url, final String json, final OnRequestCallBack callBack) {
        execute(url, "POST", json == null ? "" : json, "application/json; charset=UTF-8", callBack);
    }

    /** GET with the parameters in the query. */
    public static void get(final String url, final Map<String, String> params, final OnRequestCallBack callBack) {
        String query = encode(params);
        String full = url;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(query)) {
            full = url + (url.contains("?") ? "&" : "?") + query;
        }
        execute(full, "GET", null, null, callBack);
    }

    private static void execute(final String url, final String method, final String body, final String contentType,
                                final OnRequestCallBack callBack) {
        ThreadPoolManager.getInstence().putExecutableTasks(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                    if (callBack != null) {
                        callBack.onError("no server address");
                    }
                    return;
                }
                try {
                    String text = request(url, method, body, contentType);
                    if (callBack != null) {
                        callBack.onSuccess(text);
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onError(String.valueOf(e));
                    }
                }
            }
        });
    }

    /**
     * Blocking request (body null: none sent); the body of a 2xx answer, else an exception. The
     * log, crash and risk SDKs all send through here.
     */
    public static String request(String url, String method, String body, String contentType) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoInput(true);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.flush();
                os.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException(code + "_" + conn.getResponseMessage());
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /** Blocking JSON POST. */
    public static String postJson(String url, String json) throws Exception {
        return request(url, "POST", json, "application/json; charset=UTF-8");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static String encode(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
