/*
 * Entry point for the game. Each operation reads state held by TaldaLiaSDK and posts the real work
 * to the main thread through runOnMainThread. init registers the listener and starts SDK init.
 * login, extEventFunc and extendedFunctionInterface return early while getUser is null; only
 * extendedFunctionInterface reports that case to the game. Exit goes first to the log module, then
 * to the channel user, then to the game's listener.
 */
package com.taldalia.sdk.platform;

import android.app.Activity;

import com.taldalia.sdk.IUser;
import com.taldalia.sdk.PayParams;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.LogUtils;
import com.taldalia.sdk.log.TaldaLiaLog;

/**
 * The game's entry to the SDK. Every call runs on the main thread.
 */
public class TaldaLiaPlatform {

    private static TaldaLiaPlatform instance;

    private TaldaLiaPlatform() {
    }

    public static synchronized TaldaLiaPlatform getInstance() {
        if (instance == null) {
            instance = new TaldaLiaPlatform();
        }
        return instance;
    }

    public void init(final Activity activity, final TaldaLiaInitListener listener) {
        // The listener is set synchronously, before init is posted, so it is already in place when
        // the posted init runs.
        TaldaLiaSDK.getInstance().setInitListener(listener);
        TaldaLiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TaldaLiaSDK.getInstance().init(activity);
            }
        });
    }

    public void login(Activity activity) {
        // The user is read on the caller's thread and captured, so the posted runnable calls that
        // same instance.
        final IUser user = TaldaLiaSDK.getInstance().getUser();
        if (user == null) {
            TaldaLiaLog.e("login before init");
            return;
        }
        TaldaLiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                user.login();
            }
        });
    }

    public void pay(Activity activity, final PayParams params) {
        TaldaLiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TaldaLiaSDK.getInstance().pay(params);
            }
        });
    }

    public void extEventFunc(final String data) {
        final IUser user = TaldaLiaSDK.getInstance().getUser();
        if (user == null) {
            TaldaLiaLog.e("extEventFunc before init");
            return;
        }
        TaldaLiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                user.extEventFunc(data);
            }
        });
    }

    /**
     * Offers the log upload first when logs are being collected. Otherwise a channel with its own
     * exit UI shows it; without one the game is told to show its own prompt.
     */
    public void exitSDK(final TaldaLiaExitListener listener) {
        TaldaLiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = TaldaLiaSDK.getInstance().getContext();
                // A true result from exit means the log module has taken over the exit, so neither
                // the channel nor the game listener is called.
                if (activity != null && LogUtils.getInstance().exit(activity)) {
                    return;
                }
                IUser user = TaldaLiaSDK.getInstance().getUser();
                // The channel must declare support for exit. Otherwise the game listener shows its
                // own prompt, and with a null listener nothing happens.
                if (user != null && user.isSupportMethod("exit")) {
                    user.exit();
                } else if (listener != null) {
                    listener.onGameExit();
                }
            }
        });
    }

    public void extendedFunctionInterface(final Activity activity, final int code, final String msg) {
        final IUser user = TaldaLiaSDK.getInstance().getUser();
        if (user == null) {
            TaldaLiaLog.e("extendedFunctionInterface before init");
            // Unlike the other entries, this one tells the game of the failure through the
            // extended-function result, called directly on the caller's thread.
            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(code, false, "sdk not initialised");
            return;
        }
        TaldaLiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                user.extendedFunctionInterface(activity, code, msg);
            }
        });
    }

    public String getCurrChannel(Activity activity) {
        IUser user = TaldaLiaSDK.getInstance().getUser();
        // Without a user, the channel id held by TaldaLiaSDK is returned as text; an id of 12
        // gives "12".
        return user != null ? user.getCurrChannel(activity) : String.valueOf(TaldaLiaSDK.getInstance().getCurrChannelId());
    }

    public String getSubChannel(Activity activity) {
        IUser user = TaldaLiaSDK.getInstance().getUser();
        return user != null ? user.getSubChannel(activity) : TaldaLiaSDK.getInstance().getSubChannelId();
    }
}
