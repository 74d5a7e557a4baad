/*
 * Response to the phone-binding check; the flag sits in the nested Data as a String, not a
 * boolean.
 */
package com.cs.csgamesdk.http.response;

/**
 * Answer of CHECK_BIND_MOBILE: "is_bind_mobile" is "1" when the account has a phone.
 */
public class CheckBindMobileResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Kept as text, so callers compare it as a string.
         */
        private String is_bind_mobile;

        public String getIs_bind_mobile() {
            return is_bind_mobile;
        }

        public void setIs_bind_mobile(String is_bind_mobile) {
            this.is_bind_mobile = is_bind_mobile;
        }
    }
}
