/*
 * Runs the SDK's side of a game session. init stores the activity and GameParams, fetches the
 * privacy config and holds later work in pendingTasks until the privacy dialogs have been passed.
 * After login, checkLogin starts a one-minute anti-addiction loop and enterdataTimer a five-minute
 * server report; both run on main-looper Handlers that logout and onDestroy clear. Role, pay, quit
 * and online reports each build a form map from the shared helpers gameId, referer and the stored
 * access token, and post it through CS93GameSDKMasterAsyTask. Public static fields hold session
 * state that other SDK classes read and write.
 */
package com.cs.csgamesdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.dialog.CertificationUnAdultDialog;
import com.cs.csgamesdk.dialog.JurisdicDialog;
import com.cs.csgamesdk.dialog.PaymentDialog;
import com.cs.csgamesdk.dialog.PrivacyDialog;
import com.cs.csgamesdk.dialog.PrivacyTipDialog;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.action.AntiStatusAction;
import com.cs.csgamesdk.http.action.TimeHeartAction;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CSUpdateUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.LoginUtils;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.OrderReportUtil;
import com.cs.csgamesdk.util.ProtocolRequest;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.ShanyanSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.WechatUtil;
import com.cs.csgamesdk.util.share.ShareCallback;
import com.cs.csgamesdk.wechat.WechatLoginUtil;
import com.cs.csgamesdk.widget.CSBulletinDialog;
import com.cs.csgamesdk.widget.CSGameUpdateDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.QuitDialog;
import com.cs.douyinlogin.DouyinLoginUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.report.center.TrackingUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * Account and pay SDK entry point, reached through defaultSDK(). It keeps the game activity and
 * parameters from init, the logged-in user, and the timers for anti-addiction checks and
 * enter-game reports. Most state is static because dialogs and utilities read it directly.
 */
public class CSGameSDK {

    private static final String TAG = "CSGameSDK";

    /** Division id of this SDK build, the same value CSApplication reports. */
    private static final String COMPANY_ID = "29";
    /** Anti-addiction limit check every minute while logged in. */
    private static final long CHECK_INTERVAL = 60 * 1000L;
    /** Enter-game report every five minutes while in a server. */
    private static final long ENTER_INTERVAL = 5 * 60 * 1000L;
    /**
     * Broadcast by logout so that receivers elsewhere in the process learn that the account was
     * left.
     */
    private static final String LOGOUT_ACTION = "com.cs.csgamesdk.logout";

    // State read and written by the SDK's dialogs and utilities.
    public static Context mContext;
    /**
     * Set by init; login refuses to start while this or mContext is null.
     */
    public static GameParams mGameParams;
    public static String userName;
    public static String user_id;
    /**
     * Set to false first by logout. checkLogin, checkGameLimit, showUnAdultDialog, doPay and the
     * enter-game report all test it before acting.
     */
    public static boolean isLogined = false;
    public static LogoutListener listener;
    public static CSCallback<LoginResponse> loginResponseCSCallback;
    public static CSCallback<String> payCallback;
    public static boolean isMobileLogout = false;
    public static boolean isAcountType = false;
    public static boolean hasWechatLogin = false;
    public static boolean hasDouyinLogin = false;
    public static boolean isCSFloatDialogShowing = false;
    public static boolean isFirstOpenFV = false;

    // Anti-addiction timer (started by checkLogin) and enter-game timer (started by
    // enterdataTimer). Logout paths elsewhere remove these runnables from their handlers.
    public static Handler mainThreadCheckHandler;
    public static Runnable checkTimeRunnable;
    public static Handler mainThreadEnTerHandler;
    public static Runnable enterGameRunnable;

    /**
     * volatile so the double-checked creation in defaultSDK publishes a fully built instance to
     * other threads.
     */
    private static volatile CSGameSDK instance;
    /**
     * Filled once by getChannel together with channelRead, and then returned for the rest of the
     * process.
     */
    private static String channel;
    private static boolean channelRead = false;

    /**
     * Every runWhenReady task goes through this handler, so pendingTasks is only added to on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Work that waits until the init config has arrived and the privacy terms are accepted. */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Reset to false by each init and set to true in onPrivacyPassed just before the queued tasks
     * are drained.
     */
    private boolean initReady = false;
    private boolean isGameOnline = false;
    /**
     * Start of the current online session in milliseconds. It is written only on an
     * offline-to-online switch, so repeated online calls keep the first start time.
     */
    private long onlineStartTime = 0;
    /**
     * Kept so that a second limit hit cannot stack another notice while one is already showing.
     */
    private CertificationUnAdultDialog unAdultDialog;
    private CSGameUpdateDialog updateDialog;

    /**
     * Told when the user leaves the account from inside the SDK (switch account, ban, expired
     * login), so the game can return to its login state.
     */
    public interface LogoutListener {
        /**
         * No arguments: the listener learns only that the account was left, not why.
         */
        void onLogout();
    }

    private CSGameSDK() {
    }

    /**
     * Double-checked locking: the unsynchronized read keeps later calls cheap, and the second
     * check inside the lock stops two threads from each creating an instance.
     */
    public static CSGameSDK defaultSDK() {
        if (instance == null) {
            synchronized (CSGameSDK.class) {
                if (instance == null) {
                    instance = new CSGameSDK();
                }
            }
        }
        return instance;
    }

    /**
     * The package's channel: the "referer" setting (sdk.properties or manifest), else the name of
     * a META-INF/mtchannel_&lt;channel&gt; entry in the APK, else "". Works with an Application
     * context before init. The result is read once and kept for the process.
     */
    public String getChannel(Context context) {
        // A cached empty string also counts as read, so the APK is scanned at most once.
        if (channelRead) {
            return channel;
        }
        // A null context returns "" without setting channelRead, so a later call with a real
        // context can still read the channel.
        if (context == null) {
            return "";
        }
        // The configured referer wins; the APK entry is only read when it is empty.
        String referer = CommonUtil.getValueFromProAndManif(context, "referer", "");
        if (TextUtils.isEmpty(referer)) {
            referer = readApkChannel(context);
        }
        // Trimmed so stray whitespace in the setting or entry name does not reach the server.
        channel = referer == null ? "" : referer.trim();
        channelRead = true;
        return channel;
    }

    /**
     * Everything after the first "_" of the first META-INF/mtchannel entry, e.g.
     * "META-INF/mtchannel_abc_1" gives "abc_1". "" when there is none.
     */
    private String readApkChannel(Context context) {
        // sourceDir is the installed APK path, which is the file scanned for the channel entry.
        String sourceDir = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (TextUtils.isEmpty(sourceDir)) {
            return "";
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Only the first matching entry is used, in the zip's own entry order. An entry
                // named exactly META-INF/mtchannel has no underscore and gives "".
                if (name.startsWith("META-INF/mtchannel")) {
                    int index = name.indexOf('_');
                    return index < 0 ? "" : name.substring(index + 1);
                }
            }
        } catch (Exception e) {
            // A read error is logged and falls through to "", so a broken APK never makes init
            // fail.
            LogUtil.e(TAG, "read apk channel failed: " + e);
        } finally {
            // Closed in finally so the early return inside the loop does not leak the open file.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    // ── init ─────────────────────────────────────────────

    /**
     * Keeps the game activity and parameters, works out which third-party logins exist, then
     * fetches the SDK init config (ProtocolRequest). When the server asks for the privacy popup
     * and the user has not agreed yet, PrivacyDialog is shown first. After that the remaining
     * helpers start (OAID, one-key login, WeChat, Douyin, order reporting, device id, update
     * check and launch notice) and queued login/activation work runs.
     */
    public void init(final Activity activity, GameParams gameParams) {
        // The activity is kept as mContext for the whole session, so dialogs and helpers reached
        // through the static fields use it.
        mContext = activity;
        mGameParams = gameParams;
        // A repeated init queues new login and activation work again until this init's privacy
        // step has finished.
        initReady = false;
        // Only an empty referer is filled in from the channel; a referer the game supplied stays
        // as it is.
        if (mGameParams != null && TextUtils.isEmpty(mGameParams.getReferer())) {
            mGameParams.setReferer(getChannel(activity));
        }

        String wxAppId = CommonUtil.getValueFromProAndManif(activity, "WX_APPID", "");
        // Each third-party login counts as available only when its key is configured in
        // sdk.properties or the manifest.
        hasWechatLogin = !TextUtils.isEmpty(wxAppId);
        String douyinKey = CommonUtil.getValueFromProAndManif(activity, "DOUYIN_CLIENT_KEY", "");
        hasDouyinLogin = !TextUtils.isEmpty(douyinKey);

        CSMediaUtil.getInstance().init(activity, null);

        ProtocolRequest.getPrivacy(activity, new ProtocolRequest.IPrivacyCallback() {
            @Override
            public void protocol(boolean isOpen, String user, String privacy) {
                // The flag is read as a Boolean with default false, so on a first install the
                // dialog is shown whenever the server turns it on.
                boolean agreed = (Boolean) SharedPreferenceUtil.getPreference(activity, "has_agree_guide", false);
                // With the popup switched off, or once it was agreed, init moves straight on
                // without any dialog.
                if (isOpen && !agreed) {
                    showPrivacyDialog(activity);
                } else {
                    onPrivacyPassed(activity);
                }
            }
        });
    }

    private void showPrivacyDialog(final Activity activity) {
        final PrivacyDialog privacyDialog = new PrivacyDialog(activity);
        // Not cancelable, so the back key cannot skip the consent step.
        privacyDialog.setCancelable(false);
        privacyDialog.setDismissListener(new PrivacyDialog.OnDismissListener() {
            @Override
            public void onDismiss(boolean agree) {
                // Dismissed before the next dialog so that two consent dialogs are never on screen
                // together.
                privacyDialog.dismiss();
                if (agree) {
                    showJurisdicDialog(activity);
                } else {
                    showPrivacyTipDialog(activity);
                }
            }
        });
        privacyDialog.show();
    }

    /**
     * Second chance after a refusal: agreeing continues, refusing there ends the app (done by the
     * dialog itself), and closing it any other way brings the privacy dialog back.
     */
    private void showPrivacyTipDialog(final Activity activity) {
        final PrivacyTipDialog tipDialog = new PrivacyTipDialog(activity);
        // Not cancelable, like the privacy dialog, so only the dialog's own buttons can close it.
        tipDialog.setCancelable(false);
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // getIsAgree decides the next step; dismissing without agreement loops back to the
                // privacy dialog, so init does not continue without consent.
                if (tipDialog.getIsAgree()) {
                    showJurisdicDialog(activity);
                } else {
                    showPrivacyDialog(activity);
                }
            }
        });
        tipDialog.show();
    }

    /**
     * Permission notice after first consent, shown when the server's clz_perm switch is "1".
     */
    private void showJurisdicDialog(final Activity activity) {
        // The value is read as a String, so it is compared to "1" as text; any other value, or
        // none, skips the notice.
        String clzPerm = (String) SharedPreferenceUtil.getPreference(activity, "clz_perm", "");
        if (!"1".equals(clzPerm)) {
            onPrivacyPassed(activity);
            return;
        }
        JurisdicDialog jurisdicDialog = new JurisdicDialog(activity);
        jurisdicDialog.setCancelable(false);
        jurisdicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every way of closing the notice continues init; it only informs and asks
                // nothing.
                onPrivacyPassed(activity);
            }
        });
        jurisdicDialog.show();
    }

    private void onPrivacyPassed(final Activity activity) {
        // A failing optional helper must not keep queued login work waiting forever.
        try {
            startHelpers(activity);
        } catch (Exception e) {
            LogUtil.e(TAG, "init helpers: " + e);
        }
        // Runs before initReady is set, so the update dialog or launch notice is requested before
        // queued login work starts.
        checkUpdate(activity);

        initReady = true;
        // The queue is copied and cleared before running, so a task that calls runWhenReady again
        // is not lost and is not run twice.
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    private void startHelpers(final Activity activity) {
        OaIdUtils.initOAID(activity, new CSOAIDCallBack() {
            @Override
            public void getOAIDSuccess(String oaid) {
                // An empty OAID is ignored, so neither the report center nor the media SDK ever
                // receives a blank value.
                if (!TextUtils.isEmpty(oaid)) {
                    ReportCenterManager.getInstance().setOaid(oaid);
                    CSMediaUtil.getInstance().setOaid(activity, oaid);
                }
            }
        });
        ShanyanSDKUtil.init(activity);
        ShanyanSDKUtil.getPhoneInfo(activity);
        WechatUtil.regToWx(activity);
        if (hasDouyinLogin) {
            DouyinLoginUtil.getInstance().init(activity,
                    CommonUtil.getValueFromProAndManif(activity, "DOUYIN_CLIENT_KEY", ""), true);
        }
        // Order reporting starts only when GameParams turns it on, and receives the game id and
        // COMPANY_ID.
        if (mGameParams != null && mGameParams.isSdk_pay_report_open()) {
            OrderReportUtil.getInstance().start(activity, mGameParams.getGameId(), COMPANY_ID);
        }
        // The result only logs; the call is made here so that deviceParams can later get an id
        // through the synchronous getUniqueId(context).
        UniqueIDUtil.getUniqueId(activity, new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String uniqueId) {
                LogUtil.d(TAG, "unique id ready");
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * A forced update opens CSGameUpdateDialog (code 1: in-app download, 0: browser). Without one
     * the launch notice is fetched instead.
     */
    private void checkUpdate(final Activity activity) {
        if (mGameParams == null) {
            showLaunchNotice(activity);
            return;
        }
        CSUpdateUtil.checkUpdate(activity, mGameParams.getGameId(), new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String url) {
                // An empty URL means there is no forced update, and the launch notice is shown in
                // its place.
                if (TextUtils.isEmpty(url)) {
                    showLaunchNotice(activity);
                    return;
                }
                // A finishing activity cannot host a dialog, so both the update dialog and the
                // launch notice are skipped.
                if (activity.isFinishing()) {
                    return;
                }
                // Kept in a field so that onRequestPermissionsResult can forward permission
                // answers to this dialog.
                updateDialog = new CSGameUpdateDialog(activity);
                updateDialog.setStatus(code);
                updateDialog.setFileUrl(url);
                updateDialog.show();
            }

            @Override
            public void onFailure(int code, String msg) {
                showLaunchNotice(activity);
            }
        });
    }

    /**
     * Launch notice (position 1) from SDK_LAUNCH_NOTICE, shown in CSBulletinDialog.
     */
    private void showLaunchNotice(final Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        // position "1" selects the launch notice, and the answer is shown only when its own
        // position is also "1".
        params.put("game_id", gameId());
        params.put("position", "1");
        params.put("access_token", accessToken(activity));
        CS93GameSDKMasterAsyTask.newInstance().doPost(activity, Constant.SDK_LAUNCH_NOTICE, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // The notice appears only for code "1", matching position and non-empty
                    // content; every other answer is ignored silently.
                    if ("1".equals(json.optString("code")) && data != null
                            && "1".equals(data.optString("position"))
                            && !TextUtils.isEmpty(data.optString("content")) && !activity.isFinishing()) {
                        // CSBulletinDialog reads second (auto-close, -1 = never), title, content.
                        JSONObject notice = new JSONObject();
                        // A missing "second" becomes -1, so the notice stays open until the user
                        // closes it.
                        notice.put("second", data.optInt("second", -1));
                        notice.put("title", data.optString("title"));
                        notice.put("content", data.optString("content"));
                        new CSBulletinDialog(activity, notice.toString()).show();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "launch notice: " + e);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** Runs the task on the main thread now when init is done, or queues it until then. */
    private void runWhenReady(final Runnable task) {
        // Posted even when already on the main thread, so the task always runs in a later message
        // and never in the middle of the caller's code.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Before onPrivacyPassed the task is queued; after it the task runs right away.
                if (initReady) {
                    task.run();
                } else {
                    pendingTasks.add(task);
                }
            }
        });
    }

    /**
     * Device activation report (DATA_ACTIVE). The device fields go RSA-encrypted under "data",
     * like login and register, once init has finished.
     */
    public void dataActive(final Activity activity) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                sendDataActive(activity);
            }
        });
    }

    private void sendDataActive(final Activity activity) {
        // The same device fields that login and register send, plus activation-only fields for
        // attribution and the APK version code.
        HashMap<String, Object> params = deviceParams(activity);
        params.put("referer_param", StatisticsManager.getReferer(activity));
        params.put("ad_param", StatisticsManager.getAdParam(activity));
        params.put("apk_version_code", DevicesUtil.getVersionCode(activity) + "");
        HashMap<String, Object> body = new HashMap<>();
        // Only the data field is encrypted; the timestamp is sent next to it in plain form.
        body.put("data", RsaTool.encrypt(HttpUtil.prepareParam(params)));
        body.put("timestamp", System.currentTimeMillis() + "");
        CS93GameSDKMasterAsyTask.newInstance().doPost(activity, Constant.DATA_ACTIVE, body, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(TAG, "deviceActive: " + response);
                // The media SDK activation is reported only after the server answered; a cancelled
                // request skips it.
                CSMediaUtil.getInstance().appActivity(activity, null);
            }

            @Override
            public void onCancel() {
                LogUtil.e(TAG, "deviceActive cancelled");
            }
        });
    }

    /** Device and game fields sent with activation, as login and register send them. */
    private HashMap<String, Object> deviceParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        String imei = DeviceManager.getInstance().getImei(context);
        // When no IMEI is available the unique id stands in, so device_imei is still filled.
        if (TextUtils.isEmpty(imei)) {
            imei = UniqueIDUtil.getUniqueId(context);
        }
        String oaid = DeviceManager.getInstance().getOaid();
        params.put("device_imei", imei);
        params.put("device_oaid", oaid == null ? "" : oaid);
        params.put("platform", "3");
        params.put("device_os", "Android " + Build.VERSION.RELEASE);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", Build.MODEL);
        params.put("device_network", NetWorkUtil.getNetworkType(context));
        params.put("sdk_version", Constants.SDK_VERSION_CODE);
        params.put("package_name", DevicesUtil.getPackgeName(context));
        params.put("androidid", TrackingUtil.getInstance().getAndroidId(context));
        // The tracking device id is derived from the OAID, or from COMPANY_ID when there is no
        // OAID.
        params.put("device_id", TrackingUtil.getInstance().getDeviceId(TextUtils.isEmpty(oaid) ? COMPANY_ID : oaid));
        params.put("referer", referer(context));
        params.put("game_id", gameId());
        return params;
    }

    public void setOnLogoutListener(LogoutListener logoutListener) {
        listener = logoutListener;
    }

    // ── login ────────────────────────────────────────────

    /**
     * Opens the login flow chosen by LoginUtils (auto-login or a login dialog). The callback gets
     * the LoginResponse on success. Waits for init to finish.
     */
    public void login(final Context context, final CSCallback<LoginResponse> callback) {
        // Checked at once, not in the queue, so a missing init fails fast with -1 and nothing is
        // left waiting.
        if (mGameParams == null || mContext == null) {
            if (callback != null) {
                callback.onFailure(-1, "SDK未初始化");
            }
            return;
        }
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                LoginUtils.getInstance().handleAutoLogin(context, callback);
            }
        });
    }

    /**
     * Called after the game received the login. Checks the real-name status and starts the
     * anti-addiction timer for this account.
     */
    public void checkLogin() {
        // Does nothing unless the account is logged in and init has run; calling it again restarts
        // the timer.
        if (!isLogined || mContext == null || mGameParams == null) {
            return;
        }
        AntiStatusAction.getInstance().getAntiStatus(mContext);
        startCheckTime();
    }

    private void startCheckTime() {
        if (mainThreadCheckHandler == null) {
            mainThreadCheckHandler = new Handler(Looper.getMainLooper());
        }
        // The old runnable is removed first, so repeated checkLogin calls never run two loops side
        // by side.
        if (checkTimeRunnable != null) {
            mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
        }
        checkTimeRunnable = new Runnable() {
            @Override
            public void run() {
                // The check is made first and the next run booked after, so the first check
                // happens right away and later ones every CHECK_INTERVAL.
                checkGameLimit();
                // stopTimers removes this runnable; re-posting only while the handler exists keeps
                // the loop able to end.
                if (mainThreadCheckHandler != null) {
                    mainThreadCheckHandler.postDelayed(this, CHECK_INTERVAL);
                }
            }
        };
        mainThreadCheckHandler.post(checkTimeRunnable);
    }

    /**
     * While anti-addiction is on (antiAddictionOpen "1") and the user is not a verified adult,
     * asks ANTI_ADDICTION_GAME_LIMIT whether play must stop now.
     */
    private void checkGameLimit() {
        final Context context = mContext;
        // Skips while the notice is showing, so a second limit answer cannot open another dialog.
        if (!isLogined || context == null || (unAdultDialog != null && unAdultDialog.isShowing())) {
            return;
        }
        if (!"1".equals(SharedPreferenceUtil.getPreference(context, "antiAddictionOpen", ""))) {
            return;
        }
        // Read as an Integer with default 0, so an unknown age counts as a minor.
        int age = (Integer) SharedPreferenceUtil.getPreference(context, "cs_user_age", 0);
        // Only a real-name user of 18 or more is exempt. For example is_real_name "1" with age 17
        // still queries the server, and age 18 does not.
        if ("1".equals(SharedPreferenceUtil.getPreference(context, "is_real_name", "")) && age >= 18) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken(context));
        params.put("game_id", gameId());
        params.put("platform", "3");
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.ANTI_ADDICTION_GAME_LIMIT, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // Only code "1" with is_limit 1 stops play; any other answer, including a
                    // parse error, lets play continue until the next check.
                    if ("1".equals(json.optString("code")) && data != null && data.optInt("is_limit") == 1) {
                        requestLimitTips(context);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "game limit: " + e);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** Fetches the limit notice (ANTIADDICT_TIPS) and shows it. */
    private void requestLimitTips(final Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken(context));
        params.put("game_id", gameId());
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.ANTIADDICT_TIPS, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                String tips = "";
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        tips = data.optString("tips");
                    }
                    // The tips text wins, then msg; if both are empty, showUnAdultDialog puts in
                    // its built-in notice.
                    if (TextUtils.isEmpty(tips)) {
                        tips = json.optString("msg");
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "limit tips: " + e);
                }
                showUnAdultDialog(context, tips);
            }

            @Override
            public void onCancel() {
                // A failed tips request still shows the notice with the built-in text, so the
                // limit still applies.
                showUnAdultDialog(context, "");
            }
        });
    }

    /**
     * Shows the minor-protection notice. Confirming it leaves the account, so play stops.
     */
    private void showUnAdultDialog(Context context, String tips) {
        // Checked again here because the tips request is asynchronous and the user may have logged
        // out, or a notice may have opened, in the meantime.
        if (!isLogined || (unAdultDialog != null && unAdultDialog.isShowing())) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(tips)) {
            tips = "根据国家防沉迷相关规定，当前时段无法继续游戏，请合理安排游戏时间。";
        }
        unAdultDialog = new CertificationUnAdultDialog(context, tips);
        unAdultDialog.setCancelable(false);
        unAdultDialog.setOnDismissListener(new CertificationUnAdultDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cleared before the account switch so that a check running later does not see a
                // stale dialog.
                dismissUnAdultDialog();
                if (mainThreadCheckHandler != null) {
                    // The loop is stopped before switching accounts; a new login starts it again
                    // through checkLogin.
                    mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
                }
                LoginTools.getInstance().switchAccounts();
            }
        });
        unAdultDialog.show();
    }

    public void dismissUnAdultDialog() {
        if (unAdultDialog != null && unAdultDialog.isShowing()) {
            unAdultDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next limit check is never blocked
        // by an old reference.
        unAdultDialog = null;
    }

    // ── logout / quit ────────────────────────────────────

    /**
     * Logs the current account out at the game's request, then tells the caller. The game's
     * LogoutListener is not called here, because the game started this logout itself.
     */
    public void logout(Context context, AccountManagerFragment.AccountManagerListener accountManagerListener) {
        // Falls back to the init activity; with neither available the preference, online and
        // broadcast steps are skipped.
        Context ctx = context != null ? context : mContext;
        // The float ball is removed only while isLogined is still true.
        FloatMenuManager.getInstance().hideFloatMenu();
        isLogined = false;
        ReportCenterManager.getInstance().reportEvent(new EventItem(159, "logout", 0, "", "", true), null);
        if (ctx != null) {
            SharedPreferenceUtil.savePreference(ctx, "fromLogout", "true");
            // Called while the stored access token is still present, because reportOnline sends
            // nothing without one.
            gameOnline(ctx, false);
        }
        TimeHeartAction.getInstance().stopTimeHeart();
        // Removes both loops; the enter-game loop would otherwise keep re-posting while logged
        // out.
        stopTimers();
        dismissUnAdultDialog();
        if (ctx != null) {
            ctx.sendBroadcast(new Intent(LOGOUT_ACTION));
            // Clearing the stored server id makes syncCpServer report the next server entry again
            // after the next login.
            SharedPreferenceUtil.savePreference(ctx, "cs__server_id", "");
        }
        // Report-center data of this account is cleared only after the logout event and the
        // offline report were queued.
        ReportCenterManager.getInstance().clear();
        if (accountManagerListener != null) {
            accountManagerListener.onLogoutListener();
        }
    }

    private void stopTimers() {
        if (mainThreadCheckHandler != null) {
            mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
        }
        if (mainThreadEnTerHandler != null) {
            mainThreadEnTerHandler.removeCallbacks(enterGameRunnable);
        }
    }

    /**
     * Fetches the quit page config (QUIT_SDK_CONFIG) and shows QuitDialog with its picture and
     * link. onSuccess means the user chose to quit, onFailure that they stayed.
     */
    public void quit(final Context context, final CSCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The api_code value is sent next to the endpoint constant, as the server expects for this
        // config.
        params.put("api_code", "SdkQuitConfig");
        params.put("game_id", gameId());
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.QUIT_SDK_CONFIG, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                String image = "";
                String url = "";
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // Without code "1" and data, image and url stay empty, and the dialog still
                    // opens without picture or link.
                    if ("1".equals(json.optString("code")) && data != null) {
                        image = data.optString("quit_image");
                        url = data.optString("quit_url");
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "quit config: " + e);
                }
                showQuitDialog(context, image, url, callback);
            }

            @Override
            public void onCancel() {
                // A failed config request still shows the quit dialog, so the game can always ask
                // the user.
                showQuitDialog(context, "", "", callback);
            }
        });
    }

    private void showQuitDialog(Context context, String image, String url, CSCallback<String> callback) {
        // A finishing activity cannot host a dialog; in that case neither dialog nor callback is
        // reached.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        QuitDialog quitDialog = new QuitDialog(context, image, url);
        quitDialog.setCallback(callback);
        quitDialog.show();
    }

    // ── pay ─────────────────────────────────────────────

    /**
     * Opens the pay page for the order after the anti-addiction pay limit check
     * (ANTI_ADDICTION_PAY_LIMIT). The callback gets the order id when the pay page reports a
     * payment; a paid account is remembered in "is_pay_already".
     */
    public void doPay(final Activity activity, final CSGamePayInfo payInfo, final CSCallback<String> callback) {
        // Without a login the caller gets -1 at once and no server request is made.
        if (!isLogined) {
            CommonUtil.showToast(activity, "请先登录");
            if (callback != null) {
                callback.onFailure(-1, "未登录");
            }
            return;
        }
        // Stored in the static field before the limit check; the wrapper records a paid account in
        // is_pay_already before passing success on.
        payCallback = new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String orderId) {
                SharedPreferenceUtil.savePreference(activity, "is_pay_already", "1");
                if (callback != null) {
                    callback.onSuccess(code, orderId);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken(activity));
        params.put("game_id", gameId());
        // A missing total fee is sent as an empty amount instead of failing.
        params.put("amount", payInfo.getTotal_fee() == null ? "" : payInfo.getTotal_fee());
        CS93GameSDKMasterAsyTask.newInstance().doPost(activity, Constant.ANTI_ADDICTION_PAY_LIMIT, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // A limit answer shows the tips, falling back to msg, and ends the pay with -2
                    // without opening the pay page.
                    if ("1".equals(json.optString("code")) && data != null && data.optInt("is_limit") == 1) {
                        String tips = data.optString("tips");
                        if (TextUtils.isEmpty(tips)) {
                            tips = json.optString("msg");
                        }
                        CommonUtil.showMessage(activity, tips);
                        payCallback.onFailure(-2, tips);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "pay limit: " + e);
                }
                // A JSON error does not block payment: after logging it the pay page opens as if
                // there were no limit.
                openPay(activity, payInfo);
            }

            @Override
            public void onCancel() {
                // A cancelled limit request also opens the pay page.
                openPay(activity, payInfo);
            }
        });
    }

    private void openPay(Activity activity, CSGamePayInfo payInfo) {
        // Opens nothing when the activity is gone or finishing; the callback is then never
        // reached.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PaymentDialog.doPay(activity, payInfo);
    }

    // ── role data ───────────────────────────────────────

    /**
     * Reports role creation, server entry or level-up (REPORT_ROLE), keeps the role as "entrydata"
     * for the pay page and support, syncs a new cp server to the platform, and binds the server
     * for red bags when that feature is on.
     */
    public void reportRole(Activity activity, Entrydata entrydata) {
        if (entrydata == null) {
            return;
        }
        Context context = activity != null ? activity : mContext;
        if (context == null) {
            return;
        }
        // Saved first, so the pay page and support see the newest role even if a later step fails.
        SharedPreferenceUtil.savePreference(context, "entrydata", entrydata);

        // nonNull turns missing role fields into "", so the report center never holds null.
        ReportCenterManager.roleId = nonNull(entrydata.getRole_id());
        ReportCenterManager.roleName = nonNull(entrydata.getRole_name());
        ReportCenterManager.roleLevel = nonNull(entrydata.getRole_level());
        ReportCenterManager.serverId = nonNull(entrydata.getServiceId());
        ReportCenterManager.serverName = nonNull(entrydata.getServer_name());
        ReportCenterManager.userId = nonNull(user_id);
        ReportCenterManager.username = nonNull(userName);

        // An unknown or null type skips the media reports but is still posted to REPORT_ROLE as
        // text.
        String type = entrydata.getReport_type();
        if ("create".equals(type)) {
            CSMediaUtil.getInstance().onCreateRole(context, entrydata);
        } else if ("enter".equals(type)) {
            CSMediaUtil.getInstance().onEnterRole(context, entrydata);
        } else if ("levelup".equals(type)) {
            CSMediaUtil.getInstance().onUpRole(context, entrydata);
        }

        HashMap<String, Object> params = roleParams(context, entrydata);
        params.put("report_type", nonNull(type));
        params.put("role_vip", nonNull(entrydata.getRole_vip()));
        params.put("role_power", nonNull(entrydata.getRole_power()));
        params.put("role_first_money", nonNull(entrydata.getRole_first_money()));
        params.put("role_total_money", nonNull(entrydata.getRole_total_money()));
        params.put("create_role_time", nonNull(entrydata.getCreate_role_time()));
        params.put("cp_sign", nonNull(entrydata.getCp_sign()));
        params.put("cp_timestamp", nonNull(entrydata.getCp_timestamp()));
        params.put("sdk_version", Constants.SDK_VERSION_CODE);
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.REPORT_ROLE, params, null, logCallback("reportRole"));

        // Only create and enter carry a server the platform may not know yet; a level-up never
        // syncs.
        if ("create".equals(type) || "enter".equals(type)) {
            syncCpServer(context, entrydata);
        }
        // Binding runs only on enter and only when GameParams turns red bags on, with the shared
        // role fields alone.
        if ("enter".equals(type) && mGameParams != null && mGameParams.isSdk_red_bag_open()) {
            CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.BIND_SERVER, roleParams(context, entrydata), null, logCallback("bindServer"));
        }
    }

    /**
     * Tells the platform about a cp server it has not seen from this device since the last
     * account switch (which clears "cs__server_id").
     */
    private void syncCpServer(final Context context, final Entrydata entrydata) {
        final String serverId = nonNull(entrydata.getServiceId());
        // An empty id, or the id already confirmed, sends nothing. For example stored "101" and
        // entry "101" skips the request, while entry "102" sends it.
        if (TextUtils.isEmpty(serverId) || serverId.equals(SharedPreferenceUtil.getPreference(context, "cs__server_id", ""))) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", gameId());
        params.put("cp_server_id", serverId);
        params.put("cp_server_name", nonNull(entrydata.getServer_name()));
        params.put("access_token", accessToken(context));
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.CHECK_AND_CREATE_CP_SERVER, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if ("1".equals(new JSONObject(response).optString("code"))) {
                        // Saved only on code "1", so a failed sync is tried again on the next
                        // create or enter report.
                        SharedPreferenceUtil.savePreference(context, "cs__server_id", serverId);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "cp server: " + e);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Starts the repeating enter-game report (ENTER_DATA) for the role that entered a server.
     * Calling it again replaces the role being reported.
     */
    public void enterdataTimer(final Activity activity, final Entrydata entrydata) {
        if (entrydata == null) {
            return;
        }
        // The handler is created once and kept; later calls only swap the runnable.
        if (mainThreadEnTerHandler == null) {
            mainThreadEnTerHandler = new Handler(Looper.getMainLooper());
        }
        if (enterGameRunnable != null) {
            // Removing the old runnable keeps a single loop alive; the new one carries the new
            // entrydata.
            mainThreadEnTerHandler.removeCallbacks(enterGameRunnable);
        }
        enterGameRunnable = new Runnable() {
            @Override
            public void run() {
                Context context = activity != null ? activity : mContext;
                // While logged out nothing is sent but the loop keeps re-posting; only stopTimers
                // ends it.
                if (isLogined && context != null) {
                    HashMap<String, Object> params = roleParams(context, entrydata);
                    params.put("sdk_version", Constants.SDK_VERSION_CODE);
                    CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.ENTER_DATA, params, null, logCallback("enterGame"));
                }
                if (mainThreadEnTerHandler != null) {
                    mainThreadEnTerHandler.postDelayed(this, ENTER_INTERVAL);
                }
            }
        };
        // The first report goes out right away, and later ones every ENTER_INTERVAL.
        mainThreadEnTerHandler.post(enterGameRunnable);
    }

    /**
     * Marks the player in or out of the game: starts or stops the report-center heartbeat and
     * reports the change with the session length to GAME_ONLINE for anti-addiction.
     */
    public void gameOnline(Context context, boolean online) {
        if (online) {
            // Repeated online calls keep the first start time, so the session length covers the
            // whole stay.
            if (!isGameOnline) {
                onlineStartTime = System.currentTimeMillis();
            }
            isGameOnline = true;
            ReportCenterManager.getInstance().running = true;
            ReportCenterManager.getInstance().gameOnline(context);
            // Each online call reports "1" with duration 0, even when already online.
            reportOnline(context, "1", 0);
        } else {
            // The heartbeat is stopped on every offline call, even when no session was open.
            ReportCenterManager.getInstance().stopHeartbeat();
            // An offline call without an open session reports nothing, so a duration is sent at
            // most once per session.
            if (!isGameOnline) {
                return;
            }
            isGameOnline = false;
            // Whole seconds, cut off rather than rounded. For example a start at 1,000,000 ms and
            // an end at 1,125,500 ms gives 125.
            long duration = (System.currentTimeMillis() - onlineStartTime) / 1000L;
            reportOnline(context, "0", duration);
        }
    }

    private void reportOnline(Context context, String online, long duration) {
        if (context == null) {
            return;
        }
        String token = accessToken(context);
        // Without a stored access token nothing is sent, for example after the token has been
        // removed.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", token);
        params.put("game_id", gameId());
        params.put("online", online);
        params.put("duration", String.valueOf(duration));
        // Server and role come from the last reportRole; before any report they are sent as "".
        params.put("server_id", ReportCenterManager.serverId == null ? "" : ReportCenterManager.serverId);
        params.put("role_id", ReportCenterManager.roleId == null ? "" : ReportCenterManager.roleId);
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.GAME_ONLINE, params, null, logCallback("gameOnline"));
    }

    /** Fields shared by the role, enter-game and bind-server reports. */
    private HashMap<String, Object> roleParams(Context context, Entrydata entrydata) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken(context));
        params.put("game_id", gameId());
        params.put("referer", referer(context));
        params.put("platform", "3");
        // Missing role fields are sent as "" so every key is always present in the form.
        params.put("server_id", nonNull(entrydata.getServiceId()));
        params.put("server_name", nonNull(entrydata.getServer_name()));
        params.put("role_id", nonNull(entrydata.getRole_id()));
        params.put("role_name", nonNull(entrydata.getRole_name()));
        params.put("role_level", nonNull(entrydata.getRole_level()));
        return params;
    }

    // ── share ───────────────────────────────────────────

    /**
     * Shares to WeChat: an image (local path or http URL in shareUrl), or a web page with the
     * given title, description and thumbnail. With no title the page's own metadata is used.
     */
    public void shareWecht(boolean isImageShare, String shareUrl, String title, String desc, String thumbUrl,
                           boolean isTimeLine, ShareCallback shareCallback) {
        // Registers with WeChat on demand when it is not yet open, for example when init's helpers
        // failed.
        if (!WechatUtil.OPEN && mContext != null) {
            WechatUtil.regToWx(mContext);
        }
        if (isImageShare) {
            // For an image share the same shareUrl is passed as both arguments.
            WechatUtil.getInstance().shareImageToWechat(shareUrl, shareUrl, isTimeLine, shareCallback);
        } else if (TextUtils.isEmpty(title)) {
            WechatUtil.getInstance().shareUrlToWeChat(shareUrl, isTimeLine, shareCallback);
        } else {
            WechatUtil.getInstance().shareToWeChat(shareUrl, title, desc, thumbUrl, isTimeLine, shareCallback);
        }
    }

    // ── lifecycle ───────────────────────────────────────

    public void onResume(Context context) {
        ReportCenterManager.getInstance().onResume(context);
        // The heartbeat thread ends while the game is stopped; start it again when in a server.
        if (isGameOnline) {
            ReportCenterManager.getInstance().gameOnline(context);
        }
        CSMediaUtil.getInstance().onResume(context);
        if (context instanceof Activity) {
            ScreenUtils.getInstance().checkPermissionOnResume((Activity) context);
        }
    }

    public void onPause(Context context) {
        ReportCenterManager.getInstance().onPause(context);
        CSMediaUtil.getInstance().onPause(context);
    }

    public void onStop(Context context) {
        ReportCenterManager.getInstance().onStop(context);
        CSMediaUtil.getInstance().onStop(context);
    }

    public void onDestroy(Context context) {
        // Timers are stopped first, so no loop posts requests while the helpers below are being
        // released.
        stopTimers();
        TimeHeartAction.getInstance().stopTimeHeart();
        OrderReportUtil.getInstance().onDestroy();
        dismissUnAdultDialog();
        LoginUtils.getInstance().release();
        WechatLoginUtil.unRegisterReceiver(context);
        // The float ball is removed on destroy whatever the login state.
        FloatMenuManager.getInstance().hideFloatMenu();
        CSMediaUtil.getInstance().onDestroy(context);
        ReportCenterManager.getInstance().onDestroy(context);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ScreenUtils.getInstance().handlePermissionResult(activity, requestCode, permissions, grantResults);
        // Permission answers reach the update dialog only while it is showing; a closed dialog
        // does not get them.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.onRequestPermissionsResult(requestCode, grantResults);
        }
        CSMediaUtil.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The user is leaving the game screen (home key). Nothing to stop here: background and
     * foreground switches are reported from onPause/onStop/onResume.
     */
    public void onUserLeaveHint() {
        Log.d(TAG, "onUserLeaveHint");
    }

    // ── helpers ─────────────────────────────────────────

    private static String gameId() {
        // A non-null game id is used even when it is empty; only a null one falls back to the id
        // read through CommonUtil.
        if (mGameParams != null && mGameParams.getGameId() != null) {
            return mGameParams.getGameId();
        }
        // Before init has stored a context this gives "".
        return mContext == null ? "" : CommonUtil.getGameId(mContext);
    }

    private String referer(Context context) {
        // init fills an empty referer from the channel, so the getChannel fallback mostly matters
        // before init.
        if (mGameParams != null && !TextUtils.isEmpty(mGameParams.getReferer())) {
            return mGameParams.getReferer();
        }
        return getChannel(context);
    }

    private static String accessToken(Context context) {
        // Read from preferences on each call, so a token saved after login is picked up without
        // caching.
        return (String) SharedPreferenceUtil.getPreference(context, "accessToken", "");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Used for fire-and-forget reports: the answer is only logged and a cancel only logged as an
     * error.
     */
    private static CSMasterHttpCallBack logCallback(final String name) {
        return new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(TAG, name + ": " + response);
            }

            @Override
            public void onCancel() {
                LogUtil.e(TAG, name + " cancelled");
            }
        };
    }
}
