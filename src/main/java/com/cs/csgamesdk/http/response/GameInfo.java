/*
 * Entry of the "more games" list. The download address sits in the nested Config, so reading it
 * needs a non-null config.
 */
package com.cs.csgamesdk.http.response;

/**
 * A game of the "more games" list: name, type, alias (names its icon) and download config.
 */
public class GameInfo {

    private String name;
    private String type;
    /**
     * Alias kept as given.
     */
    private String alias;
    /**
     * Null when no config was set, in which case there is no download URL to read.
     */
    private Config config;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public static class Config {

        /**
         * Download URL kept as given.
         */
        private String downLoadUrl;

        public String getDownLoadUrl() {
            return downLoadUrl;
        }

        public void setDownLoadUrl(String downLoadUrl) {
            this.downLoadUrl = downLoadUrl;
        }
    }
}
