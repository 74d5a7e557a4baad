/*
 * Registers the device by posting a JSON body to the init path under the stored server base, then
 * passes the reply text or an error string to the handler. It runs on whatever thread calls run,
 * so the network call blocks that thread; RegisterNewDeviceTask calls run directly rather than
 * queueing it.
 */
package com.android.internal;

import com.sy.log.net.HttpUtils;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Device registration with the risk server: POST JSON {params..., token} to
 * "<base>risk/init" and hand the answer to the RegistrationAnswerHandler.
 */
public class DeviceRegistrationTask implements Runnable {
    static final String PATH_INIT = "risk/init";
    /**
     * RiskReportTask also uses this path to build its report address.
     */
    static final String PATH_REPORT = "risk/report";

    private final String token;
    private final HashMap params;
    private final RegistrationAnswerHandler handler;

    public DeviceRegistrationTask(String token, HashMap params, RegistrationAnswerHandler handler) {
        this.token = token;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        String base = RiskServerState.getInstance().baseUrl;
        // With no base address no request is made, and the handler still reports failure so the
        // init callback hears back.
        if (TextUtils.isEmpty(base)) {
            handler.onFailure("no risk server configured");
            return;
        }
        try {
            JSONObject body = new JSONObject();
            if (params != null) {
                for (Object o : params.entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    // Every value is turned into a string, and a null value becomes "" rather than
                    // JSON null.
                    body.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
            // Put after the params, so a "token" key in params is overwritten here.
            body.put("token", token == null ? "" : token);
            handler.onAnswer(HttpUtils.postJson(base + PATH_INIT, body.toString()));
        } catch (Exception e) {
            handler.onFailure(String.valueOf(e));
        }
    }
}
