/*
 * Builds monitoring events and sends them through ReportManager.uploadSdkMonitor. upload maps the
 * event name to a case index and applies per-event rules: first-init-only init events, a dropped
 * channel-login event, an optional message override for error events and a pay-page duration. It
 * then adds module, event_name, dev_str and caller extras, wraps them with
 * HttpParamsMap.createMonitorMap and sends them with a callback that only logs. otherEventMsg is
 * shared state: setOtherEventMsg sets it when ScenarioManager allows, the next login or order
 * error consumes it, and every upload that reaches the send step clears it.
 */
package com.sy.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.log.callback.AllReportCallBack;
import com.sy.log.common.MonitorLogin;
import com.sy.log.common.MonitorPay;
import com.sy.log.common.MonitorStart;
import com.sy.log.manager.ReportManager;
import com.sy.log.manager.ScenarioManager;
import com.sy.log.net.HttpParamsMap;

import java.util.HashMap;
import java.util.Map;

public class SyMonitorCollectionManager {
    /**
     * volatile keeps the double-checked locking in getInstance from exposing a partly built
     * instance.
     */
    private volatile static SyMonitorCollectionManager instance;
    public static String TAG = "SyMonitor";
    private Map<String, String> expandParamsMsgMap = null;
    /**
     * An empty string means no override; the error cases then use the message argument.
     */
    private String otherEventMsg = "";

    private SyMonitorCollectionManager() {
    }

    public static SyMonitorCollectionManager getInstance() {
        if (instance == null) {
            // Locks on SyLogManager.class, so creation here and in SyLogManager.getInstance
            // contend for the same monitor.
            synchronized (SyLogManager.class) {
                if (instance == null) {
                    instance = new SyMonitorCollectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every exception is caught and printed, including a NullPointerException from switching on a
     * null event_name, so a failed upload is invisible to the caller.
     */
    public void upload(Context context, String dev_str, String module, String event_name, String message, Map<String,String> extraMap) {
        try {
            Map<String, String> params = new HashMap();
            // An unrecognized event name keeps -1, matches no case below and is uploaded with only
            // the common fields and extras.
            int index = -1;
            switch (event_name){
                case "sdk_init_success":
                    index = 0;
                    break;
                case "sdk_init_error":
                    index = 1;
                    break;
                case MonitorLogin.EVENT_NAME_CHANNEL_LOGIN_SUCCESS:
                    index = 2;
                    break;
                case MonitorLogin.EVENT_NAME_LOGIN_SUCCESS:
                    index = 3;
                    break;
                case MonitorLogin.EVENT_NAME_LOGIN_ERROR:
                    index = 4;
                    break;
                case MonitorPay.EVENT_NAME_GET_ORDER_SUCCESS:
                    index = 5;
                    break;
                case MonitorPay.EVENT_NAME_GET_ORDER_ERROR:
                    index = 6;
                    break;
                case MonitorPay.EVENT_NAME_PAY_PAGE:
                    index = 7;
                    break;

            }
            switch (index){
                //sdk_init_success
                case 0:
                    //只在首次启动时上报
                    params.put("event_value", "1");
                    // MonitorStart.isFirstInit is shared by init success and init error, so only
                    // the first of either is sent; once it is false, both are dropped.
                    if(MonitorStart.isFirstInit){
                        MonitorStart.isFirstInit = false;
                    }else {
                        return;
                    }
                    break;
                //sdk_init_error
                case 1:
                    //只在首次启动时上报
                    params.put("event_value", "1");
                    if(MonitorStart.isFirstInit){
                        MonitorStart.isFirstInit = false;
                    }else {
                        return;
                    }
                    break;
                //sdk_channel_login_success 不上报
                case 2:
                    // Returns before the send step, so a pending otherEventMsg survives this
                    // event.
                    return;
                //sdk_login_success
                case 3:
                    params.put("event_value", "1");
                    break;
                //sdk_login_error
                case 4:
                    params.put("event_value", "1");
                    // A message set through setOtherEventMsg takes precedence over the message
                    // argument.
                    if(!TextUtils.isEmpty(otherEventMsg)){
                        params.put("event_message", otherEventMsg);
                    }else {
                        params.put("event_message", message);
                    }
                    break;
                case 5:
                    params.put("event_value", "1");
                    break;
                case 6:
                    params.put("event_value", "1");
                    if(!TextUtils.isEmpty(otherEventMsg)){
                        params.put("event_message", otherEventMsg);
                    }else {
                        params.put("event_message", message);
                    }
                    break;
                case 7:
                    //sdk_pay_page 间隔时间
                    params.put("event_value", String.valueOf(MonitorPay.payPageIntervalTime()));
                    MonitorPay.setStartPayPage(0);
                    MonitorPay.setEndPayPage(0);
                    break;
            }
            Log.d(TAG, "upload: dev_str："+dev_str);
            params.put("module", module);
            params.put("event_name", event_name);
            params.put("dev_str", dev_str);
            // Cleared on every path that reaches here, including events that never read it.
            otherEventMsg = "";
            if (extraMap != null){
                // Added last, so extras can overwrite module, event_name, dev_str, event_value or
                // event_message.
                params.putAll(extraMap);
            }
            ReportManager.getInstance().uploadSdkMonitor(context, HttpParamsMap.createMonitorMap(context,params), new AllReportCallBack() {
                @Override
                public void successful(String body) {
                    Log.d(TAG, "successful: " + body);
                }

                @Override
                public void fail(String msg) {
                    Log.d(TAG, "fail: " + msg);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //provide interface for channels to set a custom event message
    public void setOtherEventMsg( String apiUrl,String otherMsg) {
        // When the URL and message pair is not accepted, the previous value is kept rather than
        // cleared.
        if (ScenarioManager.monitorSupportedUpload(apiUrl,otherMsg)){
            otherEventMsg= otherMsg;
        }
    }

    public boolean checkUploadCode(int code){
        return ScenarioManager.codeList.contains(code);
    }
}
