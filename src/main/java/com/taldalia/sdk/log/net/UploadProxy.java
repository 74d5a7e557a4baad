/*
 * Uploads one collected log file to the TaldaLia server on a background thread. UploadTask checks
 * the file and base URL, writes a multipart body with the pack_info field and then the file, and
 * reads the answer. Every outcome is reduced to a code string and a message, which onPostExecute
 * hands to the listener as an int code.
 */
package com.taldalia.sdk.log.net;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.LogUtils;
import com.taldalia.sdk.log.listener.ResultListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends collected log files to the TaldaLia server (base URL TALDALIA_SERVER_URL of the channel
 * config) as a multipart POST to /log/upload with the file and the pack info JSON. The server
 * answers {"code":0,"msg":".."} on success.
 */
public class UploadProxy {
    private static final String TAG = String.format("TaldaLia_%s", "UploadProxy");
    private static final String UPLOAD_PATH = "/log/upload";
    /**
     * Used for both connect and read, so a slow server can hold the task up to 30 s for each.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Takes the file path as its one argument; the listener gets (0, msg) on success or (1, reason)
     * on the UI thread.
     */
    public static class UploadTask extends AsyncTask<String, Void, String[]> {
        private final ResultListener listener;

        public UploadTask(ResultListener listener) {
            this.listener = listener;
        }

        @Override
        protected String[] doInBackground(String... params) {
            // A missing argument becomes null and fails the file check below, just like an empty
            // path.
            String path = params.length > 0 ? params[0] : null;
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                return new String[]{"1", "日志文件不存在: " + path};
            }
            String baseUrl = TaldaLiaSDK.getInstance().getServerUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                return new String[]{"1", "日志上传地址未配置"};
            }
            String url = (baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl) + UPLOAD_PATH;
            HttpURLConnection conn = null;
            try {
                File file = new File(path);
                String boundary = "----TaldaLiaLog" + System.currentTimeMillis();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                // The pack info field goes first, then the file part, which carries the file's own
                // name as filename; the closing boundary with its trailing -- ends the body.
                writeField(out, boundary, "pack_info", LogUtils.getInstance().getPackInfoJson());
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                out.close();

                int status = conn.getResponseCode();
                // Status 400 and up is read from the error stream, which may be null, leaving the
                // body empty; here the body is only logged.
                InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                String text = body == null ? "" : readAll(body);
                Log.d(TAG, "upload answer " + status + " " + text);
                // Any status other than 200, including other 2xx codes, is a failure before the
                // body is parsed.
                if (status != HttpURLConnection.HTTP_OK) {
                    return new String[]{"1", "日志上传失败: http " + status};
                }
                // A body that is not JSON throws and ends in the catch below as a failure with the
                // parser's message.
                JSONObject json = new JSONObject(text);
                String msg = json.optString("msg");
                // A missing code counts as -1, so only an explicit 0 is success; an empty msg then
                // falls back to the default success text.
                if (json.optInt("code", -1) == 0) {
                    return new String[]{"0", TextUtils.isEmpty(msg) ? "日志上传成功" : msg};
                }
                return new String[]{"1", "日志上传失败: " + msg};
            } catch (Exception e) {
                return new String[]{"1", "日志上传失败: " + e.getMessage()};
            } finally {
                if (conn != null) {
                    // Disconnect runs on every path once the connection exists.
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (listener != null) {
                // doInBackground only ever returns "0" or "1" here, so the parse holds; data is
                // always null.
                listener.onResult(Integer.parseInt(result[0]), result[1], null);
            }
        }

        private static void writeField(DataOutputStream out, String boundary, String name, String value) throws java.io.IOException {
            // The value is written raw after the headers; a null value would be sent as the text
            // null.
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + name + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                    + value + "\r\n").getBytes(StandardCharsets.UTF_8));
        }

        private static String readAll(InputStream in) throws java.io.IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The answer is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }
}
