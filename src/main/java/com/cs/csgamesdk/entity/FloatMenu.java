/*
 * Plain holder for one float-menu entry. Setters store values as given and getters return them
 * unchanged. What the target fields trigger is decided by the code that reads them, not here.
 */
package com.cs.csgamesdk.entity;

/**
 * One float-menu entry: icon, title, target (url / app_type / fun_code) and red point switch.
 */
public class FloatMenu {

    private String id;
    private String name;
    private String image;
    private String url;
    private String desc;
    /**
     * App type, a target value kept as a String; this class does not interpret it.
     */
    private String app_type;
    /**
     * Function code, a target value kept as a String; this class does not interpret it.
     */
    private String fun_code;
    /**
     * Stored as an int, not a boolean, so any value the source supplies is kept. It defaults to 0
     * until setRed_point_open is called.
     */
    private int red_point_open;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getFun_code() {
        return fun_code;
    }

    public void setFun_code(String fun_code) {
        this.fun_code = fun_code;
    }

    public int getRed_point_open() {
        return red_point_open;
    }

    public void setRed_point_open(int red_point_open) {
        this.red_point_open = red_point_open;
    }
}
