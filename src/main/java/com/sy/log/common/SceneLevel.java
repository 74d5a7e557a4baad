package com.sy.log.common;

/**
 * Business scene a log belongs to; the value is the scene name used in the report title.
 */
public enum SceneLevel {
    INIT("初始化"),
    CHANNELLOGIN("渠道登录"),
    RHLOGIN("融合登录"),
    PAY("支付"),
    UPLOAD("数据上报"),
    CONFIGURATION("配置");

    private final String value;

    SceneLevel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
