/*
 * Holds a parsed login reply: a Response subclass with one lazily created shared instance and a
 * nested data object whose fields carry the server's snake_case JSON keys. fastjson fills objects
 * of these types through their setters; QQLoginJSObject parses a bridge callback into a new
 * LoginResponse with JSON.parseObject and reads the code, message and username from it.
 */
package com.cs.csgamesdk.http.response;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginResponse extends Response {

	/**
	 * Shared object handed out by getInstance; it stays null until the first call, and objects
	 * built by JSON.parseObject are separate from it.
	 */
	private static LoginResponse instance = null;

	/**
	 * Stays null until setData runs, for example when the parser meets a "data" key in the reply.
	 */
	private LoginResponseData data;

	/**
	 * Creates the shared object on the first call and returns that same object on every later
	 * call.
	 */
	public static LoginResponse getInstance() {
		if(instance == null) {
			instance = new LoginResponse();
		}
		return instance;
    }

	

	public LoginResponseData getData() {
		return data;
	}

	public void setData(LoginResponseData data) {
		this.data = data;
	}

    /**
     * Static so that the parser can build it without an enclosing LoginResponse; each field name
     * equals its JSON key, so renaming a field changes which key fills it.
     */
    public static class LoginResponseData {
        private String access_token;
        /**
         * int fields keep their default of 0 when the reply has no such key; String fields stay
         * null.
         */
        private int age;
        private String avatar;
        private String channel_uid;
        private String env;
        private String id_card;
        /**
         * The JSONField annotations on the three flag fields fix their JSON keys to the field
         * names; these flags are Strings, while is_register below is an int.
         */
        @JSONField(name = "is_bind_mobile")
        private String is_bind_mobile;
        @JSONField(name = "is_bind_question")
        private String is_bind_question;
        @JSONField(name = "is_real_name")
        private String is_real_name;
        private int is_register;
        private int microgame_app_login;
        private String mobile;
        private String mobile_raw;
        private String referer;
        private String reg_time;
        private String timestamp;
        private int transfer_reward;
        private String user_id;
        private String username;

        /**
         * The setters are the path by which the parser fills this object, so each one must keep
         * its set-plus-field-name form.
         */
        public void setTransfer_reward(int transfer_reward) {
            this.transfer_reward = transfer_reward;
        }

        public int getTransfer_reward() {
            return transfer_reward;
        }

        public int getIs_register() {
            return is_register;
        }

        public void setIs_register(int is_register) {
            this.is_register = is_register;
        }

        public String getChannel_uid() {
            return channel_uid;
        }

        public void setChannel_uid(String channel_uid) {
            this.channel_uid = channel_uid;
        }

        public int getMicrogame_app_login() {
            return microgame_app_login;
        }

        public void setMicrogame_app_login(int microgame_app_login) {
            this.microgame_app_login = microgame_app_login;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getIs_bind_question() {
            return is_bind_question;
        }

        public String getEnv() {
            return env;
        }

        public void setEnv(String env) {
            this.env = env;
        }

        public void setIs_bind_question(String is_bind_question) {
            this.is_bind_question = is_bind_question;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMobile_raw() {
            return mobile_raw;
        }

        public void setMobile_raw(String mobile_raw) {
            this.mobile_raw = mobile_raw;
        }

        public String getIs_bind_mobile() {
            return is_bind_mobile;
        }

        public void setIs_bind_mobile(String is_bind_mobile) {
            this.is_bind_mobile = is_bind_mobile;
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

        public String getIs_real_name() {
            return is_real_name;
        }

        public void setIs_real_name(String is_real_name) {
            this.is_real_name = is_real_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getReferer() {
            return referer;
        }

        public void setReferer(String referer) {
            this.referer = referer;
        }
    }
}
