/*
 * Holds the recharge-notice answer for the logged-in account. Beside Response's code and msg, data
 * keeps six strings: an id and an on-switch for the recharge notice, a VIP switch with its link,
 * and a QQ notice id with its own VIP switch. Nothing is parsed or checked here.
 */
package com.cs.csgamesdk.http.response;

/**
 * Answer of USER_NOTIFY: recharge notice and VIP switches of the account.
 */
public class UserNotifyResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * The id and the open flag for a notice are separate fields, so a caller can tell which
         * notice a switch refers to.
         */
        private String recharge_notify_id;
        /**
         * Switches stay strings with no conversion, so callers compare them as text, and a missing
         * one is null rather than false.
         */
        private String recharge_notify_open;
        private String recharge_vip_open;
        private String recharge_vip_url;
        /**
         * The QQ pair mirrors the plain recharge pair but is set independently of it.
         */
        private String recharge_qq_notify_id;
        private String recharge_qq_vip_open;

        public String getRecharge_notify_id() {
            return recharge_notify_id;
        }

        public void setRecharge_notify_id(String recharge_notify_id) {
            this.recharge_notify_id = recharge_notify_id;
        }

        public String getRecharge_notify_open() {
            return recharge_notify_open;
        }

        public void setRecharge_notify_open(String recharge_notify_open) {
            this.recharge_notify_open = recharge_notify_open;
        }

        public String getRecharge_vip_open() {
            return recharge_vip_open;
        }

        public void setRecharge_vip_open(String recharge_vip_open) {
            this.recharge_vip_open = recharge_vip_open;
        }

        public String getRecharge_vip_url() {
            return recharge_vip_url;
        }

        public void setRecharge_vip_url(String recharge_vip_url) {
            this.recharge_vip_url = recharge_vip_url;
        }

        public String getRecharge_qq_notify_id() {
            return recharge_qq_notify_id;
        }

        public void setRecharge_qq_notify_id(String recharge_qq_notify_id) {
            this.recharge_qq_notify_id = recharge_qq_notify_id;
        }

        public String getRecharge_qq_vip_open() {
            return recharge_qq_vip_open;
        }

        public void setRecharge_qq_vip_open(String recharge_qq_vip_open) {
            this.recharge_qq_vip_open = recharge_qq_vip_open;
        }
    }
}
