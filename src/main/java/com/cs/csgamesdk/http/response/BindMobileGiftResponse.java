/*
 * Response to the phone-binding gift request. The gift code and its tip text sit in the nested
 * Data, which is null when no data was set.
 */
package com.cs.csgamesdk.http.response;

/**
 * Answer of BIND_MOBILE_GIFT: the gift code granted for binding a phone.
 */
public class BindMobileGiftResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Gift code kept as text.
         */
        private String gift_code;
        /**
         * Tip text shown with the gift, stored as given.
         */
        private String gift_tips;

        public String getGift_code() {
            return gift_code;
        }

        public void setGift_code(String gift_code) {
            this.gift_code = gift_code;
        }

        public String getGift_tips() {
            return gift_tips;
        }

        public void setGift_tips(String gift_tips) {
            this.gift_tips = gift_tips;
        }
    }
}
