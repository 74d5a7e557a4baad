/*
 * Holds the account profile answer: data carries ban state, avatar, username, mobile, id card and
 * age next to Response's code and msg. Values are stored through setters with no checks.
 */
package com.cs.csgamesdk.http.response;

/**
 * Answer of USERINFO: the account's profile and ban state.
 */
public class UserInfoResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Unlike the String flags of the other answers, is_banned and age are ints, so a value
         * that is never set reads as 0.
         */
        private int is_banned;
        private String avatar;
        private String username;
        private String mobile;
        /**
         * The id card is held as plain text with no masking; take care where it is logged or
         * shown.
         */
        private String id_card;
        private int age;

        public int getIs_banned() {
            return is_banned;
        }

        public void setIs_banned(int is_banned) {
            this.is_banned = is_banned;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }
}
