/*
 * Callback a share request uses to report success or an error message.
 */
package com.cs.csgamesdk.util.share;

public interface ShareCallback {
    void onSuccess();

    void onError(String errorMsg);
}
