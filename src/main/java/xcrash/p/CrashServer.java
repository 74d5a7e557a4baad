package xcrash.p;

import com.sy.log.net.HttpUtils;
import com.cs.csgamesdk.util.CommonUtil;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import xcrash.SYMonitorCrash;
import xcrash.o;

/**
 * Server side of the crash monitor. The server address is set by setDomainName or else read from
 * the setting "hitbugHost" (asset sdk.properties, then manifest meta-data). Remote init asks the
 * server which reports are on; crash records are uploaded there.
 */
public class CrashServer {
    private static final String TAG = "SYMonitorCrash";
    static final String PATH_INIT = "/hitbug/crash/init";
    static final String PATH_CRASH_UPLOAD = "/hitbug/crash/upload";
    static final String PATH_ERROR_REPORT = "/hitbug/error/report";

    private static volatile CrashServer instance;
    private volatile String domain = "";
    private volatile boolean open;
    private volatile boolean crashReport;
    private volatile boolean anrReport;
    private volatile String config = "";

    public static CrashServer getInstance() {
        if (instance == null) {
            synchronized (CrashServer.class) {
                if (instance == null) {
                    instance = new CrashServer();
                }
            }
        }
        return instance;
    }

    /** Sets the server address ("host" or "https://host/"). */
    public void setDomain(String domainName) {
        domain = normalize(domainName);
    }

    /**
     * Remote init: POST {appid, package_name, app_version, ...} to PATH_INIT; an answer
     * {code:0, data:{is_open, is_report_crash, is_report_anr}} switches the reports on. listener.a()
     * then runs on the main thread; listener.b() when there is no server or the call fails.
     */
    public void remoteInit(final Application application, final o.a listener) {
        CrashExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    String host = host(application);
                    if (TextUtils.isEmpty(host)) {
                        Log.w(TAG, "no crash server configured");
                    } else {
                        JSONObject body = CrashReportContext.commonFields();
                        String answer = HttpUtils.postJson(host + PATH_INIT, body.toString());
                        JSONObject json = new JSONObject(answer);
                        if (json.optInt("code", -1) == 0) {
                            JSONObject data = json.optJSONObject("data");
                            if (data == null) {
                                data = new JSONObject();
                            }
                            open = data.optInt("is_open", 0) == 1;
                            crashReport = data.optInt("is_report_crash", 0) == 1;
                            anrReport = data.optInt("is_report_anr", 0) == 1;
                            config = data.toString();
                            ok = true;
                        } else {
                            Log.w(TAG, "crash init refused: " + answer);
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "crash init failed: " + e);
                }
                final boolean success = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.a();
                        } else {
                            listener.b();
                        }
                    }
                });
            }
        });
    }

    /** ANR reports on. */
    public boolean isAnrReportOn() {
        return anrReport;
    }

    /** Crash handler to be installed. */
    public boolean isOpen() {
        return open;
    }

    /** The remote configuration as JSON text ("" before init). */
    public String remoteConfig() {
        return config;
    }

    /** Crash reports on. */
    public boolean isCrashReportOn() {
        return crashReport;
    }

    /**
     * Uploads one crash record: the common fields, the parsed record fields (or the raw file when
     * it could not be parsed) and emergency; on success the record is deleted when delete is true.
     */
    public void uploadCrash(Context context, Map fields, String path, String emergency, boolean delete) {
        try {
            String host = host(context);
            if (TextUtils.isEmpty(host)) {
                Log.w(TAG, "no crash server configured, record kept: " + path);
                return;
            }
            JSONObject body = CrashReportContext.commonFields();
            JSONObject record = new JSONObject();
            if (fields != null) {
                Iterator it = fields.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    record.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            } else if (path != null && new File(path).exists()) {
                record.put("raw", readFile(path));
            }
            body.put("error_type", "JAVA_CRASH");
            body.put("crash_type", fields == null ? "" : String.valueOf(fields.get("Crash type")));
            body.put("crash_time", fields == null ? "" : String.valueOf(fields.get("Crash time")));
            body.put("stacks", fields == null ? "" : String.valueOf(fields.get("java stacktrace")));
            body.put("record", record);
            body.put("emergency", emergency == null ? "" : emergency);
            String answer = HttpUtils.postJson(host + PATH_CRASH_UPLOAD, body.toString());
            if (new JSONObject(answer).optInt("code", -1) == 0 && delete && path != null) {
                xcrash.j.a(path);
            }
        } catch (Exception e) {
            Log.w(TAG, "crash upload failed: " + e);
        }
    }

    /** Base address with scheme and without trailing '/', "" when none is known. */
    String host(Context context) {
        if (TextUtils.isEmpty(domain)) {
            domain = normalize(CommonUtil.getValueFromProAndManif(context != null ? context : CrashReportContext.context(),
                    "hitbugHost", ""));
        }
        return domain;
    }

    private static String normalize(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String h = value.trim();
        if (!h.startsWith("http://") && !h.startsWith("https://")) {
            h = "https://" + h;
        }
        while (h.endsWith("/")) {
            h = h.substring(0, h.length() - 1);
        }
        return h;
    }

    private static String readFile(String path) throws Exception {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

}
