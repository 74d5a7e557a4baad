package stubserver;

import static stubserver.StubServer.BASE;
import static stubserver.StubServer.answer;
import static stubserver.StubServer.route;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The server's answers for the float ball menu, float centre pages, gifts, customer service. */
public class FloatApi {

    /** The gifts every game offers: id, title, content. */
    private static final String[][] GIFTS = {
            {"g1", "新手礼包", "金币x1000，体力x50"},
            {"g2", "每日礼包", "钻石x20"},
    };
    /** Claimed gift codes: "<username>:<gift id>" to the code handed out. */
    private static final Map<String, String> CLAIMED = new LinkedHashMap<>();
    /** Invited accounts: user name to the inviter's user name. */
    private static final Map<String, String> INVITED = new LinkedHashMap<>();
    private static final java.util.Random SEEDED = new java.util.Random(8);
    /** Codes sent to a bound phone to change it: user name to the code; then "ok" once checked. */
    private static final Map<String, String> CHANGE = new LinkedHashMap<>();
    /** Whether the gift page also offers the VIP service and the WeChat account (env STUB_SERVICE_GIFTS=1). */
    static volatile boolean serviceGifts = "1".equals(System.getenv("STUB_SERVICE_GIFTS"));

    /** Turns the VIP-service and WeChat-account entries of the gift page on or off. */
    public static void offerServiceGifts(boolean on) {
        serviceGifts = on;
    }

    static void register() {
        route("/sdk/sdkConfigData", FloatApi::configData);
        route("/user/modifyPassword", FloatApi::modifyPassword);
        route("/Sdk/getSdkCard", FloatApi::claimGift);
        route("/User/myCard", FloatApi::myCards);
        route("/sdk/questions", r -> {
            // CSServerActivity reads data as an object of entries keyed by id, sorted by "sort".
            JSONObject list = new JSONObject(true);
            list.put("7", question("7", "礼包码在哪里使用？", "在游戏设置的“兑换码”中输入礼包码。", 2));
            list.put("3", question("3", "忘记密码怎么办？", "在登录页点“忘记密码”，用绑定的手机或密保问题找回。", 1));
            return answer("1", "ok", list);
        });
        // A game of "more games": its package is a small text file (StubServer answers text only).
        route("/games/demo.apk", r -> {
            StubServer.log("game file asked" + (r.get("range").isEmpty() && r.headers.get("range") == null
                    ? "" : " for " + r.headers.get("range")));
            return "demo game package 0123456789".repeat(40);
        });
        route("/kefu/chat.html", r -> "<html><body>客服 " + r.get("game_id") + " " + r.get("role_name") + "</body></html>");
        route("/RedBag/user/bindCode", FloatApi::bindInviteCode);
        route("/float/page.html", r -> "<html><body>float centre</body></html>");
        route("/float/site.html", r -> "<html><body>official site</body></html>");
        route("/user/getBindMobileCard", FloatApi::bindMobileCard);
        route("/user/sendChangeMobileSms", FloatApi::sendChangeSms);
        route("/user/changeMobile", FloatApi::changeMobile);
        route("/user/setMiBao", FloatApi::setQuestion);
    }

    private static JSONObject question(String id, String title, String content, int sort) {
        JSONObject q = new JSONObject(true);
        q.put("id", id);
        q.put("title", title);
        q.put("content", content);
        q.put("sort", sort);
        return q;
    }

    /**
     * The customer-service chat address (CustomApi/getItem, api_code KefuChatCommon): entry "1"
     * holds kefu_url. StartApi owns that path and hands this api_code here.
     */
    static String kefuChat(StubServer.Request r) {
        JSONObject entry = new JSONObject(true);
        entry.put("kefu_url", BASE + "/kefu/chat.html");
        JSONObject data = new JSONObject(true);
        data.put("1", entry);
        return answer("1", "ok", data);
    }

    /**
     * The float menu (module_code sdk_menu) or the gift list (module_code gift). The account item
     * carries a red point while the account has no bound phone.
     */
    private static synchronized String configData(StubServer.Request r) {
        JSONObject user = AccountApi.userOfToken(r.get("access_token"));
        if (user == null) {
            return answer("0", "请先登录", null);
        }
        if ("gift".equals(r.get("module_code"))) {
            JSONArray gifts = new JSONArray();
            for (String[] g : GIFTS) {
                gifts.add(gift(g, null));
            }
            if (serviceGifts) {
                gifts.add(serviceGift("vip", "VIP专属客服", "一对一专属客服", new JSONObject(Map.of(
                        "kefu_qq", "800088888", "kefu_qq_qrcode_img", BASE + "/float/qq.png"))));
                gifts.add(serviceGift("wechat", "关注公众号礼包", "关注服务号领取礼包", new JSONObject(Map.of(
                        "mp_title", "九游游戏服务号", "mp_keyword", "回复“礼包”领取",
                        "banner_img", BASE + "/float/banner.png", "mp_img", BASE + "/float/logo.png",
                        "qrcode_img", BASE + "/float/qrcode.png"))));
            }
            return answer("1", "ok", gifts);
        }
        if (!"sdk_menu".equals(r.get("module_code"))) {
            return answer("0", "unknown module_code", null);
        }
        boolean noPhone = user.getString("mobile").isEmpty();
        JSONArray main = new JSONArray();
        main.add(menu("1", "账号", "native", "setting", "", noPhone));
        main.add(menu("2", "礼包", "native", "gift", "", false));
        main.add(menu("3", "客服", "native", "kefu", "", false));
        JSONArray sub = new JSONArray();
        sub.add(menu("4", "协议", "native", "protocol", "", false));
        sub.add(menu("5", "活动", "webview", "", BASE + "/float/page.html", false));
        sub.add(menu("6", "官网", "browser", "", BASE + "/float/site.html", false));
        JSONObject data = new JSONObject(true);
        data.put("main_menu", main);
        data.put("sub_menu", sub);
        StubServer.log("float menu for " + user.getString("username") + ": red point " + (noPhone ? "on" : "off"));
        return answer("1", "ok", data);
    }

    private static JSONObject menu(String id, String name, String appType, String funCode, String url, boolean red) {
        JSONObject m = new JSONObject(true);
        m.put("id", id);
        m.put("name", name);
        m.put("image", "");
        m.put("url", url);
        m.put("desc", name);
        m.put("app_type", appType);
        m.put("fun_code", funCode);
        m.put("red_point_open", red ? 1 : 0);
        return m;
    }

    private static JSONObject gift(String[] g, String code) {
        JSONObject o = new JSONObject(true);
        o.put("id", g[0]);
        o.put("title", g[1]);
        o.put("icon", "");
        o.put("content", g[2]);
        o.put("type", "card");
        o.put("ext", "");
        o.put("card_code", code == null ? "" : code);
        return o;
    }

    /** Changes the password of the token's account when the old one is right and the new ones agree. */
    private static String modifyPassword(StubServer.Request r) {
        synchronized (AccountApi.class) {
            JSONObject user = AccountApi.userOfToken(r.get("access_token"));
            if (user == null) {
                return answer("0", "请先登录", null);
            }
            if (!user.getString("password").equals(r.get("password_old"))) {
                StubServer.log("modify password of " + user.getString("username") + ": wrong old password");
                return answer("0", "原密码错误", null);
            }
            String p1 = r.get("password_new1");
            if (p1.length() < 6 || !p1.equals(r.get("password_new2"))) {
                return answer("0", "两次输入的新密码不一致", null);
            }
            user.put("password", p1);
            StubServer.log("modify password of " + user.getString("username") + ": changed");
            return answer("1", "修改成功", null);
        }
    }

    /** Records who invited the token's account: the code is another account's user name, once. */
    private static synchronized String bindInviteCode(StubServer.Request r) {
        JSONObject user = AccountApi.userOfToken(r.get("access_token"));
        if (user == null) {
            return answer("0", "请先登录", null);
        }
        if (INVITED.containsKey(user.getString("username"))) {
            return answer("0", "已填写过邀请码", null);
        }
        String code = r.get("code");
        if (code.equals(user.getString("username")) || AccountApi.userByName(code) == null) {
            return answer("0", "邀请码无效", null);
        }
        INVITED.put(user.getString("username"), code);
        StubServer.log("invite code of " + user.getString("username") + ": " + code);
        return answer("1", "ok", null);
    }

    /** Claims a gift for the token's account: one code per account and gift, kept. */
    private static synchronized String claimGift(StubServer.Request r) {
        JSONObject user = AccountApi.userOfToken(r.get("access_token"));
        if (user == null) {
            return answer("0", "请先登录", null);
        }
        for (String[] g : GIFTS) {
            if (g[0].equals(r.get("card_id"))) {
                String key = user.getString("username") + ":" + g[0];
                String code = CLAIMED.get(key);
                if (code == null) {
                    code = g[0].toUpperCase() + "-" + (100000 + SEEDED.nextInt(900000));
                    CLAIMED.put(key, code);
                    StubServer.log("gift " + g[0] + " claimed by " + user.getString("username") + ": " + code);
                }
                JSONObject data = new JSONObject();
                data.put("card_code", code);
                return answer("1", "领取成功", data);
            }
        }
        return answer("0", "礼包不存在", null);
    }

    /** The gifts the token's account has claimed, with their codes. */
    private static synchronized String myCards(StubServer.Request r) {
        JSONObject user = AccountApi.userOfToken(r.get("access_token"));
        if (user == null) {
            return answer("0", "请先登录", null);
        }
        JSONArray list = new JSONArray();
        for (String[] g : GIFTS) {
            String code = CLAIMED.get(user.getString("username") + ":" + g[0]);
            if (code != null) {
                list.add(gift(g, code));
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return answer("1", "ok", data);
    }

    private static JSONObject serviceGift(String type, String title, String content, JSONObject ext) {
        JSONObject o = gift(new String[]{type, title, content}, null);
        o.put("type", type);
        o.put("ext", ext.toJSONString());
        return o;
    }

    /** The phone-binding gift of the token's account: handed out once, after a phone is bound. */
    private static synchronized String bindMobileCard(StubServer.Request r) {
        synchronized (AccountApi.class) {
            JSONObject user = AccountApi.userOfToken(r.get("access_token"));
            if (user == null) {
                return answer("0", "请先登录", new JSONObject());
            }
            JSONObject data = new JSONObject();
            if (user.getString("mobile").isEmpty()) {
                return answer("0", "请先绑定手机", data);
            }
            String key = user.getString("username") + ":bind";
            if (!CLAIMED.containsKey(key)) {
                String code = "BIND-" + (100000 + SEEDED.nextInt(900000));
                CLAIMED.put(key, code);
                StubServer.log("bind gift of " + user.getString("username") + ": " + code);
                data.put("gift_code", code);
            }
            // Handed out before: no code (the page shows it as received).
            return answer("1", "ok", data);
        }
    }

    /** Sends a code to the account's bound phone before that phone is changed. */
    private static synchronized String sendChangeSms(StubServer.Request r) {
        synchronized (AccountApi.class) {
            JSONObject user = AccountApi.userOfToken(r.get("access_token"));
            if (user == null) {
                return answer("0", "请先登录", null);
            }
            if (user.getString("mobile").isEmpty() || !user.getString("mobile").equals(r.get("mobile"))) {
                return answer("0", "不是当前绑定的手机号", null);
            }
            String code = String.valueOf(100000 + SEEDED.nextInt(900000));
            CHANGE.put(user.getString("username"), code);
            StubServer.log("SMS to " + r.get("mobile") + ": change mobile code " + code);
            return answer("1", "发送成功", null);
        }
    }

    /**
     * Step 1 checks the code sent to the bound phone; step 2 (only after step 1) binds the new
     * phone with the code SMS-sent to it (AccountApi's login codes).
     */
    private static synchronized String changeMobile(StubServer.Request r) {
        synchronized (AccountApi.class) {
            JSONObject user = AccountApi.userOfToken(r.get("access_token"));
            if (user == null) {
                return answer("0", "请先登录", null);
            }
            String name = user.getString("username");
            String mobile = r.get("mobile");
            if ("1".equals(r.get("step"))) {
                if (!mobile.equals(user.getString("mobile")) || !r.get("captcha_code").equals(CHANGE.get(name))) {
                    return answer("0", "验证码错误", null);
                }
                CHANGE.put(name, "ok");
                return answer("1", "验证成功", null);
            }
            if (!"2".equals(r.get("step")) || !"ok".equals(CHANGE.get(name))) {
                return answer("0", "请先验证原手机号", null);
            }
            if (!mobile.matches("1\\d{10}") || AccountApi.userByMobile(mobile) != null) {
                return answer("0", "该手机号不能绑定", null);
            }
            if (!AccountApi.checkSms(mobile, r.get("captcha_code"))) {
                return answer("0", "验证码错误", null);
            }
            CHANGE.remove(name);
            user.put("mobile", mobile);
            StubServer.log("mobile of " + name + " changed to " + mobile);
            return answer("1", "更换成功", null);
        }
    }

    /** Sets the account's security question (one of the offered ones) and answer, once. */
    private static synchronized String setQuestion(StubServer.Request r) {
        synchronized (AccountApi.class) {
            JSONObject user = AccountApi.userOfToken(r.get("access_token"));
            if (user == null) {
                return answer(0, "请先登录", null);
            }
            if (!user.getString("question").isEmpty()) {
                return answer(0, "已设置过密保", null);
            }
            if (!AccountApi.QUESTIONS.contains(r.get("question")) || r.get("answer").trim().isEmpty()) {
                return answer(0, "请选择密保问题并填写答案", null);
            }
            user.put("question", r.get("question"));
            user.put("answer", r.get("answer").trim());
            StubServer.log("security question of " + user.getString("username") + ": " + r.get("question"));
            return answer(1, "设置成功", null);
        }
    }
}
