/*
 * Collects game telemetry for one session, adds device, account and role fields to each event, and
 * posts it to a remote log endpoint along with an auth key. start stores the game setup, makes a
 * session id and sends the launch event. reportEvent, the lifecycle callbacks and the heartbeat
 * thread all pass through sendWithKey, which finds a key (in memory, cached in SharedPreferences,
 * or newly fetched by fetchKey) before buildAndPost runs off the calling thread. User, role and
 * server identity live in static fields that caller params update and every later event reads.
 * start must run first, because reportEvent needs the stored context and sendWithKey reads
 * preferences through it.
 */
package com.cs.report.center;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportCenterManager {


    /**
     * Double-checked locking: the volatile instance field keeps a half-built object from being
     * seen by another thread. release sets instance back to null, so the next call builds a fresh
     * manager whose instance fields are empty, while every static field keeps its value.
     */
    public static ReportCenterManager getInstance() {
        if (instance == null) {
            synchronized (ReportCenterManager.class) {
                if (instance == null) {
                    instance = new ReportCenterManager();
                }
            }
        }
        return instance;
    }


    public static volatile ReportCenterManager instance = null;

    /**
     * Identity shared by all instances: reportEvent fills these from caller params, buildAndPost
     * uses them as defaults for keys the caller left out, and the heartbeat reads them live on
     * each tick.
     */
    public static String roleId = "";
    public static String roleName = "";
    public static String roleLevel = "";
    public static String serverId = "";
    public static String serverName = "";
    public static String userId = "";
    public static String username = "";

    public static final String host = "https://stats.example/v3/log";
    public static final String host_test = "https://stats-test.example/v3/log";
    public static final String getKey = "https://stats.example/v3/getKey";
    public static final String getKey_test = "https://stats-test.example/v3/getKey";
    @Deprecated
    public static final String datahost = "https://stats.example/v2";
    /**
     * Three shared workers run key fetches and posts. A post whose key is already in memory uses
     * its own new Thread instead.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public String gameId;
    public String channelId;
    public String division;
    public String sdkVersion;
    public String referer;
    public String registerReferer;
    /**
     * Starts empty. While empty, buildAndPost and reportEvent derive the device id from division
     * instead.
     */
    public String oaid = "";
    public String drmId;
    public String deviceId;
    public String sessionId;
    public String uniqueId;
    public String mac;
    public String androidId;
    /**
     * Default for common[business_type], taken from the start params and added by buildAndPost
     * only when an event does not carry its own.
     */
    public String businessType = "";

    public Context context;
    public Thread heartbeatThread;
    /**
     * Keeps the heartbeat loop going. start and onResume set it, and onStop, stopHeartbeat and
     * release clear it.
     */
    public boolean running;
    public static boolean isStop;
    public static boolean isLogcat;


    /**
     * Static, so it outlives release. sendWithKey loads it from the preference cache and fetchKey
     * replaces it, and every post sends it.
     */
    public static String authKey = "";
    public boolean testMode = false;
    /**
     * Both are in seconds as the server sends them. fetchKey uses their difference to work out a
     * local expiry that ignores clock skew.
     */
    public long keyExpire = 0;
    public long keyServerTime = 0;
    /**
     * Maps event id to the time in milliseconds of its last accepted report, for the 10 second
     * suppression in reportEvent.
     */
    public final ConcurrentHashMap<String, Long> lastReportTimes = new ConcurrentHashMap<>(); // 事件上报去重缓存
    public static int cachedTargetSdk = -1;


    public void initAttach(Context context) {
    }

    public void initloadlib(Context context) {
    }


    /**
     * A null or empty value is ignored, so an oaid set earlier is kept.
     */
    public void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            this.oaid = oaid;
        }
    }


    /**
     * Fields are assigned before sendWithKey because buildAndPost reads them on another thread.
     * The application context is stored first because sendWithKey reads preferences through
     * this.context, not through the parameter.
     */
    public void start(Context context, String gameId, String channelId, String division, String sdkVersion, String referer, boolean testMode, Map<String, Object> event_Param, boolean isDeBug) {
        if (isLogcat) {
            Log.e("TrackingRP", ">>>>>>>>>>>>>>>>>>>start");
        }
        this.channelId = channelId;
        this.division = division;
        this.gameId = gameId;
        this.sdkVersion = sdkVersion;
        this.referer = referer;
        this.running = true;
        this.testMode = testMode;
        // isLogcat is assigned after the check above, so the start log appears only if logging was
        // already on from an earlier call.
        isLogcat = isDeBug;

        // A new session id on every start: a random UUID with its dashes removed, giving 32
        // uppercase hex characters.
        this.sessionId = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();

        this.context = context.getApplicationContext();

        UtilExtractor.getInstance().init(this.context);


        // A map the caller passes in is changed in place. Null becomes a TreeMap, and any missing
        // keys get defaults, for example action_id "153", action_value "" and the new session id.
        if (event_Param == null) {
            event_Param = new TreeMap<>();
        }

        if (!event_Param.containsKey("action_id")) {
            event_Param.put("action_id", "153");
        }
        if (!event_Param.containsKey("action_value")) {
            event_Param.put("action_value", "");
        }

        if (!event_Param.containsKey("session_id")) {
            event_Param.put("session_id", this.sessionId);
        }


        // 游戏启动事件
        if (event_Param.containsKey("common[business_type]")) {
            // The value is cast, so a value that is not a String throws ClassCastException out of
            // start.
            this.businessType = (String) event_Param.get("common[business_type]");
        }

        // Sending is asynchronous, so the digest check below can finish, and may end the process,
        // before this event is posted.
        sendWithKey(context, "start_game_id", event_Param);


        // 校验上报地址摘要，不匹配时结束进程
        String cClass = TrackingUtil.getInstance().md5(host + getKey);
        String dClass = TrackingUtil.getInstance().md5(host_test + getKey_test);

        byte[] hostHash = cClass.getBytes(StandardCharsets.UTF_8);
        byte[] testHostHash = dClass.getBytes(StandardCharsets.UTF_8);
        ArrayList<byte[]> allowedHashes = new ArrayList<>();
        allowedHashes.add(new byte[]{});
        allowedHashes.add(new byte[]{});

        boolean share = false;
        for (byte[] hash : allowedHashes) {
            share = Arrays.equals(hash, hostHash);
            if (share) {
                break;
            }
        }
        // When no allowed entry equals the host digest, the whole process is killed, and that
        // includes the host app.
        if (!share) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }


    }

    /**
     * Static, with the manager passed explicitly, and called only from sendWithKey's worker
     * threads. It changes the given map in place. Some fields are always overwritten, while others
     * are set only when the caller left them out. Any exception is printed and the event is
     * dropped.
     */
    public static void buildAndPost(ReportCenterManager manager, Context context, String eventId, Map map) {
        try {
            if (map == null) {
                map = new TreeMap();
            }
            // These are always overwritten, so a caller cannot supply its own division or event
            // id.
            map.put("common[division]", manager.division);
            map.put("common[eid]", eventId);
            // 通用参数  自动透传，如用户没有传则使用初始化时的值 （注意：字段名字不能修改）
            if (!map.containsKey("common[business_type]") && !TextUtils.isEmpty(manager.businessType)) {
                map.put("common[business_type]", manager.businessType);
            }
            map.put("app_id", context.getPackageName());
            map.put("gameid", manager.gameId);
            map.put("sdk_version", manager.sdkVersion);
            // The device id comes from the oaid, or from division while no oaid is set.
            map.put("device_id", TrackingUtil.getInstance().getDeviceId(TextUtils.isEmpty(manager.oaid) ? manager.division : manager.oaid));
            if (!map.containsKey("session_id")) {
                map.put("session_id", manager.sessionId);
            }
            // A non-empty unique_id from the caller wins and is remembered on the manager for
            // later events. When the key is absent, the last remembered value or "" is sent.
            if (map.containsKey("unique_id")) {
                String mUniqueId = (String) map.get("unique_id");
                if (!TextUtils.isEmpty(mUniqueId)) {
                    manager.uniqueId = mUniqueId;
                }
            } else {
                map.put("unique_id", TextUtils.isEmpty(manager.uniqueId) ? "" : manager.uniqueId);
            }

            // 渠道名称
            String sdkName = "";
            // The literal is on the left so that a null division falls through without throwing.
            // For example, "29" gives cn_android_cy, and null or any unlisted value gives
            // cn_android.
            if ("14".equals(manager.division)) {
                sdkName = "cn_android_m_alpha";
            } else if ("11".equals(manager.division)) {
                sdkName = "cn_android_w_alpha";
            } else if ("8".equals(manager.division)) {
                sdkName = "cn_android_m_beta";
            } else if ("29".equals(manager.division)) {
                sdkName = "cn_android_cy";
            } else if ("30".equals(manager.division)) {
                sdkName = "cn_android_yx";
            } else if ("31".equals(manager.division)) {
                sdkName = "cn_android_hw";
            } else {
                sdkName = "cn_android";
            }
            map.put("sdk_name", sdkName);
            map.put("sdk_vname", manager.sdkVersion);
            map.put("apksign", UtilExtractor.getInstance().getSignatureJson(context));
            map.put("channel_id", manager.channelId);
            // 设备以下字段自动采集
            map.put("cpu", TrackingUtil.getInstance().getHardware());
            map.put("app_version", TrackingUtil.getInstance().getAppVersion(context));
            map.put("platform", "3");
            map.put("os_version", TrackingUtil.getInstance().androidVersionCompatibility());
            map.put("device_os", TrackingUtil.getInstance().getDeviceOS());
            map.put("network_type", TrackingUtil.getInstance().getNetworkType(context));
            map.put("device_brand", TrackingUtil.getInstance().getBrand());
            map.put("ram", TrackingUtil.getInstance().getRAM(context));
            map.put("device_resolution", TrackingUtil.getInstance().getScreenSize(context));
            map.put("carrier", TrackingUtil.getInstance().getCarrier(context));
            map.put("device_model", TrackingUtil.getInstance().getModel());
            map.put("device_oaid", manager.oaid);
            map.put("net_type", TrackingUtil.getInstance().getNetworkType(context));
            // 设备横竖屏  1 表示竖屏 2 表示横屏 0表示其它情况
            int orientation = context.getResources().getConfiguration().orientation;
            // The default "0" covers orientations that are neither portrait nor landscape, such as
            // ORIENTATION_UNDEFINED.
            String orientationStr = "0";
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationStr = "1";

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationStr = "2";

            }
            map.put("screen_direction", orientationStr);
            map.put("screen_width", TrackingUtil.getInstance().getScreenWidth(context));

            map.put("screen_height", TrackingUtil.getInstance().getScreenHeight(context));

            map.put("ad_param", "");

            // 请保持字段原样 参数透传以下字段自动采集，如用户和游戏主动传递则使用透传
            if (!map.containsKey("role_id"))
                map.put("role_id", TextUtils.isEmpty(roleId) ? "" : roleId);
            if (!map.containsKey("role_name"))
                map.put("role_name", TextUtils.isEmpty(roleName) ? "" : roleName);
            if (!map.containsKey("role_level"))
                map.put("role_level", TextUtils.isEmpty(roleLevel) ? "" : roleLevel);
            if (!map.containsKey("server_id"))
                map.put("server_id", TextUtils.isEmpty(serverId) ? "" : serverId);
            if (!map.containsKey("server_name"))
                map.put("server_name", TextUtils.isEmpty(serverName) ? "" : serverName);
            if (!map.containsKey("uid"))
                map.put("uid", TextUtils.isEmpty(userId) ? "" : userId);
            if (!map.containsKey("account"))
                map.put("account", TextUtils.isEmpty(username) ? "" : username);
            if (!map.containsKey("androidid"))
                map.put("androidid", TextUtils.isEmpty(manager.androidId) ? "" : manager.androidId);
            // Fetched at most once while non-empty, then cached on the manager for every later
            // event.
            if (TextUtils.isEmpty(manager.drmId))
                manager.drmId = TrackingUtil.getInstance().getdrmId();
            map.put("mac", TextUtils.isEmpty(manager.mac) ? "" : manager.mac);
            map.put("", manager.drmId);
            map.put("targetSdkVersion", "" + TrackingUtil.getInstance().getTargetSdkVersion(context));
            map.put("installId", TrackingUtil.getInstance().getInstallId(context));
            map.put("referer", manager.referer);
            map.put("bulid_id", "");
            // One reading serves both fields: sdk_time is in milliseconds and event_time in whole
            // seconds. For example, l = 5000123 gives "5000123" and "5000".
            long l = System.currentTimeMillis();
            map.put("sdk_time", l + "");
            // 主动传的字段（必传）
            if (!map.containsKey("reason")) {
                map.put("reason", "");
            }

            map.put("event_time", "" + (l / 1000));

            map.put("adid", "");

            // imei策略
            String imei = TrackingUtil.getInstance().getImId(context, manager.deviceId, manager.oaid, manager.androidId, manager.drmId, manager.uniqueId);
            map.put("device_imei", imei);


            // Merged last, so any key these outputs share with a field above replaces that field.
            // The copy only widens the value type to Object.
            Map<String, String> CommandOutput = TrackingUtil.getInstance().collectCommandOutputs(context.getPackageName());
            if (CommandOutput != null) {
                Map<String, Object> finalData = new HashMap<>(CommandOutput);
                map.putAll(finalData);
            }

            if (isLogcat) {
                Log.e("TrackingRP", "insertData:" + map.toString());
            }
            // A response code of 1 starts a key refresh with no callback, so this event is not
            // resent and only later events use the new key. Other non-zero codes and onFailure are
            // ignored.
            HttpUtil.getInstance().reportGatherDataByFullUrl(manager.testMode ? host_test : host, map, authKey, new HttpCallbackListener() {
                @Override
                public void onSuccess(JSONObject code) {
                    try {
                        // A response without "code" throws JSONException, which is caught and
                        // printed.
                        int c = code.getInt("code");
                        if (c != 0) {
                            if (c == 1) {
                                fetchKey(manager, null);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(String code) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return;

    }

    public void clear() {
        serverId = "";
        serverName = "";
        userId = "";
        username = "";
        roleId = "";
        roleName = "";
    }

    /**
     * Never returns null, even before start has made a session id.
     */
    public String getSession_id() {
        return TextUtils.isEmpty(sessionId) ? "" : sessionId;
    }


    /**
     * 上报事件
     */
    public void reportEvent(EventItem eventItem, Map<String, Object> param) {

        // Nothing to send when both are null.
        if (eventItem == null && param == null) {
            Log.e("TrackingRP", "");
            return;
        }
        // context is set only by start and cleared by release, so calls made before start or after
        // release are dropped here.
        if (context == null) {
            Log.e("TrackingRP", "请先调用start方法！！！");
            return;
        }
        String eid = null;
        if (eventItem != null) {
            eid = eventItem.eventId;
        }

        // --- 事件上报去重：10秒内相同的 eid 不重复上报 ---
        long nowTime = System.currentTimeMillis();
        // removeIf needs API 24. Below that, old entries stay in the map, but the time check below
        // still judges each event id correctly.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            lastReportTimes.entrySet().removeIf(entry -> nowTime - entry.getValue() > 10000L);
        }
        if (eid != null) {
            // Every id except create_level_up is deduplicated, and events without an id never are.
            // For example, "login" at 0 ms is sent, at 9000 ms it is dropped, and at 10000 ms it
            // is sent again. A dropped call does not move the stored time forward.
            if (!"create_level_up".equals(eid)) {
                Long lastTime = lastReportTimes.get(eid);
                if (lastTime != null && (nowTime - lastTime < 10000L)) {
                    return;
                }
                lastReportTimes.put(eid, nowTime);
            }
        }

        // A TreeMap keeps keys sorted. The caller's param is copied in last, so it can override
        // action_id, reason and the other values set here.
        TreeMap<String, Object> reportData = new TreeMap<>();

        if (eventItem != null) {
            reportData.put("action_id", String.valueOf(eventItem.actionId));
            reportData.put("action_value", String.valueOf(eventItem.actionValue));
            // 采集设备ID
            if (TextUtils.isEmpty(androidId)) {
                // An empty result is checked again on the next event. deviceId falls back to
                // uniqueId, which may still be null, and in that case it is retried later as well.
                androidId = eventItem.collectDeviceInfo ? TrackingUtil.getInstance().getAndroidId(context) : "";
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = eventItem.collectDeviceInfo ? TrackingUtil.getInstance().getDeviceId(TextUtils.isEmpty(oaid) ? division : oaid) : uniqueId;
            }
            reportData.put("androidid", androidId);

            // 采集mac
            if (TextUtils.isEmpty(mac) && eventItem.collectDeviceInfo) {
                mac = TrackingUtil.getInstance().getMac();
            }

            // Sticky: once set, it goes with every later event until another non-empty value
            // replaces it.
            if (!TextUtils.isEmpty(eventItem.registerReferer)) {
                registerReferer = eventItem.registerReferer;
            }

            if (!TextUtils.isEmpty(eventItem.reason)) {
                reportData.put("reason", eventItem.reason);
            }

        }

        if (!TextUtils.isEmpty(registerReferer)) {
            reportData.put("register_referer", registerReferer);
        }


        if (param != null && param.size() > 0) {

            // 默认赋值的公共参数，通过这种方式进行事件上报，调用者设置的值会覆盖默认值
            if (param.containsKey("username") || param.containsKey("account")) {
                username = (String) param.get("username");
                if (TextUtils.isEmpty(username)) {
                    username = (String) param.get("account");
                }
            }
            if (param.containsKey("user_id")) {
                userId = (String) param.get("user_id");
            }
            if (param.containsKey("role_name")) {
                roleName = (String) param.get("role_name");
            }
            if (param.containsKey("role_level")) {
                roleLevel = (String) param.get("role_level");
            }
            if (param.containsKey("role_id")) {
                roleId = (String) param.get("role_id");
            }
            if (param.containsKey("server_id")) {
                serverId = (String) param.get("server_id");
            }
            if (param.containsKey("server_name")) {
                serverName = (String) param.get("server_name");
            }

            // 拷贝用户传递参数
            reportData.putAll(param);
        }
        // Events without an EventItem are posted with an empty event id.
        String eID = eventItem != null ? eventItem.eventId : "";
        sendWithKey(context, eID, reportData);

    }

    /**
     * 上报事件，businessType 为空时使用 game_behavior
     */
    public void reportEventToBusyType(EventItem eventItem, Map<String, Object> param, String businessType) {
        // The caller's map is changed in place, and any business type already in it is
        // overwritten. For example, a null or empty businessType gives "game_behavior".
        if (param == null) {
            param = new HashMap<>();
        }
        param.put("common[business_type]", TextUtils.isEmpty(businessType) ? "game_behavior" : businessType);
        reportEvent(eventItem, param);
    }


    /**
     * Only one heartbeat thread runs at a time. It posts action 440 right away and then every
     * 180000 ms (3 minutes), reading the static identity fields fresh on each pass.
     */
    public void gameOnline(Context context) {
        if (heartbeatThread == null || !heartbeatThread.isAlive()) {
            heartbeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running && !Thread.currentThread().isInterrupted()) {
                        if (running) {
                            try {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("action_id", "440");

                                if (!TextUtils.isEmpty(username)) {
                                    map.put("username", username);
                                }

                                if (!TextUtils.isEmpty(userId)) {
                                    map.put("uid", userId);
                                }

                                if (!TextUtils.isEmpty(serverId)) {
                                    map.put("server_id", serverId);
                                }

                                if (!TextUtils.isEmpty(serverName)) {
                                    map.put("server_name", serverName);
                                }

                                if (!TextUtils.isEmpty(roleId)) {
                                    map.put("role_id", roleId);

                                }

                                if (!TextUtils.isEmpty(roleName)) {
                                    map.put("role_name", roleName);
                                }
                                sendWithKey(context, "heartbeat", map);

                            } catch (Exception e) {
                                e.printStackTrace();


                            }
                        }
                        try {
                            // An interrupt during the sleep sets the interrupt flag again and ends
                            // the thread at once.
                            Thread.sleep(180000L);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
            });
            heartbeatThread.start();
        }
    }

    /**
     * Clearing running ends the loop at its next check. The interrupt wakes the thread from its
     * sleep so it exits now rather than after up to 3 minutes.
     */
    public void stopHeartbeat() {
        running = false;
        if (heartbeatThread != null && heartbeatThread.isAlive()) {
            heartbeatThread.interrupt();
            heartbeatThread = null;
        }
    }

    /**
     * Returns true only when a process marked foreground has the same process name as this app.
     * The loop stops at the first null entry, so entries after it are not checked.
     */
    public boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }

        // 获取activity 管理器
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        // 获取运行的app进程
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        // 运行的app进程数量为0时返回false
        if (appProcesses.size() == 0) {
            return false;
        }

        // 遍历进程info
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess == null) {
                break;
            }

            // 如果进程info的重要性=前台并且进程的名字=包名，则返回true
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void onResume(Context context) {
        // Lifecycle events use action 446 and go through the 10 second suppression, so quick
        // repeated switches are reported once. Setting running again lets a heartbeat thread that
        // has not yet exited keep going, but it does not start a new one.
        reportEvent(new EventItem(446, "backstage_switchto_front", 0, "", "", false), null);
        running = true;
        isStop = false;

    }

    public void onPause(Context context) {
        reportEvent(new EventItem(446, "onPause", 0, "", "", false), null);


    }

    /**
     * With running cleared, the heartbeat thread ends the next time it wakes.
     */
    public void onStop(Context context) {
        reportEvent(new EventItem(446, "onStop", 0, "", "", false), null);

        isStop = true;
        running = false;

    }

    public void onDestroy(Context context) {
        release();
    }


    /**
     * Clearing context makes later reportEvent calls on this object return early. Clearing
     * instance lets getInstance build a fresh manager. The static identity fields and authKey
     * survive.
     */
    public void release() {
        stopHeartbeat();
        this.running = false;
        isStop = true;
        this.context = null;
        instance = null;

    }


    public interface refreshCallback {
        /**
         * Called with the new key only after a successful fetch with code 0.
         */
        void onKeyRefreshed(String newKey);
    }

    /**
     * Runs on the executor and posts an empty map along with the current key. Only code 0 stores
     * anything. On a failure or any other code the callback is never called, so the events
     * sendWithKey was holding for it are dropped.
     */
    public static void fetchKey(ReportCenterManager manager, refreshCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtil.getInstance().reportGatherDataByFullUrl(manager.testMode ? getKey_test : getKey, new HashMap<>(), authKey, new HttpCallbackListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    authKey = jsonObject.getJSONObject("data").getString("key");
                                    manager.keyExpire = jsonObject.getJSONObject("data").getLong("expire");
                                    manager.keyServerTime = jsonObject.getJSONObject("data").getLong("time");
                                    // Example: server time 1000, expire 4600 and local time 2000
                                    // give a local expiry of 5600, which is 3600 s from now
                                    // whatever the clock difference.
                                    long localCurrentTime = System.currentTimeMillis() / 1000;
                                    // 计算出key在本地失效的绝对时间点
                                    long localExpireTimestamp = localCurrentTime + manager.keyExpire - manager.keyServerTime;
                                    //存入缓存
                                    SharedPreferences sharedPreferences = manager.context.getSharedPreferences("ReportCenterManShareP", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("", authKey);
                                    editor.putLong("localExpire", localExpireTimestamp);

                                    editor.apply();
                                    if (callback != null) {
                                        callback.onKeyRefreshed(authKey);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();


                            }
                        }

                        @Override
                        public void onFailure(String code) {

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();


                }
            }
        });
    }

    /**
     * There are three paths. With a key in memory, a new thread posts at once. Otherwise a cached
     * key is loaded, and it is used on the executor if more than 1 second of validity is left.
     * Failing that, fetchKey runs and the post waits for its callback. Once a key is in memory its
     * expiry is not checked again here, so renewal then depends on the code 1 response in
     * buildAndPost.
     */
    public final void sendWithKey(final Context context, final String eventId, final Map<String, Object> params) {
        if (TextUtils.isEmpty(authKey)) {
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("ReportCenterManShareP", Context.MODE_PRIVATE);
            authKey = sharedPreferences.getString("", "");
            long localCurrentTime = System.currentTimeMillis() / 1000;
            long localExpireTimestamp = sharedPreferences.getLong("localExpire", 0);
            // Example: a stored expiry of 100 with a local time of 99 leaves 1, which is not more
            // than 1, so a fresh key is fetched. The expired cached key stays in authKey and goes
            // with that fetch request.
            if (!TextUtils.isEmpty(authKey) && ((localExpireTimestamp - localCurrentTime) > 1)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        buildAndPost(ReportCenterManager.this, context, eventId, params);

                    }
                });

            } else {
                refreshCallback callback = new refreshCallback() {
                    @Override
                    public void onKeyRefreshed(String newKey) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                buildAndPost(ReportCenterManager.this, context, eventId, params);
                            }
                        });
                    }
                };

                fetchKey(this, callback);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    buildAndPost(ReportCenterManager.this, context, eventId, params);
                }
            }).start();
        }
    }

}
