package com.fendavel.tools.deviceStr;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the device-id server: {code, msg, data:{server_dev_str}}. A bean that was never
 * filled counts as a failure (code -1).
 */
public class DeviceIdBean {
    private int code = -1;
    @SerializedName("msg")
    private String message = "";
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DeviceIdBean{code=" + code + ", msg='" + message + "', data=" + data + "}";
    }

    public static class DataBean {
        private String server_dev_str = "";

        public String getServer_dev_str() {
            return server_dev_str;
        }

        public void setServer_dev_str(String server_dev_str) {
            this.server_dev_str = server_dev_str;
        }

        @Override
        public String toString() {
            return "{server_dev_str='" + server_dev_str + "'}";
        }
    }
}
