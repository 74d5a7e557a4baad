/*
 * Serializable holder for one saved login: game id, name and icon path, the credentials, and the
 * login type. The fields hold whatever the setters are given, with no checks.
 */
package com.cs.csgamesdk.entity;

import java.io.Serializable;

/**
 * A saved login account: game, user name, password and login type (e.g. "jq_login", "qq_login",
 * "mobile").
 */
public class Account implements Serializable {

    /**
     * Fixed version id, so serialized Account objects keep deserializing while the class's fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String gameid;
    private String gameName;
    private String iconPath;
    private String userName;
    private String password;
    private String type;

    public Account() {
    }

    /**
     * Sets only the credentials; the game fields and type stay null until set.
     */
    public Account(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
