package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.route;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The server's answers for the log monitor, crash monitor, risk control and report centre. */
class MonitorApi {

    /** Reports received, in order: error logs, monitor events, crashes, manual errors, risk reports. */
    static final List<JSONObject> ERROR_LOGS = new ArrayList<>();
    static final List<Map<String, String>> MONITOR_EVENTS = new ArrayList<>();
    static final List<JSONObject> CRASHES = new ArrayList<>();
    static final List<JSONObject> ERRORS = new ArrayList<>();
    static final List<JSONObject> RISK_REPORTS = new ArrayList<>();
    /** Risk tokens issued: token to the extra_id it was issued for. */
    static final Map<String, String> RISK_TOKENS = new LinkedHashMap<>();

    static void register() {
        // log monitor: init needs the effect id; it answers the report interval and the switch
        route("/hitbug/init", r -> {
            if (r.get("effect_id").isEmpty()) {
                return answer(1, "effect_id is required", null);
            }
            JSONObject data = new JSONObject(true);
            data.put("time_interval", 60);
            data.put("is_allow_error_report", 1);
            return answer(0, "ok", data);
        });
        route("/hitbug/error/upload", r -> {
            JSONObject report = r.json();
            if (report.isEmpty()) {
                return answer(1, "empty report", null);
            }
            synchronized (ERROR_LOGS) {
                ERROR_LOGS.add(report);
            }
            return answer(0, "ok", null);
        });
        route("/sdk/monitor/collect", r -> {
            if (r.get("effect_id").isEmpty()) {
                return answer(1, "effect_id is required", null);
            }
            synchronized (MONITOR_EVENTS) {
                MONITOR_EVENTS.add(new LinkedHashMap<>(r.params));
            }
            return answer(0, "ok", null);
        });

        // crash monitor: init for a known app id switches crash and ANR reports on
        route("/hitbug/crash/init", r -> {
            if (r.json().getString("appid") == null || r.json().getString("appid").isEmpty()) {
                return answer(1, "appid is required", null);
            }
            JSONObject data = new JSONObject(true);
            data.put("is_open", 1);
            data.put("is_report_crash", 1);
            data.put("is_report_anr", 1);
            return answer(0, "ok", data);
        });
        route("/hitbug/crash/upload", r -> {
            JSONObject crash = r.json();
            if (crash.getString("appid") == null || crash.getString("appid").isEmpty()) {
                return answer(1, "appid is required", null);
            }
            synchronized (CRASHES) {
                CRASHES.add(crash);
            }
            StubServer.log("crash " + CRASHES.size() + ": " + crash.getString("crash_type") + " account="
                    + crash.getString("account_id") + " " + firstLine(crash.getString("stacks")));
            return answer(0, "ok", null);
        });
        route("/hitbug/error/report", r -> {
            JSONObject error = r.json();
            if (error.getString("appid") == null || error.getString("appid").isEmpty()) {
                return answer(1, "appid is required", null);
            }
            synchronized (ERRORS) {
                ERRORS.add(error);
            }
            return answer(0, "ok", null);
        });

        // risk control: a device registers for a token; reports must carry a token issued here
        route("/risk/init", r -> {
            JSONObject body = r.json();
            String extraId = body.getString("extra_id");
            if (extraId == null || extraId.isEmpty()) {
                return answer(1, "extra_id is required", null);
            }
            String token = body.getString("token");
            if (token == null || !extraId.equals(RISK_TOKENS.get(token))) {
                token = UUID.randomUUID().toString().replace("-", "");
                RISK_TOKENS.put(token, extraId);
            }
            JSONObject data = new JSONObject(true);
            data.put("token", token);
            data.put("report_interval", 30);
            data.put("report_on_risk", 0);
            return answer(0, "ok", data);
        });
        route("/risk/report", r -> {
            JSONObject report = r.json();
            String token = report.getString("token");
            if (token == null || !RISK_TOKENS.containsKey(token)) {
                return answer(1, "unknown token", null);
            }
            synchronized (RISK_REPORTS) {
                RISK_REPORTS.add(report);
            }
            StubServer.log("risk report " + RISK_REPORTS.size() + ": events=" + report.getJSONArray("events").size()
                    + " aggregate=" + report.getString("aggregate") + " clicks=" + report.getString("click_summary")
                    + " data=" + report.getString("data"));
            return answer(0, "ok", null);
        });
    }

    private static String firstLine(String text) {
        if (text == null) {
            return "";
        }
        int nl = text.indexOf('\n');
        return nl < 0 ? text : text.substring(0, nl);
    }
}
