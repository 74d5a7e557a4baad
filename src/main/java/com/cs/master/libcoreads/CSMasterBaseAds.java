package com.cs.master.libcoreads;

import android.app.Activity;

import java.util.Map;

/**
 * Base of the master SDK's ad wrappers: set up once with the ad network's keys, then asked for a
 * rewarded video that reports its states through IRewardVideoAdCallback.
 */
public abstract class CSMasterBaseAds {

    public interface IRewardVideoAdCallback {
        /** A state change; a negative code means the ad failed. */
        void videoAdStatCallback(VideoState status, int code, String message);

        /** An ad event worth reporting (reward, show...); params carry networkFirmIds, action, ecpm. */
        void appRewardVideoAd(boolean onReward, int callBackType, Map<String, Object> params);
    }

    public abstract void init(Activity activity, Map<String, Object> params);

    public abstract void requestAd(Activity activity, Map<String, Object> params, IRewardVideoAdCallback callback);
}
