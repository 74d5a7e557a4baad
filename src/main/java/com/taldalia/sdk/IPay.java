package com.taldalia.sdk;

/**
 * Pay plugin of a channel.
 */
public interface IPay {

    boolean isSupportMethod(String methodName);

    void pay(PayParams data);
}
