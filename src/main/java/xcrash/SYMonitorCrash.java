/*
 * Keeps a process-wide singleton that starts crash and ANR capture, uploads the captured records
 * and holds custom "extension" fields attached to reports. init with an appid stores the context
 * and start time, then hands a listener to CrashServer.remoteInit. When CrashServer calls the
 * listener's a(), it installs the xcrash handler if reporting is on, re-sends records left from
 * earlier runs, starts page-trail recording and returns the remote config to the caller. Extension
 * fields live in jsonArray, mirrored as jsonStr, and are replaced or appended by key. Manual error
 * reports are queued on CrashExecutor rather than sent on the calling thread.
 */
package xcrash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import xcrash.p.AppInfo;
import xcrash.p.CrashExecutor;
import xcrash.p.CrashReportContext;
import xcrash.p.CrashServer;
import xcrash.p.ErrorReporter;
import xcrash.p.ForegroundTracker;
import xcrash.p.LogcatGrab;
import xcrash.p.PageTrail;

public class SYMonitorCrash {
    private final String TAG = "SYMonitorCrash";
    /**
     * Extension records, each an object with "key", "value" and "name"; null until setExpandJson
     * first runs.
     */
    private JSONArray jsonArray;
    private String accountId = "";
    /**
     * String copy of jsonArray, rewritten by each successful updateJsonArray; setExpandJson
     * re-parses it into jsonArray, so it is the state that carries over between calls.
     */
    private String jsonStr = "";
    private boolean isSimulator = false;
    /**
     * Seconds since the epoch, set by the appid init.
     */
    public long startAppTime = 0;
    /**
     * 客户端appid
     */
    private String appid = "";

    /**
     * volatile keeps the double-checked lock in getInstance from publishing a half-built instance
     * to another thread.
     */
    private static volatile SYMonitorCrash instance = null;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from both constructing one.
     */
    public static SYMonitorCrash getInstance() {
        if (instance == null) {
            synchronized (SYMonitorCrash.class) {
                if (instance == null) {
                    instance = new SYMonitorCrash();
                }
            }
        }
        return instance;
    }

    /**
     * 用户自定义json串转map数据
     */
    private Map<String, Map<String, String>> getMapStr(String json) {
        // Each top-level pair becomes an entry keyed by its display name, holding a one-pair map
        // of original key to value text; e.g. {"roleLevel":30} gives {"角色等级": {"roleLevel":"30"}}.
        // Invalid JSON is caught and yields an empty map.
        Map<String, Map<String, String>> dataMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while(it.hasNext()) {
                Map<String, String> newData = new HashMap<>();
                String key = it.next() + "";
                // Concatenating with "" turns numbers, booleans and nested objects into their text
                // form.
                String keyValue = jsonObject.get(key) + "";
                // Pairs with empty text are dropped and never reach the extension records.
                if (TextUtils.isEmpty(keyValue) || TextUtils.isEmpty(key)) {
                    continue;
                }
                newData.put(key, keyValue);
                String keyName = keyToChange(key);
                dataMap.put(keyName, newData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataMap;
    }

    /**
     * key to 中文
     */
    private String keyToChange(String key) {
        // Keys not listed below come back unchanged and serve as their own display name.
        String keyName = key;
        if (key.equals("innerVersion")) {
            keyName = "游戏资源版本号";
        } else if (key.equals("roleID")) {
            keyName = "角色ID";
        } else if (key.equals("serverID")) {
            keyName = "服务器的ID";
        } else if (key.equals("serverName")) {
            keyName = "服务器名称";
        } else if (key.equals("roleName")) {
            keyName = "角色名称";
        } else if (key.equals("roleCTime")) {
            keyName = "角色创建时间";
        } else if (key.equals("roleLevel")) {
            keyName = "角色等级";
        } else if (key.equals("vip")) {
            keyName = "角色的Vip等级";
        } else if (key.equals("roleGender")) {
            keyName = "角色性别";
        } else if (key.equals("moneyNum")) {
            keyName = "角色身上的游戏币数量";
        } else if (key.equals("professionName")) {
            keyName = "角色职业名称";
        } else if (key.equals("power")) {
            keyName = "角色战力";
        } else if (key.equals("dailyActive")) {
            keyName = "活跃度";
        }
        return keyName;
    }

    /**
     * 加入 Application  生命周期监听
     */
    Application.ActivityLifecycleCallbacks mLifecycleCallback = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            PageTrail.getInstance().record("stop", activity.getComponentName().getClassName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            PageTrail.getInstance().record("start", activity.getComponentName().getClassName());
        }

        // Save-state and destroy events are not recorded; create, start, resume, pause and stop
        // are, each with the activity's class name.
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            PageTrail.getInstance().record("resume", activity.getComponentName().getClassName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            PageTrail.getInstance().record("pause", activity.getComponentName().getClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            PageTrail.getInstance().record("create", activity.getComponentName().getClassName());
        }
    };

    /**
     * 以下是外部调用方法
     */
    public void init(final Application application, final SYMonitorCrashCallBack callback) {
        // This overload only shows a long toast asking for an update; it sets no appid and
        // installs no handler, and callback is never used.
        if (application != null) {
            Toast.makeText(application.getBaseContext(), "该初始化方法已升级，请联系技术更新介入", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 按key替换或追加扩展字段
     */
    private JSONArray updateJsonArray(String key, JSONObject mJsonObject) {
        // Rebuilds the array without the first record whose key matches, then appends the new one;
        // e.g. [a,b] with key "a" gives [b,new a]. With no match, the new record is appended to
        // the existing array. Does nothing and returns null while jsonArray is null.
        try {
            if (jsonArray != null) {
                JSONArray mJsonArray = new JSONArray();
                boolean isCover = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject mObject = jsonArray.getJSONObject(i);
                        String newKey = mObject.optString("key");
                        // Only the first match is dropped; later records with the same key stay in
                        // the array.
                        if (!isCover && newKey.equals(key)) {
                            isCover = true;
                        } else {
                            mJsonArray.put(mObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!isCover) {
                    jsonArray.put(mJsonObject);
                    mJsonArray = jsonArray;
                } else {
                    mJsonArray.put(mJsonObject);
                }
                jsonArray = mJsonArray;
                // Keeps jsonStr in step, because setExpandJson reloads jsonArray from it.
                jsonStr = mJsonArray.toString();
            }
        } catch (Exception e) {
            Log.w("Hitbug", "updateJsonArray:"+e.toString());
        }
        return jsonArray;
    }

    /**
     * 扩展字段根据key获取扩展字段值
     */
    public String getExtendValue(String key) {
        // Returns the value of the first record with this key, or "" when the array is null or
        // empty, no record matches, or the record has no value.
        String values = "";
        try {
            if (jsonArray != null && jsonArray.length()>0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mObject = jsonArray.getJSONObject(i);
                String newKey = mObject.optString("key");
                if (newKey.equals(key)) {
                    values = mObject.optString("value");
                    break;
                }
            }
        }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(values)) {
            values = "";
        }
        return values;
    }

    /**
     * 获取json字符串格式数据
     */
    public String getExpandJson() {
        // Stays "" until the first successful updateJsonArray.
        return jsonStr;
    }

    public void setDomainName(String domain) {
        CrashServer.getInstance().setDomain(domain);
    }

    /**
     * 设置appid
     */
    public void init(final Application application, final String appid, final SYMonitorCrashCallBack callback) {
        // An empty or null appid logs and returns before any setup, leaving the earlier appid in
        // place.
        if (TextUtils.isEmpty(appid)) {
            Log.w(TAG, "appid is null");
            return;
        }
        this.appid = appid;
        try{
            // A failure here is only printed; init goes on to record the start time and call
            // remoteInit.
            CrashReportContext.setContext(application.getBaseContext());
            ForegroundTracker.getInstance().register(application);
        }catch(Exception e){
            e.printStackTrace();
        }
        //记录启动时间
        startAppTime = System.currentTimeMillis()/1000;
        // Nothing below, including handler install, runs until CrashServer calls this listener's
        // methods.
        o.a listener = new o.a() {

            @Override
            public void b() {
            }

            /**
             * anr错误返回信息
             */
            final void a(final Context context, final String fileName, String info) {
                // When ANR reports are off, the file is handed to j.a and nothing is queued.
                if (!CrashServer.getInstance().isAnrReportOn()) {
                    j.a(fileName);
                    return;
                }
                Map<String, String> fieldsMap = null;
                try {
                    fieldsMap = k.a(fileName, info);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // A final copy is needed because the anonymous Runnable can capture only
                // effectively final locals, and fieldsMap is reassigned in the try.
                final Map<String, String> fields = fieldsMap;
                try {
                    // Sends one ANR record as an "ANR_EXCEPTION" error (the other threads' stacks),
                    // then deletes it.
                    CrashExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // fields is null when k.a threw, and this guard keeps that case
                                // from reaching get.
                                String otherThreads = fields == null ? null : fields.get("other threads");
                                if (!TextUtils.isEmpty(otherThreads)) {
                                    // This goes through the five-argument sendErrorMessage, which
                                    // queues a second task on CrashExecutor, so the upload runs
                                    // after this task has passed the file to j.a.
                                    sendErrorMessage(context, "ANR_EXCEPTION", "ANR_ANDROID_EXCEPTION", otherThreads, "10");
                                }
                                j.a(fileName);
                            } catch (Exception exception) {
                                Log.w("SYMonitorCrash", "anr error:" + exception.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w("SYMonitorCrash", "anr outside error:" + e.toString());
                }
            }

            /**
             * 异常错误返回
             */
            final void a(final Context context, final String fileName, final String info, SYMonitorCrashCallBack callBack) {
                // When crash reports are off, the report is dropped, and the file is not passed to
                // j.a here.
                if (!CrashServer.getInstance().isCrashReportOn()) {
                    return;
                }
                Map<String, String> fieldsMap = null;
                try {
                    fieldsMap = k.a(fileName, info);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                final Map<String, String> fields = fieldsMap;
                try {
                    CrashExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // File names containing "anr" take the ANR path, and all others go to
                            // uploadCrash. When ANR reports are off, the file goes to j.a and nothing
                            // is sent.
                            if (new java.io.File(fileName).getName().contains("anr")) {
                                if (!CrashServer.getInstance().isAnrReportOn()) {
                                    j.a(fileName);
                                    return;
                                }
                                try {
                                    // The "other threads" text is the body of the ANR report, the
                                    // same field the ANR-only path uses.
                                    String otherThreads = fields.get("other threads");
                                    if (!TextUtils.isEmpty(otherThreads)) {
                                        //anr错误返回
                                        sendErrorMessage(context, "ANR_EXCEPTION", "ANR_ANDROID_EXCEPTION", otherThreads, "10");
                                    }
                                    j.a(fileName);
                                } catch (Exception exception) {
                                    Log.w("SYMonitorCrash", "error:" + exception.toString());
                                }
                            } else {
                                // Everything that is not an ANR file goes to uploadCrash with the
                                // parsed fields, the file path, the info text and true.
                                CrashServer.getInstance().uploadCrash(context, fields, fileName, info, true);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w("SYMonitorCrash", "outside error:" + e.toString());
                }
            }

            /**
             * x-crash 初始化回调
             */
            @Override
            public void a() {
                // Java (and native) crash callback: hands the record to the crash path.
                ICrashCallback crashCallback = new ICrashCallback() {
                    @Override
                    public void onCrash(String logPath, String emergency) throws Exception {
                        a(application, logPath, emergency, callback);
                    }
                };
                // ANR callback: hands the record to the ANR path.
                ICrashCallback anrCallback = new ICrashCallback() {
                    @Override
                    public void onCrash(String logPath, String emergency) throws Exception {
                        // The three-argument call selects the ANR overload, gated by
                        // isAnrReportOn.
                        a(application, logPath, emergency);
                    }
                };
                Log.d("SYMonitorCrash", "SYMonitorCrash SDK init: start");
                xcrash.m.a crashConfigBuilder = new xcrash.m.a();
                // The builder receives the app version name, the cache directory path,
                // crashCallback twice, anrCallback and a chain of flag and number settings.
                crashConfigBuilder.a(AppInfo.versionName(application)).c(true).c(10).b(0).d(true).f(10).e(0).a(false).b(true).a(10).g(0).h(512).b(application.getCacheDir().getAbsolutePath()).b(crashCallback).c(crashCallback).a(anrCallback).d(1000);
                // The handler is installed only when both hold. The rest of a() runs either way.
                if ((CrashServer.getInstance().isCrashReportOn()) && (CrashServer.getInstance().isOpen())) {
                    xcrash.m.a(application, crashConfigBuilder);
                }
                Log.d("SYMonitorCrash", "SYMonitorCrash SDK init: end");
                // Sends the records left by earlier runs (a crash kills the process before its
                // upload can finish), ANR records through the ANR path and the rest through the
                // crash path.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on its own thread, so init's caller is not held up by file listing;
                        // each path still queues its own CrashExecutor task, and info is null for
                        // these old records.
                        for (java.io.File file : j.b()) {
                            String path = file.getAbsolutePath();
                            if (file.getName().contains("anr")) {
                                a(application, path, null);
                            } else {
                                a(application, path, null, callback);
                            }
                        }
                    }
                }).start();
                //插入声明周期监听
                application.registerActivityLifecycleCallbacks(mLifecycleCallback);
                if (callback != null) {
                    // The first two arguments are always empty here; only the remote config
                    // carries data.
                    callback.crashCallBack("", "", CrashServer.getInstance().remoteConfig());
                }
            }
        };
        // remoteInit is the only place the listener is passed on, so how and when its methods run
        // depends on CrashServer.
        CrashServer.getInstance().remoteInit(application, listener);
    }

    /**
     * 获取appid
     */
    public String getAppid() {
        return appid;
    }

    /**
     * 设置游戏用户id
     *
     * @param accountId 游戏用户id
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * @return 游戏用户id
     */
    public String getAccountId() {
        // A null account id is turned into "" and stored, so callers never get null.
        if (TextUtils.isEmpty(accountId)) {
            accountId = "";
        }
        return accountId;
    }

    /**
     * 设置游戏自定义角色等数据json
     * @param expandJson 自定义json
     * @param mode 1 按键值对批量设置，2 设置单个key/value/name对象
     */
    public void setExpandJson(String expandJson, int mode) {
        // Reloads jsonArray from jsonStr on every call; if that parse fails, jsonArray keeps its
        // previous value. The first call, with jsonStr still "", creates an empty array.
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                jsonArray = new JSONArray(jsonStr);
            } else {
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any mode other than 1 or 2 only does the reload above and changes nothing.
        if (mode == 1) {
            try {
                // For {"roleLevel":30,"vip":2} this adds {key:"roleLevel",value:"30",name:"角色等级"}
                // and {key:"vip",value:"2",name:"角色的Vip等级"}. The order of appends follows HashMap
                // iteration, not the input order.
                Map<String, Map<String, String>> mapData = getMapStr(expandJson);
                if (mapData.size() >0 ) {
                    for (Map.Entry<String, Map<String, String>> entry : mapData.entrySet()) {
                        Map<String, String> data = entry.getValue();
                        for (Map.Entry<String, String> pair : data.entrySet()) {
                            JSONObject obj = new JSONObject();
                            obj.put("key", pair.getKey());
                            obj.put("value", pair.getValue());
                            obj.put("name", entry.getKey());
                            // Each call replaces one record by key and rewrites jsonStr, so a
                            // later pair with the same key wins.
                            jsonArray = updateJsonArray(pair.getKey(), obj);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == 2) {
            try {
                // Expects one object with "key", and optionally "name" and "value", stored as
                // given; e.g. {"key":"guild","value":"x"} gets "name":"guild". A missing key is
                // read as "", which replaces any earlier record keyed "".
                JSONObject jsonData = new JSONObject(expandJson);
                String keyName = jsonData.optString("name");
                String key = jsonData.optString("key");
                if (TextUtils.isEmpty(keyName)) {
                    jsonData.put("name", key);
                }
                jsonArray = updateJsonArray(key, jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送手动捕获异常的数据
     *
     * @param code    在手动捕获异常捕获到的数据
     * @param message 在手动捕获异常捕获到的数据
     */
    public void sendErrorMessage(final Context context, final String code, final String message, final String causeBy) {
        // The report is handed to the CrashExecutor as a Runnable rather than sent here. This
        // overload passes an empty errorType.
        CrashExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ErrorReporter.getInstance().send(context, code, message, causeBy, "");
            }
        });
    }

    /**
     * Same as the four-argument overload but forwards errorType to ErrorReporter; the ANR paths
     * use this one.
     */
    public void sendErrorMessage(final Context context, final String code, final String message, final String causeBy, final String errorType) {
        CrashExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ErrorReporter.getInstance().send(context, code, message, causeBy, errorType);
            }
        });
    }

    /**
     * 发送手动捕获异常logcat数据
     * @param code    在手动捕获异常捕获到的数据
     * @param message 在手动捕获异常捕获到的数据
     */
    public void sendLogcatMessage(final Context context, final String code, final String message, final String causeBy) {
        // Both the grab and the send run on the CrashExecutor, not on the calling thread.
        CrashExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The logcat grab runs before the report in the same Runnable, so it finishes first.
                LogcatGrab.getInstance().grab(context);
                ErrorReporter.getInstance().send(context, code, message, causeBy, "");
            }
        });
    }

    /**
     * 设置是否为模拟器
     */
    public void setSimulator(boolean isSimulator) {
        // Only stored here and read back by isSimulator; nothing else in this class checks it.
        this.isSimulator = isSimulator;
    }

    /**
     * 获取是否为模拟器
     */
    public boolean isSimulator() {
        return  isSimulator;
    }
}
