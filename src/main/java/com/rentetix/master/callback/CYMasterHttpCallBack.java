package com.rentetix.master.callback;

/**
 * Result of a master SDK HTTP request: the response body, or onCancel when the request failed.
 */
public interface CYMasterHttpCallBack {

    void onResponse(String response);

    void onCancel();
}
