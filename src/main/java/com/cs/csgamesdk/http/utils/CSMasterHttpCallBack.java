package com.cs.csgamesdk.http.utils;

/**
 * Result of one SDK HTTP request: the response body, or a cancel when the request failed or was
 * cancelled.
 */
public interface CSMasterHttpCallBack {

    void onResponse(String result);

    void onCancel();
}
