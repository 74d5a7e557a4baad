package com.cs.verificationcode.network;

/**
 * Envelope of every captcha server answer: {"code": 0, "msg": "...", "data": {...}}. Code 0 is
 * success; any other code is a failure described by msg.
 */
public class BaseResponse<T> {

    public static final int CODE_OK = 0;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_OK;
    }
}
