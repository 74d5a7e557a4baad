/*
 * Serializable settings object that the game fills and passes in at init. It holds identity
 * strings (game id, name, channel, developer server) and three boolean switches. The class only
 * stores values; any defaults or validation happen elsewhere.
 */
package com.cs.csgamesdk.entity;

import java.io.Serializable;

/**
 * Game settings handed to CSGameSDK.init: game id and name, channel (referer), the developer's
 * server name and the report switches.
 */
public class GameParams implements Serializable {

    /**
     * Fixed version id, so serialized settings stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String gameId;
    private String game;
    /**
     * Channel value kept as given.
     */
    private String referer;
    /**
     * Developer server name kept as given.
     */
    private String developerServer;
    /**
     * Like the other two switches, this is a primitive boolean, so it reads false until its setter
     * is called with true.
     */
    private boolean sdk_pay_report_open;
    private boolean sdk_special_report_open;
    /**
     * Red-bag switch; false by default.
     */
    private boolean sdk_red_bag_open;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getDeveloperServer() {
        return developerServer;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public boolean isSdk_pay_report_open() {
        return sdk_pay_report_open;
    }

    public void setSdk_pay_report_open(boolean sdk_pay_report_open) {
        this.sdk_pay_report_open = sdk_pay_report_open;
    }

    public boolean isSdk_special_report_open() {
        return sdk_special_report_open;
    }

    public void setSdk_special_report_open(boolean sdk_special_report_open) {
        this.sdk_special_report_open = sdk_special_report_open;
    }

    public boolean isSdk_red_bag_open() {
        return sdk_red_bag_open;
    }

    public void setSdk_red_bag_open(boolean sdk_red_bag_open) {
        this.sdk_red_bag_open = sdk_red_bag_open;
    }
}
