package com.taldalia.game;

import android.content.Context;

import com.taldalia.sdk.TaldaLiaSDK;

/**
 * Entry of the float-ball module (LeLan is the earlier name of the TaldaLia SDK). Its context is
 * the SDK's: the game activity once TaldaLiaSDK.init ran, else the Application.
 */
public class LeLanSDK {
    private static final LeLanSDK instance = new LeLanSDK();

    private LeLanSDK() {
    }

    public static LeLanSDK getInstance() {
        return instance;
    }

    public Context getContext() {
        Context activity = TaldaLiaSDK.getInstance().getContext();
        return activity != null ? activity : TaldaLiaSDK.getInstance().getApplication();
    }
}
