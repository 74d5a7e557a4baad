/*
 * Holds a login result as five strings that are set only through the full constructor; the
 * no-argument constructor leaves them all null, and there are no setters. toString lists every
 * field except the token, so logging a UToken never prints it.
 */
package com.taldalia.sdk.verify;

/**
 * A login verified by the TaldaLia server: its user id and name, the token and the server time.
 */
public class UToken {

    private String userID;
    private String sdkUsername;
    private String token;
    private String timestamp;
    private String extension;

    public UToken() {
    }

    public UToken(String userID, String sdkUsername, String token, String timestamp, String extension) {
        this.userID = userID;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.timestamp = timestamp;
        this.extension = extension;
    }

    public String getUID() {
        return userID;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "UToken{uid=" + userID + ", username=" + sdkUsername + ", timestamp=" + timestamp
                + ", extension=" + extension + "}";
    }
}
