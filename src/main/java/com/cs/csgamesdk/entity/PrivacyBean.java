/*
 * Holds the configuration the server returns for the game: image addresses, protocol texts, pop-up
 * switches, host names and a set of feature flags, all kept as Strings and mapped from snake_case
 * JSON keys through fastjson's @JSONField. PrivacyBean adds a single static PrivacyData slot to
 * the response base type, and getInstance hands out one lazily created shared object. Because the
 * data field is static, setData on any PrivacyBean, including one built by a JSON parser, replaces
 * what every other instance returns from getData. Two getters store and return "0" for a missing
 * value; the other getters return null when the key was absent.
 */
package com.cs.csgamesdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.cs.csgamesdk.http.response.Response;

public class PrivacyBean extends Response {
    /**
     * Created on the first getInstance call and reused after that; nothing in the class resets it.
     */
    private static PrivacyBean instance = null;
    /**
     * Static, so it belongs to the class rather than to one object; whichever setData call ran
     * last decides what all instances return.
     */
    private static PrivacyData data;

    /**
     * The first call allocates the object and every later call returns that same one.
     */
    public static PrivacyBean getInstance() {
        if (instance == null) instance = new PrivacyBean();
        return instance;
    }

    /**
     * Reads the class-wide field, so it returns a value set through any instance, or null before
     * the first setData.
     */
    public PrivacyData getData() {
        return data;
    }

    /**
     * Writes the static field, so a freshly parsed response overwrites what earlier readers see
     * through getData.
     */
    public void setData(PrivacyData data) {
        PrivacyBean.data = data;
    }

    public static class PrivacyData {
        @JSONField(name = "game_id")
        private String gameId;
        @JSONField(name = "flash_img")
        private String flashImg;
        @JSONField(name = "h5_bg_img")
        private String h5BgImg;
        @JSONField(name = "protocol_select")
        private String protocolSelect;
        @JSONField(name = "storage_permission")
        private String storagePermission;
        //实名认证背景图
        @JSONField(name = "realname_bgimg")
        private String realnameBgimg;
        //用户协议
        @JSONField(name = "user_protocol")
        private String userProtocol;
        //隐私政策
        @JSONField(name = "private_protocol")
        private String privateProtocol;
        //协议弹窗显示
        @JSONField(name = "protocol_pop")
        private String protocolPop;
        //绑定手机号弹窗
        @JSONField(name = "bind_mobile_pop")
        private String bindMobilePop;
        //未成年禁止游戏弹窗
        @JSONField(name = "noadult_bangame_pop")
        private String noadultBangamePop;
        //浮标红点，未下发时为0
        @JSONField(name = "buoy_red_point")
        private String buoy_red_point;
        @JSONField(name = "certificate_serial_number")
        private String certificate_serial_number;

        @JSONField(name = "fake_report_pay")
        private String fake_report_pay;

        @JSONField(name = "clz_sign_up")
        private String clz_sign_up;

        //游戏接口域名
        @JSONField(name = "base_host")
        private String base_host;
        @JSONField(name = "pay_referer")
        private String pay_referer;

        //记录接口域名
        @JSONField(name = "record_host")
        private String record_host;
        @JSONField(name = "login_verify")
        private String login_verify;
        @JSONField(name = "avatar_round")
        private String avatar_round;
        @JSONField(name = "fake_report_pay_grade")
        private String fake_report_pay_grade;
        @JSONField(name = "fixed_amount_reported")
        private String fixed_amount_reported;

        @JSONField(name = "login_mobile_close")
        private String login_mobile_close;

        //是否禁用快速登录
        @JSONField(name = "quick_mobile_close")
        private String quick_mobile_close;
        //上报方式，未下发时为0
        @JSONField(name = "pay_report_type")
        private String pay_report_type;

        @JSONField(name = "clz_perm")
        private String clz_perm;

        @JSONField(name = "clz_single_lgn")
        private String clz_single_lgn;

        public String getClz_perm() {
            return clz_perm;
        }

        public void setClz_perm(String clz_perm) {
            this.clz_perm = clz_perm;
        }

        public String getClz_single_lgn() {
            return clz_single_lgn;
        }

        public void setClz_single_lgn(String clz_single_lgn) {
            this.clz_single_lgn = clz_single_lgn;
        }

        public String getQuick_mobile_close() {
            return quick_mobile_close;
        }

        public void setQuick_mobile_close(String quick_mobile_close) {
            this.quick_mobile_close = quick_mobile_close;
        }

        /**
         * A missing value becomes "0" and is written back, so after the first call the field holds
         * "0" instead of null; an empty string from the server is returned as it is.
         */
        public String getPay_report_type() {
            if (pay_report_type == null)
                pay_report_type = "0";
            return pay_report_type;
        }

        public void setPay_report_type(String pay_report_type) {
            this.pay_report_type = pay_report_type;
        }

        public String getBindMobilePop() {
            return bindMobilePop;
        }

        public void setBindMobilePop(String bindMobilePop) {
            this.bindMobilePop = bindMobilePop;
        }

        public String getNoadultBangamePop() {
            return noadultBangamePop;
        }

        public void setNoadultBangamePop(String noadultBangamePop) {
            this.noadultBangamePop = noadultBangamePop;
        }

        /**
         * Same write-back as the pay report type: for a response without this key, toString prints
         * buoy_red_point as 'null' before this getter runs and as '0' after one call.
         */
        public String getBuoy_red_point() {
            if (buoy_red_point == null)
                buoy_red_point = "0";
            return buoy_red_point;
        }

        public void setBuoy_red_point(String buoy_red_point) {
            this.buoy_red_point = buoy_red_point;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getFlashImg() {
            return flashImg;
        }

        public void setFlashImg(String flashImg) {
            this.flashImg = flashImg;
        }

        public String getH5BgImg() {
            return h5BgImg;
        }

        public void setH5BgImg(String h5BgImg) {
            this.h5BgImg = h5BgImg;
        }

        public String getProtocolSelect() {
            return protocolSelect;
        }

        public void setProtocolSelect(String protocolSelect) {
            this.protocolSelect = protocolSelect;
        }

        public String getUserProtocol() {
            return userProtocol;
        }

        public void setUserProtocol(String userProtocol) {
            this.userProtocol = userProtocol;
        }

        public String getPrivateProtocol() {
            return privateProtocol;
        }

        public void setPrivateProtocol(String privateProtocol) {
            this.privateProtocol = privateProtocol;
        }

        public String getProtocolPop() {
            return protocolPop;
        }

        public void setProtocolPop(String protocolPop) {
            this.protocolPop = protocolPop;
        }

        public String getCertificate_serial_number() {
            return certificate_serial_number;
        }

        public void setCertificate_serial_number(String certificate_serial_number) {
            this.certificate_serial_number = certificate_serial_number;
        }

        public String getFake_report_pay() {
            return fake_report_pay;
        }

        public void setFake_report_pay(String fake_report_pay) {
            this.fake_report_pay = fake_report_pay;
        }

        public String getFake_report_pay_grade() {
            return fake_report_pay_grade;
        }

        public void setFake_report_pay_grade(String fake_report_pay_grade) {
            this.fake_report_pay_grade = fake_report_pay_grade;
        }

        public String getClz_sign_up() {
            return clz_sign_up;
        }

        public void setClz_sign_up(String clz_sign_up) {
            this.clz_sign_up = clz_sign_up;
        }

        public String getBase_host() {
            return base_host;
        }

        public void setBase_host(String base_host) {
            this.base_host = base_host;
        }

        public String getPay_referer() {
            return pay_referer;
        }

        public void setPay_referer(String pay_referer) {
            this.pay_referer = pay_referer;
        }

        public String getRecord_host() {
            return record_host;
        }

        public void setRecord_host(String record_host) {
            this.record_host = record_host;
        }

        public String getLogin_verify() {
            return login_verify;
        }

        public void setLogin_verify(String login_verify) {
            this.login_verify = login_verify;
        }

        public String getAvatar_round() {
            return avatar_round;
        }

        public void setAvatar_round(String avatar_round) {
            this.avatar_round = avatar_round;
        }

        public String getFixed_amount_reported() {
            return fixed_amount_reported;
        }

        public void setFixed_amount_reported(String fixed_amount_reported) {
            this.fixed_amount_reported = fixed_amount_reported;
        }

        public String getLogin_mobile_close() {
            return login_mobile_close;
        }

        public void setLogin_mobile_close(String login_mobile_close) {
            this.login_mobile_close = login_mobile_close;
        }

        @Override
        public String toString() {
            // Builds a JSON-like text by concatenation: each value follows its Java field name
            // inside single quotes, and a null field appears as the word null, e.g. a missing game
            // id gives "gameId":'null'. The output lists fields in this fixed order;
            // quick_mobile_close, pay_report_type and clz_single_lgn are not included.
            return "{" +
                    "\"gameId\":'" + gameId + '\'' +
                    ", \"flashImg\":'" + flashImg + '\'' +
                    ", \"h5BgImg\":'" + h5BgImg + '\'' +
                    ", \"protocolSelect\":'" + protocolSelect + '\'' +
                    ", \"storagePermission\":'" + storagePermission + '\'' +
                    ", \"realnameBgimg\":'" + realnameBgimg + '\'' +
                    ", \"userProtocol\":'" + userProtocol + '\'' +
                    ", \"privateProtocol\":'" + privateProtocol + '\'' +
                    ", \"protocolPop\":'" + protocolPop + '\'' +
                    ", \"bindMobilePop\":'" + bindMobilePop + '\'' +
                    ", \"noadultBangamePop\":'" + noadultBangamePop + '\'' +
                    ", \"buoy_red_point\":'" + buoy_red_point + '\'' +
                    ", \"certificate_serial_number\":'" + certificate_serial_number + '\'' +
                    ", \"fake_report_pay\":'" + fake_report_pay + '\'' +
                    ", \"clz_sign_up\":'" + clz_sign_up + '\'' +
                    ", \"login_mobile_close\":'" + login_mobile_close + '\'' +
                    ", \"base_host\":'" + base_host + '\'' +
                    ", \"pay_referer\":'" + pay_referer + '\'' +
                    ", \"record_host\":'" + record_host + '\'' +
                    ", \"login_verify\":'" + login_verify + '\'' +
                    ", \"avatar_round\":'" + avatar_round + '\'' +
                    ", \"clz_perm\":'" + clz_perm + '\'' +
                    ", \"fixed_amount_reported\":'" + fixed_amount_reported + '\'' +
                    '}';
        }

    }

}
