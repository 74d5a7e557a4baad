/*
 * Sends report traffic over HTTP or HTTPS on a shared fixed thread pool and builds the request
 * data for it. GET requests run as pool tasks that choose plain HTTP or HTTPS by the URL prefix
 * and append parameters through paramsGet. Each task reads the whole body and passes it, with the
 * status and an error text, to the listener's handleResponse, and failures map to negative codes
 * through callbackError. Report POSTs go through reportGatherDataByFullUrl, which hands an
 * HttpUtilPostTask to the same pool, and that task calls back into buildSignedParams for the
 * encrypted body and its signature. Helpers also build url-encoded strings and turn JSON text into
 * a sorted map.
 */
package com.cs.report.center;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    public static final String TAG = "TrackingRP";
    // 线程池大小
    public static int POOL_SIZE = 8;
    // 初始化线程池
    public static ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
    /**
     * Lazily created by getInstance; volatile so that a thread seeing a non-null value also sees
     * the fully built object under double-checked locking.
     */
    public volatile static HttpUtil instance;

    public static HttpUtil getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    instance = new HttpUtil();
                }
            }
        }
        return instance;
    }

    public HttpUtil() {
        super();
    }


    /**
     * GET 方式发送网络请求
     *
     * @param url      网络地址请求 /以 http:// 打头的按 HTTP 请求，其余一律认为是 HTTPS 请求
     * @param params   参数以类似get的方式拼接在 URL 最后面
     * @param listener 回调接口
     * @see #getConnectTimeout()
     */
    public static void sendGetRequest(final String url, final Map<String, Object> params, final HttpCallbackListener listener) {
        // The Thread object serves only as a Runnable here; the pool runs its run() on a pool
        // thread, so the caller returns at once and the listener is called from that pool thread.
        executor.submit(new Thread(new Runnable() {
            @Override
            public void run() {
                if (url.startsWith("http://")) {
                    HttpURLConnection httpCoon = null;
                    try {
                        // With no parameters the URL is used as is; otherwise paramsGet adds a
                        // single data query parameter.
                        URL httpurl = new URL(paramsGet(params, url));
                        httpCoon = (HttpURLConnection) httpurl.openConnection();
                        httpCoon.setRequestMethod("GET");

                        // 设置连接超时时间
                        httpCoon.setConnectTimeout(getConnectTimeout());
                        // Reads may stall for up to 10 s, while connecting may take up to the 20 s
                        // from getConnectTimeout.
                        httpCoon.setReadTimeout(10000);

                        httpCoon.setDoInput(true);
                        httpCoon.setDoOutput(false);

                        // For status 400 and above getInputStream throws IOException, so such
                        // responses reach the listener as -1002 rather than with their body.
                        int receMsg = httpCoon.getResponseCode();
                        InputStream in = httpCoon.getInputStream();
                        BufferedInputStream istr = new BufferedInputStream(in);
                        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        // Copies the body in 1 KB chunks until end of stream; toString then
                        // decodes the bytes with the platform default charset.
                        while ((len = istr.read(buffer)) != -1) {
                            outSteam.write(buffer, 0, len);
                        }
                        istr.close();
                        in.close();
                        String result = outSteam.toString();
                        listener.handleResponse(result, receMsg, "");

                    } catch (SocketTimeoutException e) {
                        callbackError(listener, -1000, "SocketTimeoutException");
                    } catch (MalformedURLException e) {
                        callbackError(listener, -1001, "MalformedURLException");
                    } catch (IOException e) {
                        callbackError(listener, -1002, "IOException");
                    } finally {
                        // Disconnect runs on success and after every caught failure, releasing the
                        // connection.
                        if (httpCoon != null) {
                            httpCoon.disconnect();
                        }
                    }
                } else {
                    HttpsURLConnection httpCoon = null;

                    try {
                        SSLContext sc = SSLContext.getInstance("TLS");
                        // 使用系统默认的证书校验
                        sc.init(null, null, null);

                        URL httpurl = new URL(paramsGet(params, url));
                        httpCoon = (HttpsURLConnection) httpurl.openConnection();
                        httpCoon.setRequestMethod("GET");

                        // 设置连接超时时间
                        httpCoon.setConnectTimeout(getConnectTimeout());
                        httpCoon.setReadTimeout(10000);

                        // Applies the TLS context built above; it has to be set before
                        // getResponseCode opens the connection.
                        httpCoon.setSSLSocketFactory(sc.getSocketFactory());

                        int receMsg = httpCoon.getResponseCode();
                        InputStream in = httpCoon.getInputStream();
                        BufferedInputStream istr = new BufferedInputStream(in);
                        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        while ((len = istr.read(buffer)) != -1) {
                            outSteam.write(buffer, 0, len);
                        }
                        istr.close();
                        in.close();
                        String result = outSteam.toString();
                        listener.handleResponse(result, receMsg, "");

                    } catch (SocketTimeoutException e) {
                        callbackError(listener, -1000, "SocketTimeoutException");
                    } catch (MalformedURLException e) {
                        callbackError(listener, -1001, "MalformedURLException");
                    } catch (IOException e) {
                        callbackError(listener, -1002, "IOException");
                    } catch (NoSuchAlgorithmException e) {
                        callbackError(listener, -1003, "NoSuchAlgorithmException");
                    } catch (KeyManagementException e) {
                        callbackError(listener, -1004, "KeyManagementException");
                    } finally {
                        if (httpCoon != null) {
                            httpCoon.disconnect();
                        }
                    }
                }
            }
        }));
    }

    public static void sendPostRequestMulti(String url, List<String> params, HttpCallbackListener listener) {
    }

    /**
     * Joins entries as key=value pairs with URL-encoded values separated by &, e.g. {a="x y", b=1}
     * gives a=x+y&b=1 in the map's iteration order; null or empty params give null. The method is
     * synchronized on the class, so calls from pool threads take turns.
     */
    public static synchronized String paramsPost(Map<String, Object> params) {
        if (params != null && params.size() > 0) {
            StringBuilder bu = new StringBuilder();
            for (String key : params.keySet()) {
                try {

                    bu.append(key).append("=").append(URLEncoder.encode(params.get(key).toString(), "UTF-8")).append("&");

                } catch (UnsupportedEncodingException e) {
                    Log.d(TAG, e.getLocalizedMessage());
                }
            }
            // Drops the trailing & left by the last pair.
            bu.deleteCharAt(bu.length() - 1);
            return bu.toString();
        }
        return null;
    }

    /**
     * Returns null for an empty url, the url unchanged when there are no parameters, and otherwise
     * url?data=<encoded>, where the data value is the first element returned by map2json(params,
     * true, "").
     */
    public static synchronized String paramsGet(Map<String, Object> params, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        if (params.size() <= 0 && !TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data", map2json(params, true, "")[0]);

        StringBuilder bu = new StringBuilder(url);
        // A ? is always appended, so the url is expected to carry no query string yet.
        bu.append("?");

        Set<String> keys = map.keySet();
        for (String key : keys) {
            try {
                bu.append(key).append("=")
                        .append(URLEncoder.encode(map.get(key).toString(), "UTF-8")).append("&");

            } catch (UnsupportedEncodingException e) {
                Log.d(HttpUtil.TAG, e.getLocalizedMessage());
            }
        }
        bu.deleteCharAt(bu.length() - 1);
        return bu.toString();
    }

    /**
     * 密钥接口签名
     *
     * @return 2位数组：[0] 加密后的请求体，[1] 签名；signKey 为空时均为空串
     */
    public String[] buildSignedParams(boolean enCode, Map map, String signKey) {
        // Builds {common:{...}, report:{...}, table:"datacenter"}. Keys starting with common go
        // into common under their bracketed name and all other keys go into report, and that JSON
        // text is then signed and encrypted.
        JSONObject common = new JSONObject();
        JSONObject report = new JSONObject();
        JSONObject commonObject = new JSONObject();

        try {

            Iterator iterator = map.entrySet().iterator();
            Map.Entry<String, Object> entry;

            Map<String, String> sortedMap = new HashMap<String, String>();
            while (iterator.hasNext()) {
                entry = (Map.Entry<String, Object>) iterator.next();
                String key = entry.getKey();

                Object vk = entry.getValue();
                String value = "";
                // Values are stored as text: null becomes an empty string and any non-string its
                // string form, e.g. 5 becomes "5".
                if (vk == null) {
                    value = "";
                } else if (vk instanceof String) {
                    value = (String) vk;
                } else {
                    value = vk + "";
                }

                if (key.startsWith("common")) {
                    // Takes the text between the first [ and the last character, e.g. common[uid]
                    // gives start 7 and substring(7, 10) = uid; a key with no [ gets start 0 and
                    // just loses its last character.
                    int start = key.indexOf("[") + 1;
                    common.put(key.substring(start, key.length() - 1), value);
                } else {
                    sortedMap.put(key, TextUtils.isEmpty(value) ? "" :
                            URLEncoder.encode(value, "UTF-8"));
                    report.put(key, value);
                }
            }

            commonObject.put("common", common);
            if (ReportCenterManager.isLogcat) {
                Log.e("before DATABASERESEND", common.toString() + "," + report.toString());
            }
            commonObject.put("report", report);
            commonObject.put("table", "datacenter");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        String sign = "";
        // The signature is TrackingUtil's hmacMd5 over the same JSON text that gets encrypted,
        // keyed by signKey; with an empty key both array entries stay empty.
        if (!TextUtils.isEmpty(signKey)) {
            sign = TrackingUtil.getInstance().hmacMd5(commonObject.toString(), signKey);
        }

        /**使用JSON方式*/
        String jsonRqSend = "";
        try {
            if (!TextUtils.isEmpty(signKey)) {
                // enCode is passed straight to CSAes.encryptWithMode, and the post task sets it
                // when the URL contains test; any failure reaches the caller as a
                // RuntimeException.
                jsonRqSend = CSAes.getInstance().encryptWithMode(enCode, commonObject.toString());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        String[] jsonRq = {jsonRqSend, sign};
        return jsonRq;
    }

    /**
     * Connect timeout in milliseconds (20 000), shared by GET and POST; reads use a fixed 10 000.
     */
    public static int getConnectTimeout() {
        return 1000 * 20;
    }

    public static TrustManager trustAllManager = new X509TrustManager() {

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] arg0, String arg1) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };

    /**
     * A null listener drops the error; otherwise the body is empty and the code is one of the
     * negative values -1000 to -1004 used above.
     */
    public static void callbackError(HttpCallbackListener listener, int errorCode, String errormsg) {
        if (listener != null) {
            listener.handleResponse("", errorCode, errormsg);
        }
    }

    /**
     * Copies the top-level entries of a JSON object into a TreeMap, so keys come back sorted, and
     * nested objects and arrays stay as org.json values. Invalid JSON fails in the constructor, is
     * printed, and yields an empty map.
     */
    public static Map<String, Object> jsonToMap(String jsonStr) {
        Map<String, Object> _result = new TreeMap<String, Object>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<?> it = json.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                _result.put(key, json.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _result;
    }

    public static String[] map2json(Map<String, Object> dataMap, boolean needEncode, String rsaKey) {

        JSONObject common = new JSONObject();
        JSONObject common_ex = new JSONObject();
        JSONObject commonObject = new JSONObject();

        return new String[]{"", ""};
    }

    /**
     * Posts map to url as the signed, encrypted report body (see HttpUtilPostTask) on the pool;
     * secret is the report key used for the signature.
     */
    public void reportGatherDataByFullUrl(String url, Map map, String secret, HttpCallbackListener listener) {
        // Passes this instance so that the task signs and encrypts through buildSignedParams; the
        // method returns before the request is made.
        executor.submit(new HttpUtilPostTask(this, url, map, secret, listener));
    }

}
