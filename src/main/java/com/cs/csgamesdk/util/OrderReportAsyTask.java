/*
 * Runs one HTTP request off the main thread and reports the outcome through OrderHttpCallBack on
 * the main thread. doPost starts the task with two arguments, which doInBackground sends as a JSON
 * POST of the map; doGET adds a third, which switches to a GET whose query string paramsGet builds
 * from the map. The background attempt stores either the UTF-8 body as its result or a message in
 * errorResult, and onPostExecute turns these into onResponse, onError or onCancel; a cancelled
 * task reports through onCancelled instead. Because AsyncTask runs an instance only once, each
 * request needs a fresh task, such as one from newInstance.
 */
package com.cs.csgamesdk.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReportAsyTask extends AsyncTask<Object, Void, String> {

    private static final String TAG = "OrderReportUtil";
    /**
     * Applies to connecting and to reading.
     */
    private static final int TIME_OUT = 15 * 1000;
    /**
     * retryCount starts at 0, so a value of 1 lets the loop in doInBackground make at most one
     * attempt.
     */
    private static final int MAX_RETRY_TIME = 1;
    private static final int BUFFER_SIZE = 8192;
    private static final String SERVLET_POST = "POST";
    /**
     * Counts attempts; only doInBackground changes it, so each new instance starts at 0.
     */
    private int retryCount;
    /**
     * Last failure message from a background attempt, read by onPostExecute when result is null.
     */
    private String errorResult;

    /**
     * Set by doPost or doGET and cleared once a callback has been delivered, so a task reports at
     * most once.
     */
    private OrderHttpCallBack callBack;

    public static OrderReportAsyTask newInstance() {
        return new OrderReportAsyTask();
    }


    public interface OrderHttpCallBack {
        void onResponse(String response);

        void onError(String errorResult);

        void onCancel();
    }

    /**
     * A null map becomes empty so JSONParams can call isEmpty on it; an empty map is sent as an
     * empty body. Calling this a second time on one task makes execute throw
     * IllegalStateException.
     */
    public void doPost(String url, Map<String, Object> paramMap, OrderHttpCallBack callBack) {
        this.callBack = callBack;
        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        execute(url, paramMap);
    }

    /**
     * The third argument only marks the request as GET: doInBackground checks how many arguments
     * there are, not their value.
     */
    public void doGET(String url, Map<String, Object> paramMap, OrderHttpCallBack callBack) {
        this.callBack = callBack;
        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        execute(url, paramMap, "GET");
    }


    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        int urlCode = 0;
        // The loop stops after a body is read, after an HTTP 200, or when retryCount reaches
        // MAX_RETRY_TIME; for example, the first pass runs with retryCount 0, which then becomes 1
        // and ends the loop.
        while (result == null && urlCode != 200 && retryCount < MAX_RETRY_TIME) {
            if (isCancelled()) {
                return null;
            }
            HttpURLConnection httpUrlConn = null;
            try {

                // Every attempt installs a new process-wide default CookieHandler that accepts all
                // cookies, replacing any earlier default.
                CookieManager cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cookieManager);
                URL url;
                // Two arguments (url, map) mean a POST to the plain url; three mean a GET with the
                // map in the query. For a GET with an empty map paramsGet returns null, so
                // creating the URL throws and a catch block records the message.
                if (params.length <= 2) {
                    url = new URL((String) params[0]);
                } else {
                    url = new URL(paramsGet((HashMap) params[1], (String) params[0]));
                }
                httpUrlConn = (HttpURLConnection) url
                        .openConnection();
                setCookie(httpUrlConn);
                httpUrlConn.setConnectTimeout(TIME_OUT);
                httpUrlConn.setReadTimeout(TIME_OUT);
                String urlParams;
                if (params.length <= 2) {
                    // doOutput has to be set before connect and getOutputStream, or the body
                    // cannot be written.
                    httpUrlConn.setDoOutput(true);
                    httpUrlConn.setUseCaches(false);
                    //附带参数
                    httpUrlConn.setRequestMethod(SERVLET_POST);
                    httpUrlConn.setInstanceFollowRedirects(true);
                    httpUrlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");//Headers的设置
                    httpUrlConn.setRequestProperty("Charset", "UTF-8");
                    httpUrlConn.connect();
                    // The body is the map as one JSON object, so {a=1} is sent as {"a":1} in
                    // UTF-8.
                    urlParams = JSONParams((HashMap) params[1]);
                    Log.e(TAG, "第" + retryCount + "次请求");
                    Log.e(TAG, "请求URL：" + url);
                    Log.e(TAG, "请求参数：" + urlParams);

                    //发送请求
                    DataOutputStream dos = new DataOutputStream(httpUrlConn.getOutputStream());
                    dos.write(urlParams.getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                } else {
                    //无参数
                    httpUrlConn.setUseCaches(false);
                    httpUrlConn.setRequestMethod("GET");
                    httpUrlConn.setRequestProperty("Charset", "UTF-8");
                    httpUrlConn.connect();
                    urlParams = prepareParam((HashMap) params[1]);
                }
                // getResponseCode completes the request; any code other than 200, such as 404,
                // leaves result null and sets errorResult instead.
                urlCode = httpUrlConn.getResponseCode();
                if (urlCode == HttpURLConnection.HTTP_OK) {
                    CookieStore cookieStore = cookieManager.getCookieStore();
                    responseUpdateCookieHttpURL(cookieStore, (String) params[0]);
                    byte[] data = readStream(httpUrlConn.getInputStream());
                    // The body is always decoded as UTF-8, whatever charset the response declares.
                    result = new String(data, "UTF-8");
                    Log.e(TAG, "请求成功，返回数据如下：" + result);
                } else {
                    LogUtil.e("请求失败:" + urlCode);
                    // The error is kept and reported once by onPostExecute on the main thread.
                    errorResult = "请求失败:" + urlCode + ";msg=" + httpUrlConn.getResponseMessage();
                }
            } catch (ProtocolException e) {
                // Each failure clears result and keeps only the exception message, which may
                // itself be null; onPostExecute then reports onCancel rather than onError.
                Log.e("chuangyueSDK", "JSMasterAsyTask-ProtocolException");
                result = null;
                errorResult = e.getMessage();
            } catch (IOException e) {

                Log.e("chuangyueSDK", "JSMasterAsyTask-IOException:" + e.toString());
                result = null;
                errorResult = e.getMessage();
            } catch (Exception e) {
                result = null;
                errorResult = e.getMessage();
                Log.e("chuangyueSDK", "JSMasterAsyTask-Exception" + e.toString());
            } finally {
                // disconnect runs on success and failure alike, releasing the connection before
                // the next attempt or the return.
                if (httpUrlConn != null) {
                    httpUrlConn.disconnect();
                }
            }
            retryCount++;
        }

        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callBack == null || isCancelled()) {
            return;
        }
        LogUtil.i("Execute：" + result);
        // Any body, even an empty string, counts as success; only a null result falls back to
        // errorResult.
        if (result != null) {
            callBack.onResponse(result);
        } else if (errorResult != null) {
            callBack.onError(errorResult);
        } else {
            // A null result without an error message is reported as onCancel.
            callBack.onCancel();
        }
        callBack = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callBack != null) {
            Log.e("chuangyueSDK", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * Joins the pairs as key=value with & between them and no encoding, in map iteration order:
     * {a=1, b=x} gives a=1&b=x, a null value is written as null, and an empty map gives an empty
     * string.
     */
    private static String prepareParam(Map<String, Object> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    /**
     * 从输入流中读取数据
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        // Reads 1024 bytes at a time until read returns -1, then closes the stream; the whole body
        // is held in memory.
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        inputStream.close();
        bos.close();
        return data;
    }


    private void setCookie(HttpURLConnection httpUrlConn) {


    }

    private void responseUpdateCookieHttpURL(CookieStore cookieStore, String urlpath) {
        cookieStore.getCookies();
    }

    /**
     * Returns null for a null or empty map or an empty url. For example, "/p" with {a=1, b=2}
     * gives "/p?a=1&b=2", with pairs in map order. Values use toString(), URL-encoded, so a null
     * value throws.
     */
    public static String paramsGet(Map<String, Object> params, String url) {
        if (params != null && params.size() > 0 && !TextUtils.isEmpty(url)) {
            StringBuilder buf = new StringBuilder(url);
            buf.append("?");
            String key;
            Iterator<String> iterators = params.keySet().iterator();

            while (iterators.hasNext()) {
                key = iterators.next();
                buf.append(key);
                buf.append("=");
                buf.append(Uri.encode(params.get(key).toString()));
                buf.append("&");
            }
            // Drops the & added after the last pair; the map is non-empty here, so there is always
            // one to remove.
            buf.deleteCharAt(buf.length() - 1);
            String str = buf.toString();
            Log.e(TAG, "URL=" + str);


            return str;
        }

        return null;
    }

    /**
     * paramMap must not be null, and an empty map gives an empty string rather than {}. A pair
     * that JSONObject.put rejects is printed and left out while the others are still sent, and a
     * null value leaves its key out under org.json rules.
     */
    public static String JSONParams(Map<String, Object> paramMap) {
        if (paramMap.isEmpty()) {
            return "";
        } else {
            JSONObject json = new JSONObject();
            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json.toString();
        }
    }

}
