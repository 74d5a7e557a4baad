/*
 * Polls the user-info endpoint every two minutes on the main thread and, when the account is
 * reported banned, shows a toast and switches accounts. startTimeHeart sends one heartbeat at
 * once; the runnable then reposts itself as long as isHeartRunning stays true. stopTimeHeart
 * clears that flag and removes the pending runnable. A start while the loop is already running
 * does nothing.
 */
package com.cs.csgamesdk.http.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号时效心跳动作类
 */
public class TimeHeartAction {
    private static TimeHeartAction instance;
    /**
     * Built once on the main looper and reused across start and stop cycles.
     */
    private Handler heartHandler;       // 心跳 Handler
    private Runnable heartRunnable;     // 心跳 Runnable
    /**
     * Set by start and cleared by stop; it both blocks a second loop and ends the reposting.
     */
    private boolean isHeartRunning = false;

    private TimeHeartAction() {

    }

    public static TimeHeartAction getInstance() {
        if (instance == null) {
            synchronized (TimeHeartAction.class) {
                if (instance == null) {
                    instance = new TimeHeartAction();
                }
            }
        }
        return instance;
    }

    public void startTimeHeart(final Context context) {
        if (isHeartRunning) return;

        isHeartRunning = true;

        if (heartHandler == null) {
            heartHandler = new Handler(Looper.getMainLooper());
        }

        // A new runnable is made on each start and keeps the context of that call for every
        // heartbeat.
        heartRunnable = new Runnable() {
            @Override
            public void run() {
                timeheart(context);

                // 如果心跳仍在进行，重新发送心跳
                if (isHeartRunning && heartHandler != null) {
                    // 1000 * 60 * 2 = 120000 ms, so the next heartbeat is queued two minutes after
                    // this one is sent.
                    heartHandler.postDelayed(this, 1000 * 60 * 2);
                }
            }
        };
        // 两分钟一次心跳
        heartHandler.post(heartRunnable);
    }

    public void stopTimeHeart() {
        // The flag is cleared first so a run already executing does not post itself again.
        isHeartRunning = false;
        if (heartHandler != null && heartRunnable != null) {
            // 移除指定的 runnable
            heartHandler.removeCallbacks(heartRunnable);
        }
    }

    /**
     * 心跳
     */
    public void timeheart(final Context context) {
        Map<String, Object> parmas1 = new HashMap<String, Object>();
        parmas1.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.USERINFO, parmas1, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(final String response) {
                // Parsed with fastjson into UserInfoResponse; only code "1" with a data object
                // leads to the ban check.
                UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
                if (data.getCode().equals("1")) {
                    if (data.getData() != null) {
                        checkIsBanned(data.getData().getIs_banned());
                    }

                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void checkIsBanned(int is_banned) {
        // 0 means not banned; any other value shows the toast and switches accounts.
        if (is_banned == 0) {

        } else {
            // The toast uses the SDK's stored context, not the one passed to the heartbeat.
            Toast.makeText(CSGameSDK.mContext, "您的账号被禁止登录，如有疑问请联系客服！", Toast.LENGTH_SHORT).show();
            LoginTools.getInstance().switchAccounts();
        }
    }
}
