/*
 * Mutable bean of login results: tokens, ids, account status and counters, each with a getter and
 * a setter and no checks. Getter and setter names mirror the field names exactly, underscores and
 * spelling included, so renaming a field means renaming both accessors and every caller.
 */
package com.rentetix.master.entity.user;

/**
 * Account data handed to the game after a login.
 */
public class CYMasterGotUserInfo {
    /**
     * Not part of toString, like user_id_token and session_id, so logging the object does not
     * print these values.
     */
    private String token;
    private String env;
    private String userName;
    private int transfer_reward;
    private String extra;
    /**
     * The getter is getRegister, not isRegister; callers use that name.
     */
    private boolean register;
    /**
     * An int that stays 0 when never set, as do transfer_reward and pay_times.
     */
    private int age;
    /**
     * The spelling is shared by the field, getter and setter; changing one alone breaks callers.
     */
    private String chanenelUid;
    private String status;
    private String user_id;
    private String user_id_token;
    /**
     * Held as text, not a number; nothing here parses it, and the same holds for register_time.
     */
    private String timestamp;
    private int pay_times;
    private String session_id;
    private String register_time;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getTransfer_reward() {
        return transfer_reward;
    }

    public void setTransfer_reward(int transfer_reward) {
        this.transfer_reward = transfer_reward;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean getRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getChanenelUid() {
        return chanenelUid;
    }

    public void setChanenelUid(String chanenelUid) {
        this.chanenelUid = chanenelUid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id_token() {
        return user_id_token;
    }

    public void setUser_id_token(String user_id_token) {
        this.user_id_token = user_id_token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getPay_times() {
        return pay_times;
    }

    public void setPay_times(int pay_times) {
        this.pay_times = pay_times;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    @Override
    public String toString() {
        // Prints only userName, user_id, env, age, register and transfer_reward; token,
        // user_id_token, session_id, extra, status, timestamp, pay_times, chanenelUid and
        // register_time are left out.
        return "CYMasterGotUserInfo{userName='" + userName + "', user_id='" + user_id + "', env='" + env
                + "', age=" + age + ", register=" + register + ", transfer_reward=" + transfer_reward + "}";
    }
}
