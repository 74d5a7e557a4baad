package com.rentetix.master.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lib.cymaster.ui.CYLoginActivity;
import com.lib.cymaster.ui.FloatSwitchUserDialog;
import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.callback.CYMasterQuitCallBack;
import com.rentetix.master.callback.CYMasterShareCallback;
import com.rentetix.master.contacts.CYMasterGameAction;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.entity.CYMasterConfig;
import com.rentetix.master.entity.CYMasterSDKConfigInfo;
import com.rentetix.master.entity.pay.CYMasterCpPayInfo;
import com.rentetix.master.entity.user.CYMasterGotUserInfo;
import com.rentetix.master.entity.user.CYMasterPlatformSubUserInfo;
import com.rentetix.master.utils.ConfigUtil;
import com.rentetix.master.utils.CrashHandler;
import com.rentetix.master.utils.DataAnalysis;
import com.rentetix.master.utils.JSPermissionUtil;
import com.rentetix.master.utils.JSUniqueIDUtil;
import com.rentetix.master.utils.LogUtil;
import com.rentetix.master.widget.JSFloatViewManager;

/**
 * Base of a master SDK channel. It loads the sdk.properties settings (the keys the channel names in
 * getConfigKeys), keeps the game activity and the callbacks of the running login, pay and account
 * switch, rate-limits pay requests and receives the activity lifecycle. The channel subclass does
 * the platform work and calls super first; in doPayBySDK it checks timeOut(startTime) before that
 * call, which sets startTime anew.
 * <p>
 * Test mode (sdk.properties "debug" other than "0"): the channel's platform is simulated. Login
 * opens the simulated login screen (CYLoginActivity) instead of the platform's, and once a user is
 * logged in, registering the switch listener again (the test menu's "切换账号") opens the simulated
 * float-window switch (FloatSwitchUserDialog).
 */
public abstract class CYMasterBaseSDK {

    /** Shortest time between two accepted pay requests. */
    private static final long PAY_INTERVAL_MS = 3000;

    protected Application mApplication;
    protected CYMasterConfig masterConfig = new CYMasterConfig();
    /** sdk.properties values; loaded by initApplication, or by initGameActivity if that did not run. */
    protected CYMasterSDKConfigInfo configInfo;
    protected Activity mActivity;
    /** Callback of the running login. */
    protected CYMasterCallBack<CYMasterGotUserInfo> loginCallBack;
    /** Callback of the running pay request. */
    protected CYMasterCallBack<Bundle> payCallBack;
    /** Time of the last accepted pay request (ms). */
    protected long startTime;
    protected CYScreenCapturer screenCapturer;
    /** Account-switch listener the game registered through setFloatViewSwitchAccountListener. */
    public CYMasterCallBack<CYMasterGotUserInfo> switchCallback;

    /**
     * Application start: keeps the config, reads sdk.properties and installs the crash handler.
     */
    public void initApplication(Application application, CYMasterConfig config) {
        mApplication = application;
        if (config != null) {
            masterConfig = config;
        }
        LogUtil.setCPLogDebug(masterConfig.isDebug());
        if (application == null) {
            LogUtil.e("initApplication: application is null");
            return;
        }
        loadConfig(application);
        CrashHandler.getInstance().init(application, configInfo, this);
    }

    /**
     * Game activity start: keeps the activity, makes sure the settings are loaded, sends a crash
     * stored by the last run and the first-start activation report.
     */
    public void initGameActivity(Activity activity) {
        mActivity = activity;
        if (configInfo == null) {
            loadConfig(activity);
        }
        try {
            CrashHandler.getInstance().checkCrashInfo(activity, this);
        } catch (Exception e) {
            // reports are best effort and must not stop the game start
            LogUtil.e("crash report failed: " + e);
        }
        // The activation report carries the device unique id, so the id comes first.
        final Activity context = activity;
        JSUniqueIDUtil.getUniqueId(activity, new CYMasterCallBack<String>() {
            @Override
            public void onSuccess(String uniqueId) {
                DataAnalysis.initActivation(context, getChannelName(), false);
            }

            @Override
            public void onFailed(CYMasterErrorInfo errorInfo) {
                DataAnalysis.initActivation(context, getChannelName(), false);
            }
        });
    }

    /** Test mode: sdk.properties "debug" is set (other than "0"); see the class comment. */
    public boolean isTestMode() {
        return configInfo != null && configInfo.isProDebug();
    }

    /**
     * True when a login box is already showing. The channel keeps its own login debounce here; the
     * base only calls it to mark that the simulated login box has just been shown.
     */
    public boolean showedLoginDialog() {
        return false;
    }

    private void loadConfig(Context context) {
        configInfo = ConfigUtil.loadConfig(context, getConfigKeys());
        if (configInfo.getErrorCode() != 0) {
            LogUtil.e("缺少sdk.properties文件");
        }
    }

    public CYMasterConfig getMasterConfig() {
        return masterConfig;
    }

    public void setScreenCapturer(CYScreenCapturer capturer) {
        screenCapturer = capturer;
    }

    public void login(Context context, CYMasterCallBack<CYMasterGotUserInfo> callBack) {
        keepActivity(context);
        loginCallBack = callBack;
        if (isTestMode() && context instanceof Activity) {
            // The simulated login box is showing now, so the channel's own login stays closed.
            showedLoginDialog();
            context.startActivity(CYLoginActivity.createIntent(context, masterConfig, loggedIn(callBack)));
        }
    }

    public void setFloatViewSwitchAccountListener(Context context, CYMasterCallBack<CYMasterGotUserInfo> callBack) {
        keepActivity(context);
        switchCallback = callBack;
        if (isTestMode() && context instanceof Activity && callBack != null
                && JSFloatViewManager.getInstance().getCSMasterGotUserInfo() != null) {
            FloatSwitchUserDialog.createSwitchDialog(context, loggedIn(callBack)).show();
        }
    }

    /** A simulated login's result: the user becomes the test float's user, then the game is told. */
    private CYMasterCallBack<CYMasterGotUserInfo> loggedIn(final CYMasterCallBack<CYMasterGotUserInfo> callBack) {
        return new CYMasterCallBack<CYMasterGotUserInfo>() {
            @Override
            public void onSuccess(CYMasterGotUserInfo info) {
                JSFloatViewManager.getInstance().setCSMasterGotUserInfo(info);
                JSFloatViewManager.getInstance().showFloatView(mActivity);
                if (callBack != null) {
                    callBack.onSuccess(info);
                }
            }

            @Override
            public void onFailed(CYMasterErrorInfo errorInfo) {
                if (callBack != null) {
                    callBack.onFailed(errorInfo);
                }
            }
        };
    }

    /**
     * Records the pay request: its time (for timeOut) and its callback, which ad orders answer
     * through later.
     */
    public void doPayBySDK(Context context, CYMasterCpPayInfo payInfo, CYMasterCallBack<Bundle> callBack) {
        keepActivity(context);
        startTime = System.currentTimeMillis();
        payCallBack = callBack;
    }

    /**
     * Pay rate limit: true when at least PAY_INTERVAL_MS has passed since lastTime, i.e. a new pay
     * request may go ahead.
     */
    public boolean timeOut(long lastTime) {
        return System.currentTimeMillis() - lastTime >= PAY_INTERVAL_MS;
    }

    public void destroySDK(Context context) {
        JSFloatViewManager.getInstance().hideFloatView();
        loginCallBack = null;
        payCallBack = null;
    }

    public void shareToWechat(boolean isImageShare, String shareUrl, String title, String desc, String thumbUrl,
                              boolean isTimeLine, CYMasterShareCallback shareCallback) {
        LogUtil.i("shareToWechat isImageShare=" + isImageShare + " isTimeLine=" + isTimeLine);
    }

    // ---- activity lifecycle ----

    public void onCreate(Context context) {
        keepActivity(context);
    }

    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onResume(Context context) {
        keepActivity(context);
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        JSPermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onUserLeaveHint() {
    }

    private void keepActivity(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    // ---- channel work ----

    public abstract void submitUserInfo(Context context, CYMasterGameAction action, CYMasterPlatformSubUserInfo userInfo);

    public abstract void submitUserOnlineTime(Context context, int time);

    public abstract void submitUserOnlineTime(Context context, int time, int type);

    public abstract void logout(Context context, CYMasterCallBack<String> callBack);

    public abstract void quit(Context context, CYMasterQuitCallBack quitCallBack);

    public abstract boolean hadPlatformQuitUI();

    /** sdk.properties keys the channel reads. */
    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getUsername();

    public abstract String getPlatformVersion();

    public abstract void openTapTapReview(Activity activity);

    public abstract void shareToWechat(boolean isImageShare, String shareUrl, String title, String desc, String thumbUrl,
                                       boolean isTimeLine);

    public abstract void appReward(Context context);
}
