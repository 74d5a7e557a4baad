/*
 * Turns failed or abnormal request events into JSON error reports and posts them to an
 * error-upload endpoint, and separately forwards SDK monitor parameters with a GET. reportLog is
 * the entry point: it filters events through ScenarioManager, builds the report on the caller's
 * thread through buildReportData and its fill helpers, then hands the report to sendReport.
 * sendReport reads the error-report switch from InitManager on every attempt. When a post fails
 * for an event that has a URL, retryIfNeeded retries it on the thread pool. The single instance
 * holds no mutable state, so each report carries its own retry count through the callbacks.
 */
package com.sy.log.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.log.SyMonitorCollectionManager;
import com.sy.log.callback.AllReportCallBack;
import com.sy.log.common.LogLevel;
import com.sy.log.common.SceneLevel;
import com.sy.log.net.HttpParamsMap;
import com.sy.log.net.HttpUtils;
import com.sy.log.net.HttpWebApi;
import com.sy.log.net.ThreadPoolManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportManager {

    private static final String TAG = "SyLog";
    /**
     * Caps retries, not attempts: with 3, one event is posted at most four times, the first try at
     * count 0 and retries at counts 1, 2 and 3.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Delay in milliseconds that a pool thread sleeps before each retry, so the last retry of an
     * event starts about three minutes after the first failure.
     */
    private static final long RETRY_INTERVAL = 60000;

    /**
     * volatile so the double-checked lock in getInstance never hands another thread a reference to
     * a partly constructed instance.
     */
    private static volatile ReportManager instance;

    private ReportManager() {
    }
    
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                // Second null check inside the lock: two threads can both pass the first check,
                // and only the first one to enter may create the instance.
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends params as a GET to the monitor-collect endpoint and passes the raw response or error
     * string straight to allReportCallBack, which is called without a null check and so must not
     * be null.
     */
    public void uploadSdkMonitor(Context mContext , Map<String,String> params ,final AllReportCallBack allReportCallBack){
            HttpUtils.get(HttpWebApi.WEB_API_SDK_MONITOR_COLLECT , params, new HttpUtils.OnRequestCallBack() {
                @Override
                public void onSuccess(String response) {
                    Log.d(SyMonitorCollectionManager.TAG, "Success...... " +response);
                    allReportCallBack.successful(response);
                }

                @Override
                public void onError(String error) {
                    Log.d(SyMonitorCollectionManager.TAG, "Failed...... " + error);
                    allReportCallBack.fail(error);
                }
            });
    }

    public void reportLog(SceneLevel sceneLevel ,LogLevel logLevel, String url , String params ,String errorCode, String errorMessage , String msg) {
        // A normal-level HTTP response with a URL but no error message gets a placeholder message,
        // so the emptiness check below does not drop it. For example, level HTTP_RESPONESE_NORMAL
        // with a URL set and a null errorMessage ends up with the "interface return" text.
        if(logLevel != null && logLevel.getValue().equals(LogLevel.HTTP_RESPONESE_NORMAL.getValue())  && !TextUtils.isEmpty(url) && TextUtils.isEmpty(errorMessage)) {
            errorMessage = "interface return " + "\"\"";
        }

        // Drops the event when there is nothing to report (no error message and no msg), when the
        // URL is on the exclusion list, or when it is a normal-level response for a URL on the
        // exclude-200 list. A null URL normalizes to an empty string and matches no list.
        if ((TextUtils.isEmpty(errorMessage) && TextUtils.isEmpty(msg)) ||
                ScenarioManager.excludeUpload(url) ||
                ScenarioManager.exclude200Upload(logLevel, url)) {
            return;
        }

        try {
            // Any exception while building, such as from the channel dealer lookup or a JSON put,
            // is caught below and only logged, so that event is lost.
            JSONObject reportData = buildReportData(sceneLevel,logLevel,url, params,errorCode, errorMessage ,msg);
            // 判断 url 是否为空
            if (!TextUtils.isEmpty(url)) {
                // Only events tied to a URL get retries on failure; the false flag below sends
                // URL-less events once.
                sendReport(reportData, 0, true);
            } else {
                sendReport(reportData, 0, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "Report preparation failed: " + e.getMessage());
        }
    }

    /**
     * Returns InitManager's init flag and logs when it is false; reportLog does not call it, so
     * callers that need this guard must check it themselves.
     */
    public boolean checkInitialization() {
        if (!InitManager.getInstance().getIsInited()) {

            Log.d(TAG,"report failed not init......");
            return false;
        }
        return true;
    }

    /**
     * Assembles the report in order: top-level fields from HttpParamsMap.createReportMap, then
     * detail_info and empty placeholder sections, then origin_stacks holding the stack text.
     * Exceptions propagate to reportLog.
     */
    private JSONObject buildReportData(SceneLevel sceneLevel,LogLevel logLevel, String url , String params ,String errorCode, String errorMessage , String msg) throws Exception {
        String stacks = buildStacksInfo(logLevel, url , params ,errorCode, errorMessage, msg);
        // The title joins the uppercased channel dealer name with the scenario label from
        // buildSingularName; a null dealer name would make toUpperCase throw, and reportLog would
        // then drop the event.
        String singularName = "渠道商名称：" + PackagerManager.getInstance().getChannelDealer().toUpperCase() + ", " + buildSingularName(sceneLevel, url);
        // A null error message becomes an empty explanation rather than the text "null".
        String singularExplain = "" + (errorMessage == null ? "" : errorMessage);

        Map<String, String> reportMap = HttpParamsMap.createReportMap(singularName, singularExplain);
        Map<String, String> detailInfoMap = createDetailInfoMap();

        JSONObject reportJsonObject = new JSONObject();

        fillBasicInfo(reportJsonObject, reportMap);

        fillDetailInfo(reportJsonObject, detailInfoMap);

        fillStackInfo(reportJsonObject, stacks);

        return reportJsonObject;
    }

    /**
     * Builds the multi-line text placed in origin_stacks, one label-and-value line per field in a
     * fixed order: URL, params, error type, fields from msg, error code, error message.
     */
    private String buildStacksInfo(LogLevel logLevel,String url,String params ,String errorCode, String errorMessage, String msg) {
        StringBuilder stacks = new StringBuilder();
        appendIfNotEmpty(stacks, "请求地址：", url);
        appendIfNotEmpty(stacks, "请求参数：", params);

        if (logLevel != null) {
            appendIfNotEmpty(stacks, "错误类型：", logLevel.getValue());
        }

        try {
            // When msg is not JSON object text, parsing throws and the catch below appends msg
            // unchanged as the other-logs line, provided it is non-empty.
            JSONObject msgObj = new JSONObject(msg);
            JSONObject filteredJson = new JSONObject();
            Iterator<String> keys = msgObj.keys();

            // Three known keys each get their own labelled line, and all other keys are gathered
            // into filteredJson. For example, {"reqMethod":"POST","x":1} yields a request-method
            // line of POST plus one other-logs line of {"x":1}.
            while (keys.hasNext()) {
                String key = keys.next();
                if ("reqMethod".equals(key)) {
                    appendIfNotEmpty(stacks, "请求方式：", String.valueOf(msgObj.get(key)));
                } else if ("encryptionResponseData".equals(key)) {
                    appendIfNotEmpty(stacks, "加密后响应数据：", String.valueOf(msgObj.get(key)));
                } else if ("decryptionResponseData".equals(key)) {
                    appendIfNotEmpty(stacks, "解密后响应数据：", String.valueOf(msgObj.get(key)));
                } else {
                    filteredJson.put(key, msgObj.get(key));
                }
            }


            // Adds the other-logs line only when at least one unrecognised key remained.
            if (filteredJson.keys().hasNext()) {
                appendIfNotEmpty(stacks, "其它错误日志：", filteredJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(msg)) {
                appendIfNotEmpty(stacks, "其它错误日志：", msg);
            }
        }

        appendIfNotEmpty(stacks, "错误状态码：", errorCode);
        appendIfNotEmpty(stacks, "错误返回信息：", errorMessage);

        return stacks.toString();
    }

    /**
     * Skips only null content: an empty string still appends the label and a newline, so ("X", "")
     * adds "X\n".
     */
    private void appendIfNotEmpty(StringBuilder builder, String prefix, String content) {
        if (content != null) {
            builder.append(prefix).append(content).append("\n");
        }
    }

    /**
     * An explicit sceneLevel wins. Otherwise a non-empty URL is mapped through
     * ScenarioManager.mapUrlToScenario, which returns its unknown label for URLs on no list. With
     * neither, a generic unknown-scenario label is returned. Both non-fallback results get the
     * business-exception suffix.
     */
    private String buildSingularName(SceneLevel sceneLevel, String url) {
        if (sceneLevel == null) {
            if (TextUtils.isEmpty(url)) {
                return "未知业务场景异常";
            } else {
//                通过URL来判断所属业务场景
                String mapUrlToScenario = ScenarioManager.mapUrlToScenario(url);
                return mapUrlToScenario + "业务异常";
            }
        } else {
            return sceneLevel.getValue() + "业务异常";
        }
    }

    /**
     * retryCount counts the retries already made, and retryCondition decides whether a failed post
     * may be rescheduled. The allow-error-report switch is read on each attempt, so turning it off
     * also stops pending retries when they wake.
     */
    private void sendReport(final JSONObject reportData, final int retryCount, final boolean retryCondition) {

        if (!InitManager.getInstance().getIsAllowErrorReport()) {
            Log.d(TAG, "Error report is not allowed");
            return;
        }

        // reportData is not changed between attempts, so every retry posts the same serialized
        // body.
        HttpUtils.post(HttpWebApi.WEB_API_HITBUG_ERROR_UPLOAD, reportData.toString(), new HttpUtils.OnRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "Report Success...... " + response);
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "Report Failed...... " + error);
                if (retryCondition) {
                    retryIfNeeded(reportData, retryCount, retryCondition);
                }
            }
        });
    }

    /**
     * Schedules one more attempt while fewer than MAX_RETRY_COUNT retries have run; at the limit
     * the failure is only logged. Trace: failures at counts 0, 1 and 2 each schedule a retry, and
     * a failure at count 3 does not.
     */
    private void retryIfNeeded(final JSONObject reportData, final int retryCount, final boolean retryCondition) {
        if (retryCount < MAX_RETRY_COUNT) {
            ThreadPoolManager.getInstence().putExecutableTasks(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The sleep holds a pool thread for the full interval; an interruption
                        // lands in the catch and ends this event's retries.
                        Thread.sleep(RETRY_INTERVAL);
                        sendReport(reportData, retryCount + 1, retryCondition);
                    } catch (Exception e) {
                        Log.e(TAG, "Retry interrupted: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Collects device state for detail_info: a foreground flag as "1" or "0", resolution, region
     * and time zone, plus several keys sent as empty strings. HttpParamsMap.createInitMap then
     * builds the returned map from this map and the app context.
     */
    private Map<String, String> createDetailInfoMap() {
        Map<String, String> detailInfoMap = new HashMap<>();
        detailInfoMap.put("around_status", DeviceManager.getInstance().isRunningForeground(ContextManager.getInstance().getContext()) ? "1" : "0");
        detailInfoMap.put("use_duration", "");
        detailInfoMap.put("sdk_ver", "");
        detailInfoMap.put("resolution", DeviceManager.getInstance().getDisplayMetrics(ContextManager.getInstance().getContext()));
        detailInfoMap.put("system_region", DeviceManager.getInstance().getAddress());
        detailInfoMap.put("time_zone", DeviceManager.getInstance().getCurrentTimeZone());
        detailInfoMap.put("rhsdk_ver", "");
        detailInfoMap.put("crash_process", "");
        detailInfoMap.put("crash_page", "");
        return HttpParamsMap.createInitMap(ContextManager.getInstance().getContext(), detailInfoMap);
    }

    /**
     * Copies every report-map entry as a top-level string field; later fill calls that put the
     * same key replace these values.
     */
    private void fillBasicInfo(JSONObject reportJsonObject, Map<String, String> reportMap) throws Exception {
        for (Map.Entry<String, String> entry : reportMap.entrySet()) {
            reportJsonObject.put(entry.getKey(), entry.getValue());
        }
    }

    private void fillDetailInfo(JSONObject reportJsonObject, Map<String, String> detailInfoMap) throws Exception {
        JSONObject detailInfo = DataMangaer.getInstance().mapToJsonObject(detailInfoMap);
        reportJsonObject.put("detail_info", detailInfo);
        // One empty array instance is shared by three keys. Each serializes as [], but adding to
        // it would show up under all three.
        JSONArray emptyArray = new JSONArray();
        reportJsonObject.put("console_info", emptyArray);
        reportJsonObject.put("page_info", emptyArray);
        reportJsonObject.put("uuid_info", emptyArray);
        reportJsonObject.put("memory_info", new JSONObject());
    }

    private void fillStackInfo(JSONObject reportJsonObject, String stacks) throws Exception {
        JSONArray originStackArr = new JSONArray();
        JSONObject stacksObj = new JSONObject();
        // Thread id and name are those of the thread that called reportLog, because the report is
        // built before any asynchronous work.
        stacksObj.put("thread_no", Thread.currentThread().getId());
        stacksObj.put("thread_name", Thread.currentThread().getName());
        JSONArray stacksArr = new JSONArray();
        // The whole stacks text goes in as a single array element, not one element per line.
        stacksArr.put(stacks);
        stacksObj.put("stacks", stacksArr);
        originStackArr.put(stacksObj);
        reportJsonObject.put("origin_stacks", originStackArr);
    }
}
