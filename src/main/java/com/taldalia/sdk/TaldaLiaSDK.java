/*
 * Sits between the Application, the game activity and one channel's plugins. The attach hook loads
 * the channel config into channelInfo and instantiates the listed Application proxies; init then
 * creates the IUser and IPay plugins, with SimpleDefaultUser and SimpleDefaultPay as fallbacks.
 * Logins and payments go through TaldaLiaHttp to the configured server and return to the game as
 * TaldaLiaInitListener calls, and the verified UToken feeds later request parameters. Everything
 * lives in one lazily created instance; any result reported while no init listener is set is
 * dropped.
 */
package com.taldalia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taldalia.sdk.extension.plugin.TaldaLiaPlugins;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.impl.SimpleDefaultPay;
import com.taldalia.sdk.impl.SimpleDefaultUser;
import com.taldalia.sdk.log.LogUtils;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.platform.TaldaLiaInitListener;
import com.taldalia.sdk.utils.AssetsUtils;
import com.taldalia.sdk.utils.TaldaLiaHttp;
import com.taldalia.sdk.verify.UToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host of the channel plugins. It reads the channel config (asset
 * taldalia_channel_config.properties), creates the IApplicationListener proxies and the IUser/IPay
 * plugins named there, forwards the Application and game-activity lifecycle to them and to
 * TaldaLiaPlugins, verifies logins and creates orders on the TaldaLia server, and turns results
 * into TaldaLiaInitListener calls.
 */
public class TaldaLiaSDK {

    // channel config keys read here
    private static final String KEY_APP_ID = "TALDALIA_APPID";
    private static final String KEY_CHANNEL = "TALDALIA_CHANNEL";
    private static final String KEY_SUB_CHANNEL = "TALDALIA_SUB_CHANNEL";
    private static final String KEY_CHANNEL_DEALER = "TALDALIA_CHANNEL_DEALER";
    /**
     * Value is a comma-separated list of class names; proxies are only created from it in
     * onAppAttachBaseContext.
     */
    private static final String KEY_PROXY_APPLICATIONS = "TALDALIA_APPLICATION_PROXY_NAME";
    /**
     * An empty or missing value here or for the pay key selects the default plugin.
     */
    private static final String KEY_USER_PLUGIN = "TALDALIA_USER_PLUGIN";
    private static final String KEY_PAY_PLUGIN = "TALDALIA_PAY_PLUGIN";
    private static final String KEY_SERVER_URL = "TALDALIA_SERVER_URL";
    private static final String KEY_SERVER_ENV = "TALDALIA_SERVER_ENV";
    /**
     * "true" in any letter case or "1" turns debug logging on; any other value or none turns it
     * off.
     */
    private static final String KEY_LOG_DEBUG = "TALDALIA_LOG_DEBUG";
    private static final String KEY_SDK_VERSION = "CHANNEL_SDK_VERSION_NAME";

    // result codes passed to onResult and the listener
    private static final int CODE_INIT_SUCCESS = 1;
    /**
     * Reported by init when creating a plugin throws.
     */
    private static final int CODE_INIT_FAIL = 2;
    /**
     * Login codes go straight to listener.onLoginResult and never pass through onResult.
     */
    private static final int CODE_LOGIN_SUCCESS = 4;
    private static final int CODE_LOGIN_FAIL = 5;
    /**
     * Used for every pay failure that happens before the channel IPay is reached.
     */
    private static final int CODE_PAY_FAIL = 11;

    /**
     * Dispatched through EventHandler with the verified UToken as obj, before the listener hears
     * of the login.
     */
    private static final int EVENT_LOGIN_SUCCESS = 991001;

    private static TaldaLiaSDK instance;

    private Application application;
    /**
     * The activity from the latest init call; preferred over application as the context for config
     * loading and package_name.
     */
    private Activity context;
    /**
     * Null until loadChannelInfo runs; each onAppAttachBaseContext replaces it.
     */
    private SDKParams channelInfo;
    /**
     * Kept in config order, which decides which proxy wins in onAppgetResources and
     * onAppgetSystemService.
     */
    private final List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>();
    private IActivityCallback activityCallback;
    private TaldaLiaInitListener listener;
    private IUser user;
    private IPay pay;
    /**
     * Set only after a verified login and cleared on account switch; its uid is added to every
     * later getCommonParams map.
     */
    private UToken uToken;
    /**
     * Set only by onResult with code 1 and never reset in this class; a repeated init uses it to
     * re-report success.
     */
    private boolean initSuccess = false;
    /**
     * Bound to the main looper when the instance is built, so runnables posted from any thread run
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaldaLiaSDK() {
    }

    /**
     * Synchronized so two threads calling first at the same time still get the same instance.
     */
    public static synchronized TaldaLiaSDK getInstance() {
        if (instance == null) {
            instance = new TaldaLiaSDK();
        }
        return instance;
    }

    // ---------------------------------------------------------------- Application hooks

    public void onAppAttachBaseContext(Application app, Context base) {
        this.application = app;
        loadChannelInfo(base);
        // Clearing keeps a repeated attach from adding the same proxies twice.
        applicationListeners.clear();
        String names = channelInfo.getString(KEY_PROXY_APPLICATIONS);
        if (!TextUtils.isEmpty(names)) {
            // Entries are trimmed and blanks skipped, e.g. "a.B, ,c.D" loads a.B then c.D.
            for (String name : names.split(",")) {
                name = name.trim();
                if (name.isEmpty()) {
                    continue;
                }
                try {
                    // A proxy needs a no-argument constructor; a class that is missing, lacks one,
                    // or does not implement IApplicationListener (cast failure) is logged and
                    // skipped while the others still load.
                    Object proxy = Class.forName(name).getDeclaredConstructor().newInstance();
                    applicationListeners.add((IApplicationListener) proxy);
                    TaldaLiaLog.d("application proxy loaded: " + name);
                } catch (Exception e) {
                    TaldaLiaLog.e("application proxy " + name + " not loaded: " + e);
                }
            }
        }
        // Attach is delivered only after the whole list is built, in config order.
        for (IApplicationListener proxy : applicationListeners) {
            proxy.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate(Application app) {
        this.application = app;
        // Loads the config when the attach hook did not run; no proxies are created here, so the
        // list may stay empty.
        if (channelInfo == null) {
            loadChannelInfo(app);
        }
        // A LogUtils failure is caught so proxies still receive onProxyCreate.
        try {
            LogUtils.getInstance().init(app);
        } catch (Exception e) {
            TaldaLiaLog.e("LogUtils init failed: " + e);
        }
        for (IApplicationListener proxy : applicationListeners) {
            proxy.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (IApplicationListener proxy : applicationListeners) {
            proxy.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate() {
        for (IApplicationListener proxy : applicationListeners) {
            proxy.onProxyTerminate();
        }
    }

    /** The first non-null proxy resources, or null. */
    public Resources onAppgetResources() {
        for (IApplicationListener proxy : applicationListeners) {
            Resources resources = proxy.onProxyGetResource();
            if (resources != null) {
                return resources;
            }
        }
        return null;
    }

    /** The first non-null proxy service of that name, or null. */
    public Object onAppgetSystemService(String name) {
        for (IApplicationListener proxy : applicationListeners) {
            Object service = proxy.onProxyGetSystemService(name);
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    private void loadChannelInfo(Context ctx) {
        // SDKParams copies the map, so channelInfo does not change if that map is later modified.
        channelInfo = new SDKParams(AssetsUtils.getInstance().getFromAssets(ctx));
        String debug = channelInfo.getString(KEY_LOG_DEBUG);
        // Sets the global debug flag before logging the config.
        TaldaLiaLog.DEBUGModel = "true".equalsIgnoreCase(debug) || "1".equals(debug);
        TaldaLiaLog.d("channel config: " + channelInfo);
    }

    // ---------------------------------------------------------------- init and plugins

    public void setInitListener(TaldaLiaInitListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the game activity and creates the IUser/IPay plugins named in the channel config (the
     * user plugin with an (Activity) constructor when it has one). The channel plugin reports init
     * success through onResult(1, ..).
     */
    public void init(Activity activity) {
        // Kept even on a repeated call, so later requests and events use the newest activity.
        this.context = activity;
        if (application == null && activity != null) {
            application = activity.getApplication();
        }
        if (channelInfo == null) {
            loadChannelInfo(activity);
        }
        // A non-null user marks plugins as created; a repeat call re-reports success only if the
        // channel already reported it, otherwise it does nothing.
        if (user != null) {
            TaldaLiaLog.d("init called again");
            if (initSuccess) {
                onResult(CODE_INIT_SUCCESS, "init success");
            }
            return;
        }
        try {
            // If createUser throws, createPay is not attempted and both failures end in the same
            // init-failed result.
            user = createUser(activity);
            pay = createPay();
            TaldaLiaLog.d("plugins created: user=" + user.getClass().getName() + ", pay=" + pay.getClass().getName());
        } catch (Exception e) {
            TaldaLiaLog.e("init failed: " + e);
            // getMessage may be null, giving the text "init failed: null".
            onResult(CODE_INIT_FAIL, "init failed: " + e.getMessage());
        }
    }

    private IUser createUser(Activity activity) throws Exception {
        String name = channelInfo.getString(KEY_USER_PLUGIN);
        if (TextUtils.isEmpty(name)) {
            return new SimpleDefaultUser();
        }
        Class<?> clazz = Class.forName(name.trim());
        try {
            // getConstructor finds only a public (Activity) constructor; NoSuchMethodException
            // falls back to the no-argument one, while any other failure, including one thrown
            // inside the constructor, propagates to init.
            return (IUser) clazz.getConstructor(Activity.class).newInstance(activity);
        } catch (NoSuchMethodException e) {
            return (IUser) clazz.getDeclaredConstructor().newInstance();
        }
    }

    private IPay createPay() throws Exception {
        String name = channelInfo.getString(KEY_PAY_PLUGIN);
        if (TextUtils.isEmpty(name)) {
            return new SimpleDefaultPay();
        }
        // The pay plugin is only ever built with its no-argument constructor.
        return (IPay) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
    }

    public IUser getUser() {
        return user;
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    // ---------------------------------------------------------------- channel config

    public SDKParams getChannelInfo() {
        if (channelInfo == null) {
            // Uses the activity when init has run, otherwise the Application.
            Context ctx = context != null ? context : application;
            if (ctx != null) {
                loadChannelInfo(ctx);
            } else {
                // The empty result is not cached, so a later call loads the real config once a
                // context exists; until then getAppID gives 0 and the string getters give "".
                return new SDKParams(null);
            }
        }
        return channelInfo;
    }

    public int getAppID() {
        // getInt trims and parses, e.g. " 1234 " gives 1234, while "12a" or a missing key gives 0.
        return getChannelInfo().getInt(KEY_APP_ID, 0);
    }

    public int getCurrChannelId() {
        return getChannelInfo().getInt(KEY_CHANNEL, 0);
    }

    public String getSubChannelId() {
        String sub = getChannelInfo().getString(KEY_SUB_CHANNEL);
        return sub == null ? "" : sub;
    }

    public String getChannelDealer() {
        String dealer = getChannelInfo().getString(KEY_CHANNEL_DEALER);
        return dealer == null ? "" : dealer;
    }

    /** 0 development, 2 oversea, anything else domestic production (default 1). */
    public int getEnvTaldaLiaServerURL() {
        // A missing or non-numeric value yields the default 1.
        return getChannelInfo().getInt(KEY_SERVER_ENV, 1);
    }

    /** Base URL of the TaldaLia server, from the channel config; null when unset. */
    public String getServerUrl() {
        // Passed to TaldaLiaHttp as is, even when null.
        return getChannelInfo().getString(KEY_SERVER_URL);
    }

    /** Parameters sent with every TaldaLia server request. */
    public Map<String, String> getCommonParams() {
        // A fresh map on every call, so callers can add or remove keys without side effects.
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", String.valueOf(getAppID()));
        params.put("channel_id", String.valueOf(getCurrChannelId()));
        params.put("sub_channel_id", getSubChannelId());
        params.put("dealer", getChannelDealer());
        Context ctx = context != null ? context : application;
        // package_name is "" before any context is known.
        params.put("package_name", ctx == null ? "" : ctx.getPackageName());
        String sdkVer = getChannelInfo().getString(KEY_SDK_VERSION);
        params.put("sdk_ver", sdkVer == null ? "" : sdkVer);
        // uid is present only while a verified token holds a non-null uid.
        if (uToken != null && uToken.getUID() != null) {
            params.put("uid", uToken.getUID());
        }
        return params;
    }

    // ---------------------------------------------------------------- results

    public void onResult(int code, String msg) {
        TaldaLiaLog.d("onResult code=" + code + ", msg=" + msg);
        // initSuccess is updated before the listener check, so success is remembered even when no
        // listener is set yet.
        if (code == CODE_INIT_SUCCESS) {
            initSuccess = true;
        }
        if (listener == null) {
            return;
        }
        // Codes 1 and 2 go to onInitResult and 11 to onPayResult; any other code, e.g. 3, reaches
        // onStateRequestResult with only msg, losing the code.
        switch (code) {
            case CODE_INIT_SUCCESS:
            case CODE_INIT_FAIL:
                listener.onInitResult(code, msg);
                break;
            case CODE_PAY_FAIL:
                listener.onPayResult(code, msg);
                break;
            default:
                listener.onStateRequestResult(msg);
                break;
        }
    }

    /**
     * The channel login {token, env, extension} goes to the TaldaLia server for verification; the
     * verified user becomes a UToken, event 991001 and onLoginResult(4, token).
     */
    public void onLoginResult(String result) {
        TaldaLiaLog.d("onLoginResult " + result);
        final String extension;
        Map<String, String> params = getCommonParams();
        // Removing uid keeps the previous account's id out of the verify request.
        params.remove("uid");
        try {
            // Missing fields become "" through optString; only unparseable JSON fails here, and
            // then no request is sent.
            JSONObject json = new JSONObject(result);
            params.put("token", json.optString("token"));
            params.put("env", json.optString("env"));
            // Kept so the verify answer can fall back to the channel's extension.
            extension = json.optString("extension");
            params.put("extension", extension);
        } catch (Exception e) {
            TaldaLiaLog.e("onLoginResult bad json: " + e);
            loginFailed("bad login data");
            return;
        }
        TaldaLiaHttp.post(getServerUrl(), "/user/verify", params, new ResultListener() {
            @Override
            public void onSuccessResult(int code, String msg) {
                try {
                    JSONObject data = new JSONObject(msg);
                    // The answer's extension is used whenever the key exists, even if empty; only
                    // a missing key falls back to the channel's value.
                    UToken token = new UToken(data.optString("uid"), data.optString("username"),
                            data.optString("token"), data.optString("timestamp"),
                            data.has("extension") ? data.optString("extension") : extension);
                    // An empty uid fails the login and leaves any earlier uToken unchanged.
                    if (TextUtils.isEmpty(token.getUID())) {
                        loginFailed("verify answer has no uid");
                        return;
                    }
                    // Assigned before the event and the listener run, so code they trigger already
                    // sees the new uid in getCommonParams.
                    uToken = token;
                    EventHandler.getInstance().onEvent(context, EVENT_LOGIN_SUCCESS, true, null, token);
                    if (listener != null) {
                        listener.onLoginResult(CODE_LOGIN_SUCCESS, token);
                    }
                } catch (Exception e) {
                    // A non-JSON verify answer ends here as a login failure.
                    loginFailed("verify answer error: " + e.getMessage());
                }
            }

            @Override
            public void onFailResult(int code, String msg) {
                loginFailed("verify failed: " + code + " " + msg);
            }
        });
    }

    private void loginFailed(String reason) {
        TaldaLiaLog.e("login failed: " + reason);
        if (listener != null) {
            // The listener gets an empty UToken rather than null on failure.
            listener.onLoginResult(CODE_LOGIN_FAIL, new UToken());
        }
    }

    public void onSwitchAccount() {
        // Clearing stops later requests from carrying the old account's uid.
        uToken = null;
        if (listener != null) {
            listener.onSwitchAccount();
        }
    }

    public void onExtendedFunctionInterfaceResult(int code, boolean result, String msg) {
        TaldaLiaLog.d("onExtendedFunctionInterfaceResult code=" + code + ", result=" + result + ", msg=" + msg);
        if (listener != null) {
            listener.onExtendedFunctionInterface(code, result, msg);
        }
    }

    /**
     * Creates the order on the TaldaLia server; its order id and ext data go into params before
     * the channel IPay gets them. A failed order is reported through onPayResult(11, reason).
     */
    public void pay(final PayParams params) {
        // pay is null when init never ran or plugin creation failed; the server is not contacted
        // then.
        if (pay == null) {
            onResult(CODE_PAY_FAIL, "sdk not initialised");
            return;
        }
        // Common params plus order fields; null strings go out as "" and ints as decimal strings.
        Map<String, String> request = getCommonParams();
        request.put("product_id", text(params.getProductId()));
        request.put("product_name", text(params.getProductName()));
        request.put("product_desc", text(params.getProductDesc()));
        request.put("price", String.valueOf(params.getPrice()));
        request.put("buy_num", String.valueOf(params.getBuyNum()));
        request.put("coin_num", String.valueOf(params.getCoinNum()));
        request.put("ratio", String.valueOf(params.getRatio()));
        request.put("role_id", text(params.getRoleId()));
        request.put("role_name", text(params.getRoleName()));
        request.put("role_level", String.valueOf(params.getRoleLevel()));
        request.put("server_id", text(params.getServerId()));
        request.put("server_name", text(params.getServerName()));
        request.put("vip", String.valueOf(params.getVip()));
        request.put("currency", text(params.getCurrency()));
        request.put("notify_url", text(params.getPayNotifyUrl()));
        request.put("extension", text(params.getExtension()));
        TaldaLiaHttp.post(getServerUrl(), "/pay/getOrderID", request, new ResultListener() {
            @Override
            public void onSuccessResult(int code, String msg) {
                try {
                    JSONObject data = new JSONObject(msg);
                    String orderId = data.optString("order_id");
                    // A missing or empty order_id fails the payment before the channel plugin is
                    // called.
                    if (TextUtils.isEmpty(orderId)) {
                        onResult(CODE_PAY_FAIL, "order answer has no order_id");
                        return;
                    }
                    // Written into the caller's own object, so the game's PayParams instance
                    // carries the server order id afterwards.
                    params.setOrderID(orderId);
                    Object extData = data.opt("ext_data");
                    // opt gives null for a missing key and JSONObject.NULL for JSON null; both
                    // become null, any other value its text.
                    params.setExtData(extData == null || extData == JSONObject.NULL ? null : extData.toString());
                    // The channel plugin receives the same object; its own outcome is not reported
                    // by this method.
                    pay.pay(params);
                } catch (Exception e) {
                    onResult(CODE_PAY_FAIL, "order answer error: " + e.getMessage());
                }
            }

            @Override
            public void onFailResult(int code, String msg) {
                onResult(CODE_PAY_FAIL, "order failed: " + code + " " + msg);
            }
        });
    }

    /**
     * Keeps null values out of the request map.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; elsewhere it runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ---------------------------------------------------------------- game activity lifecycle

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
        // TaldaLiaPlugins is notified even when no callback is set, always after the callback.
        TaldaLiaPlugins.getInstance().onResume();
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
        TaldaLiaPlugins.getInstance().onPause();
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallback != null) {
            activityCallback.onWindowFocusChanged(hasFocus);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        TaldaLiaPlugins.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // LogUtils needs the activity, so before init it is skipped while the other two still get
        // the result.
        if (context != null) {
            LogUtils.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
        // TaldaLiaPlugins receives the result after the channel callback, whether or not one is
        // set.
        TaldaLiaPlugins.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
