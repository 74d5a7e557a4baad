package com.rentetix.master.callback;

/**
 * Called once the start-up permission step is over, whether the permissions were granted or not.
 */
public interface JSPermissionCallBack {

    void onPermission();
}
