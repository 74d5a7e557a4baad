package com.cs.csgamesdk.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * Keeps the channel (referer) and the ad parameter that registration and the update check send
 * as referer_param / ad_param. Both are kept in the SDK preferences under Constants.CHANNEL and
 * Constants.AD_PARAM, so they survive restarts.
 */
public class StatisticsManager {

    private static volatile StatisticsManager instance;

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the channel read at start. An empty value keeps the one saved before. The ad
     * parameter comes from the "ad_param" setting (sdk.properties or manifest) when one is set.
     */
    public void setReferer(Context context, String referer) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(referer)) {
            SharedPreferenceUtil.savePreference(context, Constants.CHANNEL, referer);
        }
        String adParam = CommonUtil.getValueFromProAndManif(context, Constants.AD_PARAM, "");
        if (!TextUtils.isEmpty(adParam)) {
            SharedPreferenceUtil.savePreference(context, Constants.AD_PARAM, adParam);
        }
    }

    /**
     * The stored channel, or "" when none was stored.
     */
    public static String getReferer(Context context) {
        if (context == null) {
            return "";
        }
        return (String) SharedPreferenceUtil.getPreference(context, Constants.CHANNEL, "");
    }

    /**
     * The stored ad parameter, or "" when none was stored.
     */
    public static String getAdParam(Context context) {
        if (context == null) {
            return "";
        }
        return (String) SharedPreferenceUtil.getPreference(context, Constants.AD_PARAM, "");
    }
}
