package stubserver;

import static stubserver.StubServer.BASE;
import static stubserver.StubServer.answer;
import static stubserver.StubServer.route;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** What the app asks at start: init config, agreements, device activation, ids, notices, updates. */
class StartApi {

    /** Activated devices: device_id to the decrypted activation fields. */
    static final Map<String, Map<String, String>> ACTIVATED = new LinkedHashMap<>();
    /** Launch notice per game id (set by tests; none by default). */
    static final Map<String, JSONObject> NOTICES = new LinkedHashMap<>();
    /** Forced update per game id: {is_browser, package_url} (none by default). */
    static final Map<String, JSONObject> UPDATES = new LinkedHashMap<>();

    static void register() {
        route("/CustomApi/getItemByGid", StartApi::itemByGid);
        route("/CustomApi/getItem", StartApi::item);
        route("/taldalia/sdk/packageInfo", r -> {
            JSONObject data = new JSONObject(true);
            data.put("user_agreement", BASE + "/agreement/user.html");
            data.put("privacy_agreement", BASE + "/agreement/privacy.html");
            data.put("agreement_content", "");
            data.put("version", "1.0");
            return answer(0, "ok", data);
        });
        route("/report/deviceActive", StartApi::deviceActive);
        route("/sdk/makeDeviceUniqueId", r -> {
            JSONObject data = new JSONObject();
            data.put("unique_id", r.get("prefix") + UUID.randomUUID().toString().replace("-", ""));
            return answer("1", "ok", data);
        });
        route("/sdk/notice", r -> {
            JSONObject notice = NOTICES.get(r.get("game_id"));
            if (notice == null || !r.get("position").equals(notice.getString("position"))) {
                return answer("0", "no notice", null);
            }
            return answer("1", "ok", notice);
        });
        route("/device/getDeviceId", StartApi::deviceString);
    }

    private static String itemByGid(StubServer.Request r) {
        if (!"SdkInitDataConfig".equals(r.get("api_code"))) {
            return answer("0", "unknown api_code", null);
        }
        JSONObject data = new JSONObject(true);
        data.put("game_id", r.get("game_id"));
        data.put("protocol_pop", AfterLoginApi.protocolPop);
        data.put("protocol_select", "1");
        data.put("user_protocol", BASE + "/agreement/user.html");
        data.put("private_protocol", BASE + "/agreement/privacy.html");
        data.put("bind_mobile_pop", AfterLoginApi.bindMobilePop);
        data.put("noadult_bangame_pop", "1");
        data.put("buoy_red_point", "0");
        data.put("clz_perm", AfterLoginApi.clzPerm);
        data.put("clz_single_lgn", ThirdPartyApi.singleLogin);
        return answer("1", "ok", data);
    }

    private static String item(StubServer.Request r) {
        if ("KefuChatCommon".equals(r.get("api_code"))) {
            return FloatApi.kefuChat(r);
        }
        if ("ForceRealNameAuth".equals(r.get("api_code"))) {
            JSONObject d = new JSONObject();
            d.put("is_open", AfterLoginApi.realNameOpen ? "1" : "0");
            return answer("1", "ok", d);
        }
        if ("SdkQuitConfig".equals(r.get("api_code"))) {
            return PayApi.quitConfig(r);
        }
        if (!"forceUpdate".equals(r.get("api_code"))) {
            return answer("0", "unknown api_code", null);
        }
        JSONObject update = UPDATES.get(r.get("game_id"));
        JSONObject data = new JSONObject(true);
        data.put("need_force", update == null ? "0" : "1");
        if (update != null) {
            data.putAll(update);
        }
        return answer("1", "ok", data);
    }

    /** The payload is RSA-encrypted "k=v&..." text; a device needs an id to be activated. */
    private static String deviceActive(StubServer.Request r) throws Exception {
        String data = r.json().getString("data");
        if (data == null) {
            return answer("0", "no data", null);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        StubServer.parse(Rsa.decrypt(data), fields);
        String deviceId = fields.getOrDefault("device_id", "");
        if (deviceId.isEmpty() || fields.getOrDefault("game_id", "").isEmpty()) {
            return answer("0", "device_id and game_id are required", null);
        }
        boolean first = !ACTIVATED.containsKey(deviceId);
        ACTIVATED.put(deviceId, fields);
        JSONObject out = new JSONObject();
        out.put("first_active", first ? 1 : 0);
        return answer("1", "ok", out);
    }

    /** The device string is a digest of the device facts the app sent (not the time or sign). */
    private static String deviceString(StubServer.Request r) throws Exception {
        TreeMap<String, String> facts = new TreeMap<>(r.params);
        facts.keySet().removeIf(k -> k.equals("sign") || k.equals("ts") || k.equals("timestamp"));
        if (facts.isEmpty()) {
            return answer(1, "no device facts", null);
        }
        byte[] d = MessageDigest.getInstance("SHA-1").digest(facts.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder("DS");
        for (byte b : d) {
            hex.append(String.format("%02x", b & 0xff));
        }
        JSONObject data = new JSONObject();
        data.put("server_dev_str", hex.toString());
        return answer(0, "ok", data);
    }
}
