/*
 * Keeps the click listener only to reach its context; when the dialog is dismissed, it shows the
 * FloatView singleton for that context again.
 */
package com.lib.cymaster.sdk;

import android.content.DialogInterface;

import com.lib.cymaster.utils.FloatView;

class UserInfoDismissListener implements DialogInterface.OnDismissListener {
    final UserInfoClickListener listener;

    UserInfoDismissListener(UserInfoClickListener userInfoClickListener) {
        listener = userInfoClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FloatView.getInstance(listener.context).showFloat();
    }
}
