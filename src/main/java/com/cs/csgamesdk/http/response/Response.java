package com.cs.csgamesdk.http.response;

/**
 * Common part of every SDK API answer: "code" ("1" = success) and "msg".
 */
public class Response {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
