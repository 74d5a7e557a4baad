package com.cs.csgamesdk.entity;

/**
 * One entry of the "other login ways" grid: a login type code, its icon and its label.
 */
public class LoginMenuItem {

    private final int loginType;
    private final int iconResId;
    private final String text;

    public LoginMenuItem(int loginType, int iconResId, String text) {
        this.loginType = loginType;
        this.iconResId = iconResId;
        this.text = text;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getText() {
        return text;
    }
}
