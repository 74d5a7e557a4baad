/*
 * Sends a one-time activation report. If AppPreference says activation is still needed and the
 * device is online, it posts a CYMasterActivationInfo through CYMasterActivationTask. Activation
 * is marked done only in the success callback, so a failure or an offline start leaves the flag
 * set for a later call.
 */
package com.rentetix.master.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.entity.CYMasterActivationInfo;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.http.CYMasterActivationTask;

/**
 * 激活上报和数据分析
 */

public class DataAnalysis {

    //如果未激活，上报激活数据，服务器返回激活成功后记录为已激活
    public static void initActivation(final Context context, final String channel, final boolean isLogin) {
        LogUtil.d("isNeedActivation:" + AppPreference.getInstance(context).isNeedActivation());
        if (AppPreference.getInstance(context).isNeedActivation()) {
            CYMasterActivationInfo activationInfo = new CYMasterActivationInfo(context, channel);
            // Offline: shows a toast and returns without sending, leaving the need-activation flag
            // set.
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
                return;
            }
            CYMasterActivationTask.newInstance().doRequest(activationInfo, isLogin, new CYMasterCallBack<CYMasterActivationInfo>() {
                @Override
                public void onSuccess(CYMasterActivationInfo csMasterActivationInfo) {
                    Log.e("tag", "激活游戏成功");
                    AppPreference.getInstance(context).setNeedActivation(false);
                }

                @Override
                public void onFailed(CYMasterErrorInfo masterErrorInfo) {
                    Log.e("tag", "激活游戏失败");
                }
            });
        }
    }

}
