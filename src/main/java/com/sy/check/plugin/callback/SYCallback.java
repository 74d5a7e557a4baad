package com.sy.check.plugin.callback;

/**
 * Told when the risk-control SDK has finished starting: code 0 when the server accepted the
 * device, otherwise a negative code with the reason.
 */
public interface SYCallback {
    void onResult(int code, String msg);
}
