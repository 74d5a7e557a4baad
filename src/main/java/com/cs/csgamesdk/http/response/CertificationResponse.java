/*
 * Response to the real-name check. The nested Data holds the reported age, the id card, an adult
 * flag and whether the card may be changed, plus tip text for that. The flags are ints, so their
 * meaning comes from the values the server sends, not from this class.
 */
package com.cs.csgamesdk.http.response;

/**
 * Answer of the real-name check: age and adult flag of the id card, and whether the id card may be changed.
 */
public class CertificationResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Age as an int; it defaults to 0 when not set.
         */
        private int age;
        /**
         * Id card text, kept exactly as received.
         */
        private String id_card;
        /**
         * Adult flag stored as an int, not a boolean; any value the server sends is kept.
         */
        private int is_adult;
        /**
         * Change flag stored as an int; it defaults to 0 when not set.
         */
        private int change_idcard;
        /**
         * Tip text that goes with the change flag.
         */
        private String change_idcard_tips;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public int getIs_adult() {
            return is_adult;
        }

        public void setIs_adult(int is_adult) {
            this.is_adult = is_adult;
        }

        public int getChange_idcard() {
            return change_idcard;
        }

        public void setChange_idcard(int change_idcard) {
            this.change_idcard = change_idcard;
        }

        public String getChange_idcard_tips() {
            return change_idcard_tips;
        }

        public void setChange_idcard_tips(String change_idcard_tips) {
            this.change_idcard_tips = change_idcard_tips;
        }
    }
}
