package com.rentetix.master.callback;

/**
 * Result of a share request.
 */
public interface CYMasterShareCallback {

    void onSuccess();

    void onError(String msg);
}
