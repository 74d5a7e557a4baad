package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The server's answers for the master SDK's activation, log track, ad orders, reward. */
class MasterApi {

    /** Master accounts of the simulated channel: user name to password. */
    static final Map<String, String> ACCOUNTS = new LinkedHashMap<>();
    /** Issued login tokens to the user name (read by whoever verifies a master token). */
    static final Map<String, String> TOKENS = new LinkedHashMap<>();
    /** Rewarded-ad orders by order id; an order stays unwatched until an ad reports a reward. */
    static final Map<String, JSONObject> AD_ORDERS = new LinkedHashMap<>();
    /** Activated devices: device id to game id. */
    static final Map<String, String> ACTIVATED = new LinkedHashMap<>();
    /** Log-track events as received (type, message, ...). */
    static final List<Map<String, String>> LOG_TRACKS = new ArrayList<>();

    static void register() {
        route("/master/login", MasterApi::login);
        route("/master/adOrder", MasterApi::adOrder);
        route("/master/adReport", MasterApi::adReport);
        route("/master/activation", MasterApi::activation);
        route("/master/logTrack", MasterApi::logTrack);
        route("/Dyxyx/Api/microgameReport", MasterApi::microgameReport);
    }

    /**
     * "params" is Base64 of {"username","password"} with URL-encoded values. An unknown user name
     * is registered with that password; a known one logs in with its own password only.
     */
    private static String login(StubServer.Request r) throws Exception {
        JSONObject token;
        try {
            token = JSON.parseObject(new String(Base64.getDecoder().decode(r.get("params")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return answer("0", "参数错误", null);
        }
        String user = token == null ? "" : URLDecoder.decode(token.getString("username") + "", StandardCharsets.UTF_8);
        String pwd = token == null ? "" : URLDecoder.decode(token.getString("password") + "", StandardCharsets.UTF_8);
        if (token == null || token.getString("username") == null || token.getString("password") == null
                || user.isEmpty() || pwd.isEmpty()) {
            return answer("0", "用户名或密码不能为空", null);
        }
        if (r.get("game_id").isEmpty()) {
            return answer("0", "缺少game_id", null);
        }
        boolean register = !ACCOUNTS.containsKey(user);
        if (register) {
            ACCOUNTS.put(user, pwd);
        } else if (!ACCOUNTS.get(user).equals(pwd)) {
            return answer("0", "密码错误", null);
        }
        String accessToken = "mt_" + UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(accessToken, user);
        JSONObject data = new JSONObject(true);
        data.put("access_token", accessToken);
        data.put("user_id", userId(user));
        data.put("username", user);
        data.put("age", 18);
        data.put("env", "");
        data.put("user_id_token", "");
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("reg_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.put("is_register", register ? 1 : 0);
        data.put("channel_uid", r.get("channel_code") + "_" + user);
        return answer("1", "ok", data);
    }

    /** A rewarded-ad order for a role; the game's order id travels in extra_info. */
    private static String adOrder(StubServer.Request r) {
        String gameOrder;
        try {
            gameOrder = JSON.parseObject(r.get("extra_info")).getString("order_id");
        } catch (Exception e) {
            gameOrder = null;
        }
        if (r.get("game_id").isEmpty() || r.get("role_id").isEmpty()) {
            return answer("0", "缺少game_id或role_id", null);
        }
        if (gameOrder == null || gameOrder.isEmpty()) {
            return answer("0", "extra_info缺少order_id", null);
        }
        int amount;
        try {
            amount = Integer.parseInt(r.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return answer("0", "金额错误", null);
        }
        String orderId = "AD" + (1000 + AD_ORDERS.size() + 1);
        JSONObject order = new JSONObject(true);
        order.put("order_id", orderId);
        // The ad placement and scene the game is set up with on the ad network.
        order.put("ad_id", "rv_" + r.get("game_id"));
        order.put("scene_id", r.get("item_id").isEmpty() ? "default" : r.get("item_id"));
        order.put("game_order_id", gameOrder);
        order.put("amount", amount);
        order.put("role_id", r.get("role_id"));
        order.put("watched", false);
        AD_ORDERS.put(orderId, order);
        JSONObject data = new JSONObject(true);
        data.put("order_id", orderId);
        data.put("ad_id", order.get("ad_id"));
        data.put("scene_id", order.get("scene_id"));
        return answer("1", "ok", data);
    }

    /** An event of the ad watched for an order of that role; a reward action marks the order watched. */
    private static String adReport(StubServer.Request r) {
        JSONObject order = AD_ORDERS.get(r.get("order_id"));
        if (order == null || !order.getString("role_id").equals(r.get("role_id"))) {
            return answer("0", "订单不存在", null);
        }
        if (r.get("action").isEmpty()) {
            return answer("0", "缺少action", null);
        }
        if (r.get("action").toLowerCase().contains("reward")) {
            order.put("watched", true);
        }
        StubServer.log("ad report " + r.get("order_id") + " (game order " + order.get("game_order_id") + ", amount "
                + order.get("amount") + ") role " + r.get("role_id") + ": " + r.get("action") + ", ecpm " + r.get("ecpm")
                + ", network " + r.get("network_firm_id") + ", watched " + order.get("watched"));
        return answer("1", "ok", null);
    }

    /** First start of a device for a game. */
    private static String activation(StubServer.Request r) {
        String device = r.get("device_uuid").isEmpty() ? r.get("androidid") : r.get("device_uuid");
        if (device.isEmpty() || r.get("game_id").isEmpty()) {
            return answer("0", "缺少设备或游戏信息", null);
        }
        boolean first = !ACTIVATED.containsKey(device);
        ACTIVATED.put(device, r.get("game_id"));
        JSONObject data = new JSONObject();
        data.put("first_active", first ? 1 : 0);
        return answer("1", "ok", data);
    }

    private static String logTrack(StubServer.Request r) {
        if (r.get("type").isEmpty() || r.get("message").isEmpty()) {
            return answer("0", "缺少type或message", null);
        }
        LOG_TRACKS.add(new LinkedHashMap<>(r.params));
        String first = r.get("message").split("\n", 2)[0];
        StubServer.log("log track " + r.get("type") + ": " + first);
        JSONObject data = new JSONObject();
        data.put("id", LOG_TRACKS.size());
        return answer("1", "ok", data);
    }

    /** Douyin mini-game reward report (Constant.REWARD_URL). */
    private static String microgameReport(StubServer.Request r) {
        if (r.get("access_token").isEmpty() || r.get("c_game_id").isEmpty() || r.get("event_type").isEmpty()) {
            return answer("0", "参数错误", null);
        }
        return answer("1", "ok", null);
    }

    private static String userId(String user) {
        return String.valueOf(100000 + new ArrayList<>(ACCOUNTS.keySet()).indexOf(user));
    }

    /** The account a master login token belongs to, as {user_id, username}, or null. */
    static synchronized JSONObject userOfToken(String token) {
        String user = TOKENS.get(token);
        if (user == null) {
            return null;
        }
        JSONObject a = new JSONObject(true);
        a.put("user_id", userId(user));
        a.put("username", user);
        return a;
    }
}
