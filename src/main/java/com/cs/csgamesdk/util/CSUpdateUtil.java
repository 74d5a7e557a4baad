/*
 * Asks the update server whether the game must be force-updated and reports the answer through a
 * caller callback. checkUpdate runs an AsyncTask. In the background it gathers device and game
 * fields with buildParams, form-encodes them with prepareParam and encodeValue, POSTs them, reads
 * the reply with readStream and parses the JSON. Back on the main thread it deletes an old
 * downloaded package and hands over the package URL. The static switchUpdateType carries the
 * server's browser flag from the background step to onPostExecute.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * Description: 是否更新的工具类，获取自更新的方法
 */

public class CSUpdateUtil {

    /**
     * Set from "is_browser" only when a reply demands a forced update; onPostExecute treats "1" as
     * browser download and anything else, null included, as the in-app dialog.
     */
    private static String switchUpdateType;//是否以浏览器方式更新

    /***
     * Description: 检测自更新信息
     *
     * @param activity   上下文Activity
     * @param gameId     游戏ID
     * @param baseStatus 返回监听
     */
    public static void checkUpdate(final Activity activity, final String gameId, final CSCallback<String> baseStatus) {


        // A one-element array lets the anonymous task write the result from inside; it is also
        // what doInBackground returns.
        final String[] response_url = {null};
        // doInBackground does the network work off the main thread; onPostExecute then runs on the
        // main thread, where the callback fires.
        new AsyncTask<Void, Void, String>() {


            @Override
            protected String doInBackground(Void... voids) {

                try {
                    //通过URL构建连接
                    URL url = new URL(Constant.URL_UPDATE_GAME);
                    URLConnection con = url.openConnection();

                    HttpURLConnection conn = (HttpURLConnection) con;
                    conn.setRequestMethod("POST");
                    // Both timeouts are 30 s; a timeout throws and ends in a null result through
                    // the catch below.
                    conn.setConnectTimeout(1000 * 30);
                    conn.setReadTimeout(1000 * 30);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setDoOutput(true);
                    conn.connect();

                    // The body is built and written only after connect(); the log shows it glued
                    // to the URL with "&" for reading only, while the request itself sends it as
                    // the POST body.
                    String param = prepareParam(buildParams(activity, gameId));
                    LogUtil.e("tag", "url：" + Constant.URL_UPDATE_GAME + "&" + param);
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.write(param.getBytes(StandardCharsets.UTF_8));
                    dos.flush();
                    dos.close();

                    // Any status other than 200 yields null.
                    if (conn.getResponseCode() == 200) {

                        //读取响应
                        InputStream inputStream = conn.getInputStream();
                        byte[] jsonbyte = readStream(inputStream);
                        String responseString = new String(jsonbyte, StandardCharsets.UTF_8);
                        Log.e("tag", "更新数据返回：" + responseString);
                        JSONObject json = new JSONObject(responseString);
                        // A URL comes back only when both "code" and data.need_force are "1"; a
                        // missing key throws JSONException, which the catch turns into null.
                        if ("1".equals(json.getString("code"))
                                && json.getJSONObject("data").getString("need_force").equals("1")) {

                            JSONObject json_data = json.getJSONObject("data");
                            switchUpdateType = json_data.getString("is_browser");
                            response_url[0] = json_data.getString("package_url");
                        } else {
                            response_url[0] = null;
                        }

                    } else {
                        response_url[0] = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    response_url[0] = null;
                }
                return response_url[0];
            }

            @Override
            protected void onPostExecute(String result) {
                /**
                 * 删除过去下载的文件（防止占用手机存储空间）
                 */
                if (result != null) {

                    // "isFrist" defaults to true; while it is true, a file in the app's external
                    // Downloads/csFile folder with the package's name is removed. The name is
                    // whatever follows the last "/", e.g. "a/b/game.apk" gives "game.apk", and a
                    // URL with no "/" falls back to "update.apk".
                    boolean isFrist = (boolean) SharedPreferenceUtil.getPreference(activity, "isFrist", true);

                    if (isFrist) {
                        String apkname = "update.apk";
                        int pos = result.lastIndexOf("/");
                        if (pos != -1) {
                            apkname = result.substring(pos + 1);
                        }
                        File oldAppDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "csFile");
                        File oldAppFile = new File(oldAppDir, apkname);
                        if (oldAppFile.exists()) {
                            oldAppFile.delete();
                        }
                    }
                }

                /**
                 * 调用更新的方法
                 */
                if (!"1".equals(switchUpdateType)) {

                    baseStatus.onSuccess(1, result);//自定义弹窗下载

                } else {

                    baseStatus.onSuccess(0, result);//浏览器打开下载

                }
            }
        }.execute();
    }


    /**
     * 构建检查更新的请求参数
     *
     * @param context 应用上下文
     * @param gameId  游戏ID
     * @return HashMap<String, Object>
     */

    public static HashMap<String, Object> buildParams(Context context, String gameId) {

        // Every value placed here is a String; "referer" becomes "" when the game params hold
        // none, and platform and sdk_version are fixed strings.
        HashMap<String, Object> params = new HashMap<>();
        params.put("referer_param", StatisticsManager.getReferer(context));
        params.put("ad_param", StatisticsManager.getAdParam(context));
        params.put("platform", "3");
        params.put("device_imei", DeviceManager.getInstance().getImei(context));
        params.put("device_os", "Android " + Build.VERSION.RELEASE);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", Build.MODEL);
        params.put("device_network", NetWorkUtil.getNetworkType(context));
        params.put("game_id", gameId);
        params.put("referer", CSGameSDK.mGameParams.getReferer() == null ? "" : CSGameSDK.mGameParams.getReferer());
        params.put("sdk_version", "112");
        params.put("apk_version_code", DevicesUtil.getVersionCode(context) + "");
        return params;
    }

    //拼接字符串
    private static String prepareParam(Map<String, Object> paramMap) {
        // Pairs come out in HashMap iteration order, which is unspecified, with "&" only between
        // pairs. Example: {game_id="12 a"} gives "game_id=12+a". Each value is cast to String, so
        // a non-String value throws ClassCastException.
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                String value = encodeValue((String) paramMap.get(key));
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    private static String encodeValue(String value) {
        // Null passes through unencoded.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    // 将服务器返回的输入流转成字节数组
    private static byte[] readStream(InputStream inputStream) throws Exception {
        // Copies the stream in 1 KB chunks until read returns -1, then closes the input stream
        // itself, so callers need not close it.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        inputStream.close();
        bos.close();
        return data;
    }

}
