/*
 * Holder used both for gift-list entries and for claimed gifts. The same fields serve both roles,
 * and each getter returns exactly what was last set.
 */
package com.cs.csgamesdk.entity;

/**
 * A gift package: list entry (id, title, icon, content, type, ext) or a claimed gift with its card code.
 */
public class GiftBean {

    /**
     * Id kept as a String.
     */
    private String id;
    private String title;
    private String icon;
    private String content;
    /**
     * Type is kept as a String and not interpreted here.
     */
    private String type;
    private String ext;
    /**
     * Card code of a claimed gift. It stays null for an object whose setter was never called, such
     * as a list entry without one.
     */
    private String card_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCard_code() {
        return card_code;
    }

    public void setCard_code(String card_code) {
        this.card_code = card_code;
    }
}
