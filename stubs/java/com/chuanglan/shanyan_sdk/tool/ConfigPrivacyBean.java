// Stand-in for com.chuanglan.shanyan_sdk.tool.ConfigPrivacyBean (Shanyan one-key login SDK): one
// extra agreement shown in the auth page's privacy line: its name, link, colour and the text
// that follows it.
package com.chuanglan.shanyan_sdk.tool;

public class ConfigPrivacyBean {

    final String name;
    final String url;
    final int color;
    final String midStr;

    public ConfigPrivacyBean(String name, String url, int color, String midStr) {
        this.name = name;
        this.url = url;
        this.color = color;
        this.midStr = midStr;
    }

    public String getName() {
        return name;
    }

    public String getMidStr() {
        return midStr;
    }
}
