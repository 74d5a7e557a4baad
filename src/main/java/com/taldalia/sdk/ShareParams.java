/*
 * Mutable holder for one share request; the shown code only stores and returns values, with no
 * checks, no conversions and no defaults beyond Java's zero and null.
 */
package com.taldalia.sdk;

/**
 * One share request from the game (extended function 8001).
 */
public class ShareParams {

    /**
     * Stays 0 until set; no range is checked here.
     */
    private int shareType;
    private String title;
    private String content;
    /**
     * sourceUrl, imageUrl, videoPath and localUrl are plain strings; nothing here checks that they
     * point to anything.
     */
    private String sourceUrl;
    private String imageUrl;
    private String appName;
    private String summary;
    private String extension;
    private String videoPath;
    private String localUrl;
    /**
     * The getter returns and the setter keeps the caller's array itself, not a copy, so later
     * changes to that array show through both ways.
     */
    private byte[] imageByte;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public byte[] getImageByte() {
        return imageByte;
    }

    public void setImageByte(byte[] imageByte) {
        this.imageByte = imageByte;
    }
}
