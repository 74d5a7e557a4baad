package com.fendavel.tools.deviceStr;

/**
 * Result of the server device-string (fingerprint) request.
 */
public interface IDevStrListener {
    void onSuccess(String devStr);

    void onFailed(int errorCode, String msg);
}
