package com.android.internal;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Device registration with the risk server: POST JSON {params..., token} to
 * "<base>risk/init" and hand the answer to the AlgorithmHandler.
 */
public class ActionHandler implements Runnable {
    static final String PATH_INIT = "risk/init";
    static final String PATH_REPORT = "risk/report";

    private final String token;
    private final HashMap params;
    private final AlgorithmHandler handler;

    public ActionHandler(String token, HashMap params, AlgorithmHandler handler) {
        this.token = token;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        String base = AbstractManager.AbstractCore().AbstractBase;
        if (TextUtils.isEmpty(base)) {
            handler.AbstractData("no risk server configured");
            return;
        }
        try {
            JSONObject body = new JSONObject();
            if (params != null) {
                for (Object o : params.entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    body.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
            body.put("token", token == null ? "" : token);
            handler.AbstractBase(post(base + PATH_INIT, body.toString()));
        } catch (Exception e) {
            handler.AbstractData(String.valueOf(e));
        }
    }

    /** JSON POST; the body of a 2xx answer, else an exception. */
    static String post(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(json.getBytes(StandardCharsets.UTF_8));
            os.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
