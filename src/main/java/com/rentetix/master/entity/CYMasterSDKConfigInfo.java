/*
 * Mutable holder filled by the code that reads the properties file: a status code, the game name,
 * a debug flag and a string map of the raw keys.
 */
package com.rentetix.master.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Values read from the sdk.properties asset. errorCode 0 means the file was read, 1 that it could
 * not be opened.
 */
public class CYMasterSDKConfigInfo {
    private int errorCode;
    private String gameName = "";
    private boolean proDebug;
    private final Map<String, String> sdkConfigMap = new HashMap<>();

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void put(String key, String value) {
        sdkConfigMap.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller are seen by this object.
     */
    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public boolean isProDebug() {
        return proDebug;
    }

    public void setProDebug(boolean proDebug) {
        this.proDebug = proDebug;
    }
}
