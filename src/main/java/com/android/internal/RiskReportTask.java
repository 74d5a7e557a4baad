/*
 * Builds and sends one risk report each time the timer fires. It reads shared state from several
 * singletons, drains the pending risk-event queue into the body and posts the body to the report
 * path. If building or sending throws, the drained events go back on the queue for the next run.
 * After a successful send the game data is cleared, unless it changed in the meantime.
 */
package com.android.internal;

import com.sy.log.net.HttpUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.check.plugin.SYRiskControl;
import com.sy.check.plugin.broadcast.BatteryBroadcastReceiver;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Periodic risk report: POST JSON {token, extra_id, session_id, role, click summary, risk events
 * and their aggregate, battery, game data} to "<base>risk/report".
 */
public class RiskReportTask extends TimerTask {
    private final RiskState state;
    private final Context context;

    public RiskReportTask(RiskState state, Context context) {
        this.state = state;
        this.context = context;
    }

    @Override
    public void run() {
        String base = RiskServerState.getInstance().baseUrl;
        // Without a server address or context nothing is drained, so the events keep waiting.
        if (TextUtils.isEmpty(base) || context == null) {
            return;
        }
        JSONArray events = new JSONArray();
        try {
            JSONObject body = new JSONObject();
            body.put("token", state.deviceToken);
            body.put("extra_id", SYRiskControl.getInstance().getExtraId());
            body.put("session_id", ScanService.getInstance().sessionId);
            RoleInfo role = RoleState.getInstance().roleInfo;
            if (role != null) {
                JSONObject r = new JSONObject();
                r.put("user_id", role.userId);
                r.put("role", role.role);
                r.put("game_classify", role.gameClassify);
                r.put("service_name", role.serviceName);
                r.put("platform_rank", role.platformRank);
                r.put("operating_time", role.operatingTime);
                body.put("role", r);
            }
            String clicks;
            // Taking the same lock as the touch recorder keeps the summary from seeing a tap that
            // is only half recorded.
            synchronized (ClickStats.class) {
                clicks = ClickStats.buildSummary(context);
            }
            body.put("click_summary", clicks);
            JSONObject e;
            // Each poll removes an event, so the events live only in this array until the send
            // succeeds or they are re-queued.
            while ((e = RiskLogger.pending.poll()) != null) {
                events.put(e);
            }
            body.put("events", events);
            body.put("aggregate", RiskLogger.buildAggregate());
            body.put("battery_level", BatteryBroadcastReceiver.level);
            body.put("battery_temperature", BatteryBroadcastReceiver.temperature);
            String data = state.gameData;
            body.put("data", data == null ? "" : data);
            // Milliseconds here, whereas the registration params carry seconds.
            body.put("ts", System.currentTimeMillis());
            HttpUtils.postJson(base + DeviceRegistrationTask.PATH_REPORT, body.toString());
            // sent: the game data is not repeated
            if (data != null && data.equals(state.gameData)) {
                state.gameData = "";
            }
        } catch (Exception ex) {
            Log.w("SYRiskControl", "risk report failed: " + ex);
            // Events go back at the tail, after any logged meanwhile; the array is empty if the
            // failure came before draining.
            for (int i = 0; i < events.length(); i++) {
                RiskLogger.pending.offer(events.optJSONObject(i));
            }
        }
    }
}
