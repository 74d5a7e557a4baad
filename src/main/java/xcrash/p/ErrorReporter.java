/*
 * Sends one manual error report per send call, synchronously on the caller's thread, to the host
 * that CrashServer.host resolves. With no host it only logs. The body is the common fields plus
 * the error fields and the logcat text kept by LogcatGrab. grab has to run before send for that
 * text to be included. Exceptions are logged and not rethrown.
 */
package xcrash.p;

import com.sy.log.net.HttpUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * Manual error reports (sendErrorMessage / sendLogcatMessage / ANR): POSTed as JSON to the crash
 * server's error path with the common fields and, when grabbed just before, the logcat text.
 */
public class ErrorReporter {
    private static volatile ErrorReporter instance;

    public static ErrorReporter getInstance() {
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }

    public void send(Context context, String code, String message, String causeBy, String errorType) {
        try {
            String host = CrashServer.getInstance().host(context);
            if (TextUtils.isEmpty(host)) {
                Log.w("SYMonitorCrash", "no crash server configured, error not sent: " + code);
                return;
            }
            JSONObject body = CrashReportContext.commonFields();
            body.put("error_type", errorType == null ? "" : errorType);
            body.put("code", code == null ? "" : code);
            body.put("message", message == null ? "" : message);
            body.put("cause_by", causeBy == null ? "" : causeBy);
            // take() clears the kept text, so only the first report after a grab carries it and a
            // second send gets "".
            body.put("logcat", LogcatGrab.getInstance().take());
            // The wall-clock time of sending, in milliseconds, not the time of the error.
            body.put("report_time", System.currentTimeMillis());
            String answer = HttpUtils.postJson(host + CrashServer.PATH_ERROR_REPORT, body.toString());
            Log.d("SYMonitorCrash", "error report answer: " + answer);
        } catch (Exception e) {
            Log.w("SYMonitorCrash", "error report failed: " + e);
        }
    }
}
