/*
 * On click, opens a TestDialog for the stored user info and attaches a UserInfoDismissListener,
 * which reuses this listener's context to show the float view again once the dialog closes.
 */
package com.lib.cymaster.sdk;

import android.content.Context;
import android.view.View;

import com.rentetix.master.entity.user.CYMasterGotUserInfo;
import com.lib.cymaster.utils.TestDialog;

class UserInfoClickListener implements View.OnClickListener {
    final Context context;
    final CYMasterGotUserInfo userInfo;

    UserInfoClickListener(Context context, CYMasterGotUserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {

        TestDialog
                .createDialog(context, userInfo)
                .setOnDismissListener2(new UserInfoDismissListener(this))
                .show();
    }
}
