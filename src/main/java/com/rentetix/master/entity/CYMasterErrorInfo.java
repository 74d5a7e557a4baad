/*
 * Immutable pair of a numeric code and a message with no setters; toString wraps the message in
 * single quotes, so a null message prints as 'null'.
 */
package com.rentetix.master.entity;

/**
 * Error code and message handed to CYMasterCallBack.onFailed.
 */
public class CYMasterErrorInfo {
    private int errorCode;
    private String errorMsg;

    /**
     * The tasks in this code pass -1 for local failures such as bad JSON or no network, and the
     * server's own code otherwise.
     */
    public CYMasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "CYMasterErrorInfo{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
