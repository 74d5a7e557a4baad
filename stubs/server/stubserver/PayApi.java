package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.route;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The server's answers for orders, role reports, exit config. */
class PayApi {

    /** Orders by order id; billing is a stand-in, so every order stays "unpaid". */
    static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();
    /** The last role report of each role ("server_id/role_id"). */
    static final Map<String, JSONObject> ROLES = new LinkedHashMap<>();

    private static long nextOrder = 1;

    static void register() {
        route("/taldalia/pay/getOrderID", PayApi::orderId);
        route("/nppa/antiaddict/antiAddictionPayLimit", PayApi::payLimit);
        route("/pay/pay_v3.html", PayApi::payPage);
        route("/ReportRole/push", PayApi::reportRole);
        route("/report/enterGame", PayApi::enterGame);
        route("/nppa/antiaddict/duration", PayApi::online);
        route("/Pgame/checkAndCreateCpServer", PayApi::cpServer);
        route("/quit/picture.bmp", r -> picture(120, 40, 0x20, 0x50, 0x7f));
        route("/quit/page.html", r -> "<html><body>see you soon, game " + escape(r.get("game_id")) + "</body></html>");
    }

    /** The exit prompt of a game (CustomApi/getItem, api_code SdkQuitConfig): its picture and the page it links to. */
    static String quitConfig(StubServer.Request r) {
        String gameId = r.get("game_id");
        if (gameId == null || gameId.isEmpty()) {
            return answer("0", "game_id is required", null);
        }
        JSONObject data = new JSONObject(true);
        data.put("quit_image", StubServer.BASE + "/quit/picture.bmp?game_id=" + gameId);
        data.put("quit_url", StubServer.BASE + "/quit/page.html?game_id=" + gameId);
        return answer("1", "ok", data);
    }

    /**
     * A solid-colour 24-bit BMP. The server answers text (UTF-8), so every byte must stay below
     * 0x80: 120 x 40 pixels and colour values up to 0x7f keep every header and pixel byte so.
     */
    private static String picture(int width, int height, int red, int green, int blue) {
        int row = (width * 3 + 3) / 4 * 4;
        StringBuilder b = new StringBuilder("BM");
        int[] header = {54 + row * height, 0, 54, 40, width, height};
        for (int v : header) {
            le(b, v, 4);
        }
        le(b, 1, 2);
        le(b, 24, 2);
        int[] info = {0, row * height, 2835, 2835, 0, 0};
        for (int v : info) {
            le(b, v, 4);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                b.append((char) blue).append((char) green).append((char) red);
            }
            for (int p = width * 3; p < row; p++) {
                b.append((char) 0);
            }
        }
        return b.toString();
    }

    private static void le(StringBuilder b, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b.append((char) ((v >> (8 * i)) & 0xff));
        }
    }

    /**
     * A TaldaLia order for a logged-in user. A product whose id starts with "ad_" is a rewarded ad:
     * its ext data marks it {"rewardedAd":"rewardedAd"} and it may cost nothing; any other product
     * needs a price above 0 (in fen).
     */
    private static synchronized String orderId(StubServer.Request r) {
        String uid = r.get("uid");
        if (uid == null || uid.isEmpty()) {
            return answer(1, "not logged in", null);
        }
        String productId = r.get("product_id") == null ? "" : r.get("product_id");
        boolean ad = productId.startsWith("ad_");
        int price;
        try {
            price = Integer.parseInt(r.get("price"));
        } catch (NumberFormatException e) {
            return answer(2, "bad price", null);
        }
        if (price < 0 || (price == 0 && !ad)) {
            return answer(2, "price must be above 0", null);
        }
        String orderId = "TL" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        JSONObject order = new JSONObject(true);
        order.put("order_id", orderId);
        order.put("uid", uid);
        order.put("product_id", productId);
        order.put("price", price);
        order.put("role_id", r.get("role_id"));
        order.put("state", "unpaid");
        ORDERS.put(orderId, order);
        StubServer.log("order " + orderId + " " + productId + " price " + price + " for uid " + uid + ": unpaid");
        JSONObject ext = new JSONObject(true);
        if (ad) {
            ext.put("rewardedAd", "rewardedAd");
        }
        JSONObject data = new JSONObject(true);
        data.put("order_id", orderId);
        data.put("ext_data", ext);
        return answer(0, "ok", data);
    }

    /** Pay limit for minors: an adult (or unknown age) account is not limited. */
    private static String payLimit(StubServer.Request r) {
        JSONObject a = AccountApi.userOfToken(r.get("access_token"));
        if (a == null) {
            return answer("0", "token invalid", null);
        }
        int age = a.getIntValue("age");
        boolean minor = "1".equals(a.getString("is_real_name")) && age > 0 && age < 18;
        JSONObject data = new JSONObject(true);
        data.put("is_limit", minor ? 1 : 0);
        data.put("tips", minor ? "未成年人充值受限" : "");
        return answer("1", "ok", data);
    }

    /** The pay page the pay dialog shows: the amount and role asked for, nothing to pay with. */
    private static String payPage(StubServer.Request r) {
        StubServer.log("pay page for " + r.get("username") + " amount " + r.get("amount") + " role " + r.get("role"));
        return "<html><body><h3>" + escape(r.get("_server_name")) + " " + escape(r.get("role")) + "</h3>"
                + "<p>amount: " + escape(r.get("amount")) + "</p><p>no payment method here: the order stays unpaid</p>"
                + "</body></html>";
    }

    private static synchronized String reportRole(StubServer.Request r) {
        if (AccountApi.userOfToken(r.get("access_token")) == null) {
            return answer("0", "token invalid", null);
        }
        String key = r.get("server_id") + "/" + r.get("role_id");
        ROLES.put(key, new JSONObject(new LinkedHashMap<>(r.params)));
        StubServer.log("role " + r.get("report_type") + " " + key + " " + r.get("role_name") + " level " + r.get("role_level"));
        return answer("1", "ok", null);
    }

    private static String enterGame(StubServer.Request r) {
        if (AccountApi.userOfToken(r.get("access_token")) == null) {
            return answer("0", "token invalid", null);
        }
        StubServer.log("in game " + r.get("server_id") + "/" + r.get("role_id"));
        return answer("1", "ok", null);
    }

    private static String online(StubServer.Request r) {
        if (AccountApi.userOfToken(r.get("access_token")) == null) {
            return answer("0", "token invalid", null);
        }
        StubServer.log("online " + r.get("online") + " after " + r.get("duration") + " s");
        return answer("1", "ok", null);
    }

    private static String cpServer(StubServer.Request r) {
        if (AccountApi.userOfToken(r.get("access_token")) == null) {
            return answer("0", "token invalid", null);
        }
        return answer("1", "ok", null);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
