/*
 * Turns the registration reply into SDK state. A reply with code 0 stores the token both in
 * preferences and in RiskState, loads the report settings and marks the state ready. Anything
 * else, including text that does not parse, counts as failure. Both outcomes end in
 * notifyCallback, which runs the init callback on the main thread with 0 or -1.
 */
package com.android.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

/**
 * Answer of the device registration: {code:0, data:{token, report_interval, report_on_risk}}
 * stores the token, loads the report settings, marks the SDK ready and tells the init callback.
 */
public class RegistrationAnswerHandler {
    private final RiskState state;
    private final Context context;

    public RegistrationAnswerHandler(RiskState state, Context context) {
        this.state = state;
        this.context = context;
    }

    /** Server answer text. */
    void onAnswer(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            // A missing code reads as -1, so only an explicit 0 counts as accepted.
            if (json.optInt("code", -1) != 0) {
                onFailure("refused: " + json.optString("msg"));
                return;
            }
            JSONObject data = json.optJSONObject("data");
            // A success without data still goes ahead, with token "", interval 0 and
            // report_on_risk off.
            if (data == null) {
                data = new JSONObject();
            }
            String token = data.optString("token", "");
            RiskServerState serverState = RiskServerState.getInstance();
            serverState.deviceToken = token;
            serverState.save();
            ReportSettings settings = new ReportSettings();
            settings.intervalSeconds = data.optLong("report_interval", 0L);
            // Only the value 1 turns this on; any other number leaves it off.
            settings.onlyWhenRiskPending = data.optInt("report_on_risk", 0) == 1;
            state.reportSettings = settings;
            state.intervalLoaded = settings.intervalSeconds;
            state.deviceToken = token;
            // ready is written last, after the token and settings, so a reader that sees ready
            // true also sees them.
            state.ready = true;
            notifyCallback(0, "success");
        } catch (Exception e) {
            onFailure(String.valueOf(e));
        }
    }

    /** Failure reason. */
    void onFailure(String reason) {
        Log.w("SYRiskControl", "risk init failed: " + reason);
        notifyCallback(-1, reason);
    }

    private void notifyCallback(final int code, final String msg) {
        if (state.initCallback == null) {
            return;
        }
        // Posting to the main looper makes the callback run on the main thread, whatever thread
        // ran the registration.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the callback can be cleared between posting and running.
                if (state.initCallback != null) {
                    state.initCallback.onResult(code, msg);
                }
            }
        });
    }
}
