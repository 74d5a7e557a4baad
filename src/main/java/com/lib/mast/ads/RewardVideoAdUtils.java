package com.lib.mast.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.libcoreads.CSMasterBaseAds;
import com.cs.master.libcoreads.VideoState;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Rewarded-video wrapper. The ad network behind it is reduced to a plain stand-in: with its keys and
 * a placement it always has an ad in stock and plays a blank one of AD_LENGTH_MS (LOAD_START,
 * LOAD_SUCCESS, SHOW, then REWARD with the reward report, then CLOSE). The stand-in network's firm id
 * is STAND_IN_NETWORK, and its eCPM for an impression is derived from the order id.
 */
public class RewardVideoAdUtils extends CSMasterBaseAds {
    private static final String TAG = "RewardVideoAdUtils";
    /** The stand-in network's firm id and the length of its blank ad. */
    public static final String STAND_IN_NETWORK = "0";
    public static final long AD_LENGTH_MS = 1000;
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
        final String orderId = String.valueOf(params == null ? null : params.get("orderId"));
        Log.i(TAG, "requestAd placement=" + placementId + " order=" + orderId);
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
                callback.videoAdStatCallback(VideoState.LOAD_SUCCESS, 0, "loaded " + placementId);
                callback.videoAdStatCallback(VideoState.SHOW, 0, "showing " + placementId);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.videoAdStatCallback(VideoState.REWARD, 0, "rewarded " + orderId);
                        Map<String, Object> report = new HashMap<>();
                        report.put("networkFirmIds", STAND_IN_NETWORK);
                        report.put("action", "reward");
                        long bid = UUID.nameUUIDFromBytes(orderId.getBytes()).getLeastSignificantBits() & 0xfff;
                        report.put("ecpm", String.format(Locale.US, "%.2f", 1 + bid / 100.0));
                        callback.appRewardVideoAd(true, VideoState.REWARD.getValue(), report);
                        callback.videoAdStatCallback(VideoState.CLOSE, 0, "closed " + placementId);
                    }
                }, AD_LENGTH_MS);
            }
        });
    }
}
