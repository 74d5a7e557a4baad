package com.cs.csgamesdk.sdk;

/**
 * Receives the OAID once a lookup ends; an empty string means none could be read.
 */
public interface CSOAIDCallBack {

    void getOAIDSuccess(String oaid);

}
