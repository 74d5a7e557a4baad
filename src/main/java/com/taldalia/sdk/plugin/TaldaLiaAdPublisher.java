package com.taldalia.sdk.plugin;

import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.log.TaldaLiaLog;

/**
 * Entry for rewarded ads requested by the game (extended functions 1040/1041/1042). No ad plugin
 * is packaged with this channel, so every request is answered as failed and nothing is loaded.
 */
public class TaldaLiaAdPublisher {

    private static final String NO_AD_PLUGIN = "no ad plugin in this package";

    private static TaldaLiaAdPublisher instance;

    private TaldaLiaAdPublisher() {
    }

    public static synchronized TaldaLiaAdPublisher getInstance() {
        if (instance == null) {
            instance = new TaldaLiaAdPublisher();
        }
        return instance;
    }

    public void loadAd(String adParams, ResultListener listener) {
        TaldaLiaLog.d("loadAd " + adParams + ": " + NO_AD_PLUGIN);
        if (listener != null) {
            listener.onFailResult(-1, NO_AD_PLUGIN);
        }
    }

    public void showAd(String adParams, ResultListener listener) {
        TaldaLiaLog.d("showAd " + adParams + ": " + NO_AD_PLUGIN);
        if (listener != null) {
            listener.onFailResult(-1, NO_AD_PLUGIN);
        }
    }

    public boolean ifLoaded(String adParams) {
        return false;
    }
}
