package com.cs.csgamesdk.http;

import com.cs.csgamesdk.util.OrderReportAsyTask;

import java.util.Map;

/**
 * Request body builders for the SDK's HTTP tasks.
 */
public class HttpUtil {

    /** "k1=v1&k2=v2" in the map's order, values as written (not URL-encoded); "" when empty. */
    public static String prepareParam(Map<String, Object> paramMap) {
        StringBuilder sb = new StringBuilder();
        if (paramMap == null) {
            return "";
        }
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /** The map as a JSON object string; "" when empty. */
    public static String JSONParams(Map<String, Object> paramMap) {
        if (paramMap == null) {
            return "";
        }
        return OrderReportAsyTask.JSONParams(paramMap);
    }
}
