package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The report centre's server (https://stats.example and stats-test.example, v3): hands out signing
 * keys and takes signed, encrypted reports. Every request's Grpc-Metadata-key header must decrypt
 * to "REPORT_CENTER" followed by its Grpc-Metadata-timestamp, with the AES pair the app holds as
 * reportAesKey/reportAesIv in assets/sdk.properties.
 */
public class ReportApi {

    private static final String AES_KEY = "stand0in0report1";
    private static final String AES_IV = "report0iv0000001";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Signing keys handed out, with the second they expire at. */
    public static final Map<String, Long> KEYS = new LinkedHashMap<>();
    /** How long a signing key is known, in seconds (env STUB_REPORT_KEY_TTL). */
    static volatile long keyTtl = parseLong(System.getenv("STUB_REPORT_KEY_TTL"), 3600);

    static void register() {
        route("/v3/getKey", r -> {
            if (!metadataOk(r)) {
                return answer(2, "bad Grpc-Metadata-key", null);
            }
            byte[] b = new byte[16];
            RANDOM.nextBytes(b);
            StringBuilder key = new StringBuilder();
            for (byte x : b) {
                key.append(String.format("%02x", x));
            }
            long now = System.currentTimeMillis() / 1000;
            synchronized (KEYS) {
                KEYS.put(key.toString(), now + keyTtl);
            }
            JSONObject data = new JSONObject(true);
            data.put("key", key.toString());
            data.put("expire", now + keyTtl);
            data.put("time", now);
            StubServer.log("report key issued, expires in " + keyTtl + " s");
            return answer(0, "ok", data);
        });
        route("/v3/log", ReportApi::log);
    }

    /** A report: the body decrypts to the JSON whose HMAC-MD5 with a known, live key is the Sign header. */
    private static String log(StubServer.Request r) throws Exception {
        if (!metadataOk(r)) {
            return answer(2, "bad Grpc-Metadata-key", null);
        }
        String sign = r.headers.getOrDefault("sign", "");
        if (sign.isEmpty() || r.body.isEmpty()) {
            StubServer.log("report refused: no signing key");
            return answer(1, "missing key", null);
        }
        String json = decrypt(r.body);
        String key = null;
        long expire = 0;
        synchronized (KEYS) {
            for (Map.Entry<String, Long> k : KEYS.entrySet()) {
                if (hmacMd5(json, k.getKey()).equalsIgnoreCase(sign)) {
                    key = k.getKey();
                    expire = k.getValue();
                }
            }
            if (key != null && expire <= System.currentTimeMillis() / 1000) {
                KEYS.remove(key);
                StubServer.log("report refused: key expired");
                return answer(1, "key expired", null);
            }
        }
        if (key == null) {
            StubServer.log("report refused: unknown key");
            return answer(1, "unknown key", null);
        }
        JSONObject report = JSON.parseObject(json);
        JSONObject common = report.getJSONObject("common");
        JSONObject fields = report.getJSONObject("report");
        StringBuilder line = new StringBuilder("report " + common.getString("eid") + ":");
        for (String f : new String[]{"action_id", "uid", "account", "role_id", "role_name", "server_id", "gameid", "apksign"}) {
            line.append(' ').append(f).append('=').append(fields.getString(f));
        }
        line.append(" business_type=").append(common.getString("business_type"));
        StubServer.log(line.toString());
        return answer(0, "ok", null);
    }

    private static boolean metadataOk(StubServer.Request r) {
        try {
            String timestamp = r.headers.getOrDefault("grpc-metadata-timestamp", "");
            if (!timestamp.isEmpty() && decrypt(r.headers.getOrDefault("grpc-metadata-key", "")).equals("REPORT_CENTER" + timestamp)) {
                return true;
            }
        } catch (Exception e) {
            // not our key: refused below
        }
        StubServer.log("report refused: bad Grpc-Metadata-key");
        return false;
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    private static String hmacMd5(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        StringBuilder hex = new StringBuilder();
        for (byte x : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
