/*
 * Wraps the answer to the password-reset SMS request. Beside Response's code and msg, data holds
 * the single is_send flag string.
 */
package com.cs.csgamesdk.http.response;

/**
 * Answer of SEND_FIND_PASSWORD_SMS: "is_send" is "1" when the code was sent.
 */
public class SendFindPasswordSmsResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String is_send;

        public String getIs_send() {
            return is_send;
        }

        public void setIs_send(String is_send) {
            this.is_send = is_send;
        }
    }
}
