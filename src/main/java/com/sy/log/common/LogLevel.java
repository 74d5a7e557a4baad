package com.sy.log.common;

/**
 * Kind of logged error; the value is the text shown as "错误类型" in a report.
 */
public enum LogLevel {
    HTTP_RESPONESE_NORMAL("接口正常响应"),
    EXCEPTION("接口请求异常");

    private final String value;

    LogLevel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
