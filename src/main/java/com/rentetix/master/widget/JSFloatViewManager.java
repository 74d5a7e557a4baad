package com.rentetix.master.widget;

import android.app.Activity;

import com.lib.cymaster.sdk.CYMasterSDK;
import com.lib.cymaster.sdk.CYMasterTestFloat;
import com.lib.cymaster.utils.FloatView;
import com.rentetix.master.entity.user.CYMasterGotUserInfo;

/**
 * Keeps the logged-in user and shows the master SDK's test float (FloatView, which opens the
 * TestDialog for that user). The float is a debugging aid: it is shown only in the master SDK's
 * test mode (sdk.properties "debug" other than "0"); the platform's own float menu is the cs SDK's.
 */
public class JSFloatViewManager {

    private static JSFloatViewManager instance;

    private CYMasterGotUserInfo userInfo;
    private Activity activity;

    public static synchronized JSFloatViewManager getInstance() {
        if (instance == null) {
            instance = new JSFloatViewManager();
        }
        return instance;
    }

    public void setCSMasterGotUserInfo(CYMasterGotUserInfo info) {
        userInfo = info;
    }

    public CYMasterGotUserInfo getCSMasterGotUserInfo() {
        return userInfo;
    }

    public void showFloatView(final Activity activity) {
        if (activity == null || userInfo == null) {
            return;
        }
        if (!CYMasterSDK.getInstance().isTestMode()) {
            return;
        }
        this.activity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatView.getInstance(activity)
                        .setClickListener(CYMasterTestFloat.clickListener(activity, userInfo))
                        .showFloat();
            }
        });
    }

    public void hideFloatView() {
        final Activity current = activity;
        if (current == null) {
            return;
        }
        current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatView.getInstance(current).hideFloat();
            }
        });
    }
}
