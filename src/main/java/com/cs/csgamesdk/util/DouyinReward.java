/*
 * Reports a reward event for the current player twice, once through CSMediaUtil's event reporter
 * and once as a POST to Constant.REWARD_URL. Both reports share one parameter map built from
 * stored preferences and the SDK's game parameters, so CSGameSDK.mContext and mGameParams must be
 * set before reward() runs. The server reply is only logged.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DouyinReward {
    private static String TAG = "DouyinReward";

    public void reward() {
        Map<String, Object> params = new HashMap<>();
        // Sends an empty token when no access token has been stored.
        params.put("access_token", (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "accessToken", ""));
        params.put("c_game_id", CSGameSDK.mGameParams.getGameId());
        params.put("event_type", "microgame_app_reward");
        // Defaults to "0" when no open id is stored, so the report still carries a value.
        String open_id = (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "dy_open_id", "0");
        params.put("tt_open_id", open_id);
        CSMediaUtil.getInstance().eventReport("microgame_app_reward", params);
        // Logged right after the event is handed off, before any confirmation arrives.
        Log.e(TAG, "====sdkreward成功====");

        CS93GameSDKMasterAsyTask.newInstance().doPost(CSGameSDK.mContext, Constant.REWARD_URL, params, "转端奖励上报...", new CSMasterHttpCallBack() {
            @Override
            public void onCancel() {
                Log.e(TAG, "奖励上报失败");
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optString gives an empty string for a missing code, so such replies take the
                    // else branch and log both fields.
                    if ("1".equals(json.optString("code"))) {
                        Log.e(TAG, json.optString("msg") + "奖励上报成功");
                    } else {
                        Log.e(TAG, json.optString("code") + " " + json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        });
    }
}
