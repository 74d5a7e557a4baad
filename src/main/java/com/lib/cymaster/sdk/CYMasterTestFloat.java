package com.lib.cymaster.sdk;

import android.content.Context;
import android.view.View;

import com.rentetix.master.entity.user.CYMasterGotUserInfo;

/**
 * The test float's tap in test mode: opens the test menu (TestDialog) for the logged-in user, and
 * shows the float again once the menu closes (UserInfoClickListener, UserInfoDismissListener).
 */
public class CYMasterTestFloat {

    private CYMasterTestFloat() {
    }

    public static View.OnClickListener clickListener(Context context, CYMasterGotUserInfo userInfo) {
        return new UserInfoClickListener(context, userInfo);
    }
}
