package com.taldalia.sdk.log.listener;

/**
 * Outcome of a log step: code 0 is success, any other code a failure described by msg.
 */
public interface ResultListener {
    void onResult(int code, String msg, Object data);
}
