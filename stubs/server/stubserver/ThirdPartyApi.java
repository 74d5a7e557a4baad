package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The server's answers for WeChat, QR, Douyin and one-key sign-in, WeChat binding.
 *
 * An auth code from the Douyin or WeChat app's stand-in is "<openId>.<16 hex>"; the hex part is
 * the first 16 hex digits of SHA-256 over "openId|clientKey|scope|state" (Douyin) or
 * "openId|appId|scope|state" (WeChat), so the server checks a code against the state and scope sent
 * with it. A code is good once. The open id's account is logged in, or created on first use.
 * A WeChat QR code (no state) is "<openId>.<16 hex of SHA-256 over openId|appId|scope|noncestr>",
 * bound to a QR package this server signed.
 */
public class ThirdPartyApi {

    /** The app keys the server knows for the app (as in assets/sdk.properties). */
    static final String DOUYIN_CLIENT_KEY = "dyclientkey0001";
    static final String WX_APPID = "wx0000stand0in01";
    /** The one-key login app id ShanyanSDKUtil initialises the Shanyan SDK with. */
    static final String SHANYAN_APPID = "YOUR_SHANYAN_APP_ID";

    /** The single sign-in mode the init config sends (clz_single_lgn: 1 WeChat, 2 Douyin, 0 none). */
    public static volatile String singleLogin = System.getenv().getOrDefault("STUB_SINGLE_LOGIN", "0");

    /** Codes already used. */
    private static final Set<String> USED = new HashSet<>();
    /** WeChat open id to the user name it is bound to (login or bind). */
    private static final Map<String, String> WECHAT = new LinkedHashMap<>();
    /** Douyin open id to the user name. */
    private static final Map<String, String> DOUYIN = new LinkedHashMap<>();
    /** The sdk ticket QR requests are signed with. */
    private static final String SDK_TICKET = hex(random(16));
    /** The noncestr of every QR package signed. */
    private static final Set<String> QR_NONCES = new HashSet<>();

    /** The sdk ticket, which WeChat's QR service (that issued it) checks signatures with. */
    public static String sdkTicket() {
        return SDK_TICKET;
    }

    static void register() {
        route("/user/combineLogin", ThirdPartyApi::combineLogin);
        route("/wechatInlet/getSdkPackage", ThirdPartyApi::qrPackage);
        route("/RedBag/wechat/androidAuthBind", ThirdPartyApi::bindWechat);
        route("/user/localMobileLogin", ThirdPartyApi::localMobileLogin);
    }

    private static synchronized String combineLogin(StubServer.Request r) throws Exception {
        String channel = r.get("channel_code");
        String encoded = r.get("params");
        if (encoded == null || encoded.isEmpty()) {
            return answer("2", "参数错误", null);
        }
        JSONObject p = JSON.parseObject(new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8));
        String code = p.getString("code");
        boolean douyin = "douyin".equals(channel);
        String key = douyin ? DOUYIN_CLIENT_KEY : WX_APPID;
        String scope = douyin ? p.getString("grantedPermissions") : "snsapi_userinfo";
        String openId = openIdOf(code, key, scope, p.getString("state"));
        if (openId == null && !douyin && !p.containsKey("state")) {
            openId = qrOpenIdOf(code);
        }
        if (openId == null || USED.contains(channel + ":" + code)) {
            StubServer.log(channel + " code refused: " + code);
            return answer("2", "授权码无效，请重新授权", null);
        }
        USED.add(channel + ":" + code);
        Map<String, String> names = douyin ? DOUYIN : WECHAT;
        String name = names.get(openId);
        boolean created = false;
        if (name == null || AccountApi.userByName(name) == null) {
            name = (douyin ? "dy" : "wx") + openId.replaceAll("[^A-Za-z0-9]", "");
            if (name.length() > 20) {
                name = name.substring(0, 20);
            }
            if (AccountApi.userByName(name) == null) {
                AccountApi.createAccount(name, "", "");
                created = true;
            }
            names.put(openId, name);
        }
        JSONObject a = AccountApi.userByName(name);
        StubServer.log(channel + " login " + openId + " -> " + name);
        JSONObject d = new JSONObject(true);
        d.put("user_id", a.getString("user_id"));
        d.put("username", name);
        d.put("access_token", AccountApi.issueToken(name));
        d.put("is_register", created ? 1 : 0);
        d.put("mobile", "");
        d.put("is_bind_mobile", a.getString("mobile").isEmpty() ? "0" : "1");
        d.put("is_real_name", a.getString("is_real_name"));
        d.put("id_card", a.getString("id_card"));
        d.put("age", a.getIntValue("age"));
        d.put("avatar", "");
        d.put("channel_uid", openId);
        d.put("env", "produce");
        d.put("referer", r.get("referer") == null ? "" : r.get("referer"));
        d.put("reg_time", a.getString("reg_time"));
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("microgame_app_login", 0);
        d.put("transfer_reward", 0);
        return answer("1", "登录成功", d);
    }

    /**
     * One-key login: the Shanyan token (Base64 URL-safe JSON {"app_id","mobile","nonce","ts"}, as the
     * carrier gateway's stand-in issues it) names the phone's number; a token is good once and for
     * the app id the server knows. The number's account ("m" + number, as SMS login names it) is
     * logged in, or created on first use.
     */
    private static synchronized String localMobileLogin(StubServer.Request r) {
        String token = r.get("channel_token");
        JSONObject t;
        try {
            t = JSON.parseObject(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            t = null;
        }
        String mobile = t == null ? null : t.getString("mobile");
        if (!"shanyan".equals(r.get("channel")) || mobile == null || !mobile.matches("1\\d{10}")
                || !SHANYAN_APPID.equals(t.getString("app_id")) || !USED.add("shanyan:" + token)) {
            StubServer.log("shanyan token refused: " + token);
            return answer("2", "一键登录失败，请使用其他方式登录", null);
        }
        JSONObject a = AccountApi.userByMobile(mobile);
        String name = a != null ? a.getString("username") : "m" + mobile;
        if (a == null) {
            a = AccountApi.userByName(name);
        }
        boolean created = a == null;
        if (created) {
            a = AccountApi.createAccount(name, "", mobile);
        }
        StubServer.log("shanyan login " + mobile + " -> " + name);
        JSONObject d = new JSONObject(true);
        d.put("user_id", a.getString("user_id"));
        d.put("username", name);
        d.put("access_token", AccountApi.issueToken(name));
        d.put("is_register", created ? 1 : 0);
        d.put("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
        d.put("mobile_raw", mobile);
        d.put("is_bind_mobile", "1");
        d.put("is_bind_question", a.getString("question").isEmpty() ? "0" : "1");
        d.put("is_real_name", a.getString("is_real_name"));
        d.put("id_card", a.getString("id_card"));
        d.put("age", a.getIntValue("age"));
        d.put("avatar", "");
        d.put("channel_uid", a.getString("user_id"));
        d.put("env", "produce");
        d.put("referer", r.get("referer"));
        d.put("reg_time", a.getString("reg_time"));
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("microgame_app_login", 0);
        d.put("transfer_reward", 0);
        return answer("1", "登录成功", d);
    }

    /** The signed package IDiffDevOAuth.auth needs to ask WeChat for a QR code. */
    private static synchronized String qrPackage(StubServer.Request r) throws Exception {
        String appId = r.get("app_id");
        if (appId == null || appId.isEmpty()) {
            return answer("0", "app_id为空", null);
        }
        String nonce = hex(random(8));
        QR_NONCES.add(nonce);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String sig = hexOf(MessageDigest.getInstance("SHA-1").digest(("appid=" + appId + "&noncestr=" + nonce
                + "&sdk_ticket=" + SDK_TICKET + "&timestamp=" + ts).getBytes(StandardCharsets.UTF_8)));
        JSONObject d = new JSONObject(true);
        d.put("nonceStr", nonce);
        d.put("timestamp", ts);
        d.put("signature", sig);
        return answer(1, "ok", d);
    }

    private static synchronized String bindWechat(StubServer.Request r) throws Exception {
        JSONObject a = AccountApi.userOfToken(r.get("access_token"));
        if (a == null) {
            return answer("0", "登录已过期", null);
        }
        String code = r.get("wechat_code");
        String openId = openIdOf(code, WX_APPID, "snsapi_userinfo", "wechat_sdk_demo_test");
        if (openId == null || USED.contains("wx:" + code)) {
            return answer("0", "授权码无效", null);
        }
        USED.add("wx:" + code);
        String owner = WECHAT.get(openId);
        if (owner != null && !owner.equals(a.getString("username"))) {
            return answer("0", "该微信已绑定其他账号", null);
        }
        WECHAT.put(openId, a.getString("username"));
        a.put("wechat_openid", openId);
        StubServer.log("wechat " + openId + " bound to " + a.getString("username"));
        return answer("1", "绑定成功", null);
    }

    /** The open id of a QR sign-in's code, or null when no signed QR package matches it. */
    private static String qrOpenIdOf(String code) throws Exception {
        for (String nonce : QR_NONCES) {
            String openId = openIdOf(code, WX_APPID, "snsapi_userinfo", nonce);
            if (openId != null) {
                return openId;
            }
        }
        return null;
    }

    /** The open id a code was issued for, or null when the code does not match its request. */
    static String openIdOf(String code, String key, String scope, String state) throws Exception {
        int dot = code == null ? -1 : code.lastIndexOf('.');
        if (dot <= 0) {
            return null;
        }
        String openId = code.substring(0, dot);
        String digest = hexOf(MessageDigest.getInstance("SHA-256").digest(
                (openId + "|" + key + "|" + scope + "|" + state).getBytes(StandardCharsets.UTF_8)));
        return digest.substring(0, 16).equals(code.substring(dot + 1)) ? openId : null;
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        new SecureRandom().nextBytes(b);
        return b;
    }

    private static String hex(byte[] b) {
        return hexOf(b);
    }

    private static String hexOf(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
