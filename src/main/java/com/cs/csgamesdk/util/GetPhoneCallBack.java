package com.cs.csgamesdk.util;

/**
 * Result of the one-key login phone pre-fetch: the SDK's code and its result text.
 */
public interface GetPhoneCallBack {

    void GetPhoneCallBack(int code, String result);
}
