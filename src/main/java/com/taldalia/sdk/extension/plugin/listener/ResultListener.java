package com.taldalia.sdk.extension.plugin.listener;

/**
 * Outcome of a plugin request.
 */
public interface ResultListener {

    void onSuccessResult(int code, String msg);

    void onFailResult(int code, String msg);
}
