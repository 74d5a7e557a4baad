package com.rentetix.master.widget;

import android.app.Activity;

import com.lib.cymaster.utils.FloatView;
import com.rentetix.master.entity.user.CYMasterGotUserInfo;
import com.rentetix.master.utils.ConfigUtil;

/**
 * Keeps the logged-in user and shows the master SDK's test float (FloatView, which opens the
 * TestDialog for that user). The float is a debugging aid: it is shown only when sdk.properties
 * switches debug on ("debug" other than "0"); the platform's own float menu is the cs SDK's.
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
        if (!ConfigUtil.loadConfig(activity, new String[0]).isProDebug()) {
            return;
        }
        this.activity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatView.getInstance(activity).showFloat();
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
