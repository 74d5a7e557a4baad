package com.cs.csgamesdk.http.utils;

import android.text.TextUtils;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a user action on the login pages (which button, which page) to APP_BEHAVIOR.
 */
public class AppUtil {

    /**
     * @param type  action code, e.g. "2" phone login clicked, "6" account pages, "9" real-name done
     * @param desc  readable description of the action
     * @param phone phone number typed, or ""
     */
    public static void appBehavior(String type, String desc, String phone) {
        if (CSGameSDK.mContext == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("desc", desc == null ? "" : desc);
        params.put("mobile", phone == null ? "" : phone);
        params.put("game_id", CSGameSDK.mGameParams == null || TextUtils.isEmpty(CSGameSDK.mGameParams.getGameId())
                ? CommonUtil.getGameId(CSGameSDK.mContext) : CSGameSDK.mGameParams.getGameId());
        params.put("referer", CSGameSDK.defaultSDK().getChannel(CSGameSDK.mContext));
        params.put("username", CSGameSDK.userName == null ? "" : CSGameSDK.userName);
        params.put("package_name", DevicesUtil.getPackgeName(CSGameSDK.mContext));
        params.put("session_id", ReportCenterManager.getInstance().getSession_id());
        CS93GameSDKMasterAsyTask.newInstance().doPost(CSGameSDK.mContext, Constant.APP_BEHAVIOR, params, null,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
