package com.lib.mast.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.libcoreads.CSMasterBaseAds;
import com.cs.master.libcoreads.VideoState;

import java.util.Map;

/**
 * Rewarded-video wrapper. The ad network behind it is reduced to a plain stand-in: it has no ad
 * inventory and plays no ad, so each request reports the states of an ad that finds no fill
 * (LOAD_START, then LOAD_FAIL with a negative code) and never grants a reward.
 */
public class RewardVideoAdUtils extends CSMasterBaseAds {
    private static final String TAG = "RewardVideoAdUtils";
    /** Error code of an ad request that got no ad. */
    public static final int CODE_NO_FILL = -3001;
    /** Error code of a request made before init or without a placement id. */
    public static final int CODE_NOT_READY = -3002;

    private static RewardVideoAdUtils instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;
    private String appKey;

    public static synchronized RewardVideoAdUtils getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdUtils();
        }
        return instance;
    }

    /** Keeps the ad network keys (topon_appid, topon_appkey). */
    @Override
    public void init(Activity activity, Map<String, Object> params) {
        appId = params == null ? null : (String) params.get("topon_appid");
        appKey = params == null ? null : (String) params.get("topon_appkey");
        Log.i(TAG, "init appid=" + appId);
    }

    /**
     * params: orderId, userId, topOnPlacementID, topon_scenarioId. States are reported on the main
     * thread.
     */
    @Override
    public void requestAd(Activity activity, Map<String, Object> params, final IRewardVideoAdCallback callback) {
        Object placement = params == null ? null : params.get("topOnPlacementID");
        final String placementId = placement == null ? null : placement.toString();
        Log.i(TAG, "requestAd placement=" + placementId + " order=" + (params == null ? null : params.get("orderId")));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(placementId)) {
                    callback.videoAdStatCallback(VideoState.LOAD_FAIL, CODE_NOT_READY, "ad not initialised");
                    return;
                }
                callback.videoAdStatCallback(VideoState.LOAD_START, 0, "loading " + placementId);
                callback.videoAdStatCallback(VideoState.LOAD_FAIL, CODE_NO_FILL, "no ad available");
            }
        });
    }
}
