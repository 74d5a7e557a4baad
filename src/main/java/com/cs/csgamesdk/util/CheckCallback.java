package com.cs.csgamesdk.util;

/**
 * Result of one unreported-order check (OrderReportUtil).
 */
public interface CheckCallback {

    /** The check ran; loopSeconds is the server's interval until the next check. */
    void onCheckSuccess(int loopSeconds);

    /** The check failed; the default interval applies. */
    void onCheckFailed();
}
