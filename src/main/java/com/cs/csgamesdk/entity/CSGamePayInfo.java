/*
 * Serializable holder for one payment request: amount, product description, user, server, game and
 * role. Every field is a String kept exactly as set, with no parsing or validation, so amount
 * format and required fields are left to whoever reads it.
 */
package com.cs.csgamesdk.entity;

import java.io.Serializable;

/**
 * One payment request from the game: amount, product, user, server and role.
 */
public class CSGamePayInfo implements Serializable {

    /**
     * Fixed version id, so serialized payment objects stay readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The amount is stored as text, not a number; its format is whatever the caller passes in.
     */
    private String total_fee;
    private String body;
    private String username;
    private String userId;
    private String server;
    /**
     * Two game fields are held side by side, game and gameID, each set on its own; neither is
     * derived from the other.
     */
    private String game;
    private String gameID;
    /**
     * The server name is held apart from server, which is set separately; the two are not kept in
     * sync here.
     */
    private String server_name;
    /**
     * Free-form extra text carried along with the order unchanged.
     */
    private String extra_info;
    private String roleName;
    private String roleId;

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
