package com.sy.log.callback;

/**
 * Outcome of a monitor upload.
 */
public interface AllReportCallBack {
    void successful(String body);

    void fail(String msg);
}
