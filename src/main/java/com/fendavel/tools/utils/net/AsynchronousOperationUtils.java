/*
 * Fetches a device fingerprint string from a remote endpoint and hands it to a listener. getDevStr
 * runs getDevStrFromServer in a background task, then in the post-execute callback calls onSuccess
 * with the server string when the parsed code is 0, and onFailed(-1, ...) otherwise.
 * getDevStrFromServer builds the request parameters through HttpMap and posts them to the test or
 * production URL, depending on DevStrServerApi.isTest. It parses the reply with jsonToVerGetDevStr
 * and stores a successful value in shared preferences under "dev_str".
 */
package com.fendavel.tools.utils.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.fendavel.tools.deviceStr.DeviceIdBean;
import com.fendavel.tools.deviceStr.HttpMap;
import com.fendavel.tools.deviceStr.IDevStrListener;
import com.fendavel.tools.utils.SharedPreferencesUtils;
import com.fendavel.tools.utils.asynctask.IDoInBackground;
import com.fendavel.tools.utils.asynctask.IPostExecute;
import com.fendavel.tools.utils.asynctask.IPublishProgress;
import com.fendavel.tools.utils.asynctask.LeLanAsyncTask;
import com.fendavel.tools.utils.util.DevStrServerApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AsynchronousOperationUtils {
    private static final String TAG = "AsynchronousDevStr";

    /**
     * The listener is called from onPostExecute, not from the background step, and only one of
     * onSuccess or onFailed is called per request.
     */
    public static void getDevStr(final Context context, final IDevStrListener iDevStrListener, final Map<String, Object> map) {
        LeLanAsyncTask.newBuilder().setDoInBackground(new IDoInBackground<Void, Integer, DeviceIdBean>() {
            @Override
            public DeviceIdBean doInBackground(IPublishProgress<Integer> publishProgress, Void... voids) {
                DeviceIdBean deviceIdBean = new DeviceIdBean();
                try {
                    // If getDevStrFromServer throws, the exception is logged and the bean
                    // constructed just above is returned unchanged, so the caller gets a result
                    // object rather than an exception.
                    deviceIdBean = getDevStrFromServer(context,map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return deviceIdBean;
            }
        }).setPostExecute(new IPostExecute<DeviceIdBean>() {
            @Override
            public void onPostExecute(DeviceIdBean bean) {
                Log.d(TAG, "getDevStr() onPostExecute bean = "+bean);
                // A null bean or any nonzero code, including the -1 set for an empty response,
                // goes to onFailed with -1; the server's own code and message are not passed on to
                // the listener.
                if(bean!=null && bean.getCode() == 0) {
                    iDevStrListener.onSuccess(bean.getData().getServer_dev_str());
                }else{
                    iDevStrListener.onFailed(-1,"获取设备指纹异常");
                }
            }
        }).start();
    }


    public static DeviceIdBean getDevStrFromServer(Context mContext, Map<String, Object> expandMap) {

        Map<String, String> devicesMap = new HashMap<String, String>();
        // The caller's extra entries are merged into the device parameters by createDeviceIdMap,
        // and createHashMap then derives the map that is actually posted; only that derived map
        // reaches the server.
        Map<String, String> deviceIdMap = HttpMap.getInstance().createDeviceIdMap(mContext, expandMap);
        devicesMap.putAll(HttpMap.getInstance().createHashMap(deviceIdMap, mContext));

        TaldaLiaLog.d("devicesMap：" + devicesMap.toString());
        String result = "";
        // isTest is a mutable static, so the URL used is whichever value the flag holds at the
        // moment of this call.
        if (DevStrServerApi.isTest) {
            result = DevStrHttpUtils.LeLanHttpPost(DevStrServerApi.ACTION_GET_DEVICEID_DEVELOP, devicesMap);
        } else {
            TaldaLiaLog.d("设备指纹请求："+DevStrServerApi.ACTION_GET_DEVICEID_FORMAL);
            result = DevStrHttpUtils.LeLanHttpPost(DevStrServerApi.ACTION_GET_DEVICEID_FORMAL, devicesMap);
        }

        DeviceIdBean deviceIdBean = new DeviceIdBean();
        Log.d(TAG, "DevStrServerApi.isTest="+DevStrServerApi.isTest);
        Log.d(TAG, "dev_str result="+result);
        TaldaLiaLog.d("设备指纹result="+result);
        // An empty or null response becomes a bean with code -1 and an empty message, which
        // getDevStr reports as a failure.
        if (TextUtils.isEmpty(result)) {
            deviceIdBean.setMessage("");
            deviceIdBean.setCode(-1);
        } else {
            deviceIdBean = (DeviceIdBean) jsonToVerGetDevStr(result);
            // Only a code-0 reply overwrites the cached "dev_str" preference; a failed request
            // leaves any earlier cached value in place.
            if(deviceIdBean!=null && deviceIdBean.getCode()==0){
                SharedPreferencesUtils.setParam(mContext,"dev_str",deviceIdBean.getData().getServer_dev_str());
            }
        }
        return deviceIdBean;
    }


    /**
     * Returns null for empty input. For a nonzero "code" it builds a bean carrying only the code
     * and the "msg" text; for code 0 it lets Gson map the whole body, including the data object.
     * optInt yields 0 when "code" is absent, so a body without "code" also takes the Gson path.
     */
    public static Object jsonToVerGetDevStr(String result) {
        Object obj = null;
        if (!TextUtils.isEmpty(result)) {
            JSONObject json = new JSONObject();
            DeviceIdBean deviceIdBean = new DeviceIdBean();
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                if (code != 0) {
                    deviceIdBean.setCode(code);
                    deviceIdBean.setMessage(message);
                    obj = deviceIdBean;
                } else {
                    Gson gson = new Gson();
                    obj = gson.fromJson(result, DeviceIdBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                obj = json;
                Log.d(TAG, "getDevStrFromServer jsonToVerGetDeviceId JSONException " + e);
            }
        }
        return obj;
    }

}
