/*
 * Performs a one-time remote initialisation and keeps the settings it returns. startInit posts the
 * init parameters built by HttpParamsMap and, in the callback, stores the reporting interval and
 * the error-report flag. Only a response with code 0 marks the manager as initialised. The getters
 * turn the stored values into milliseconds and a boolean, and before a successful init they give
 * defaults.
 */
package com.sy.log.manager;

import android.content.Context;
import android.util.Log;

import com.sy.log.net.HttpParamsMap;
import com.sy.log.net.HttpUtils;
import com.sy.log.net.HttpWebApi;

import org.json.JSONObject;

public class InitManager {
    private static volatile InitManager instance;
    private boolean isInited = false;
    /**
     * Interval in seconds as sent by the server; 0 means not yet received.
     */
    private int timeInterval = 0;
    private int isAllowErrorReport = 0;


    private InitManager() {

    }

    public static InitManager getInstance() {
        if (null == instance) {
            synchronized (InitManager.class) {
                if (null == instance) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动初始化SDK 获取时间间隔
     */
    public void startInit(Context context) {

        HttpUtils.post(HttpWebApi.WEB_API_HITBUG_INIT, HttpParamsMap.createInitMap(context, null), new HttpUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String response) {

                try {
                    Log.d("SyLog", "startInit successful...");
                    JSONObject initObj = new JSONObject(response);
                    int code = initObj.optInt("code");
                    // Only code 0 updates the settings. A missing "data" object throws inside the
                    // try, is logged, and leaves isInited false.
                    if (code == 0) {
                        JSONObject jsonData = initObj.optJSONObject("data");
                        timeInterval = jsonData.optInt("time_interval", 0);
                        isAllowErrorReport = jsonData.optInt("is_allow_error_report", 0);
                        isInited = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SyLog", "startInit...error..." + e.getMessage());
                }
            }

            @Override
            public void onError(String response) {
                Log.e("SyLog", "startInit...failed..." + response);
            }
        });
    }

    public int getTimeInterval() {
        // Converts seconds to milliseconds, with 60 seconds used while the value is 0, e.g. 30
        // gives 30,000 and 0 gives 60,000.
        return timeInterval == 0 ? 60 * 1000 : timeInterval * 1000;
    }

    public boolean getIsAllowErrorReport() {


        return isAllowErrorReport == 0 ? false : true;
    }

    public boolean getIsInited() {
        return isInited;
    }


}
