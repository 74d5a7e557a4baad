package stubserver;

import static stubserver.StubServer.BASE;
import static stubserver.StubServer.answer;
import static stubserver.StubServer.route;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The server's answers for the float ball menu, float centre pages, gifts, customer service. */
class FloatApi {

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
}
