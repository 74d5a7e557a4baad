package com.cs.report.center;

import org.json.JSONObject;

/**
 * Result of a report-center request. Posts deliver a parsed JSON body to onSuccess or a short
 * reason to onFailure; the GET helpers hand over the raw body and status through handleResponse,
 * which by default turns it into one of the two.
 */
public interface HttpCallbackListener {

    void onSuccess(JSONObject json);

    void onFailure(String msg);

    /**
     * body is the response text ("" on error), code the HTTP status or a negative error code, msg
     * the error name.
     */
    default void handleResponse(String body, int code, String msg) {
        if (code == 200 && body != null && body.length() > 0) {
            JSONObject json;
            try {
                json = new JSONObject(body);
            } catch (Exception e) {
                onFailure("e");
                return;
            }
            onSuccess(json);
            return;
        }
        onFailure(code + "_" + (msg == null ? "" : msg));
    }
}
