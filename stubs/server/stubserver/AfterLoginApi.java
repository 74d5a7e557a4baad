package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.route;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The server's answers for notices, real-name checks, anti-addiction, phone binding, updates after
 * login. The accounts are AccountApi's live records: a real-name check writes is_real_name,
 * id_card, real_name and age into them, so the next login and userInfo tell the same story.
 */
public class AfterLoginApi {

    /**
     * Whether the real-name check is asked for after login (sdkApiData and checkStatus is_open).
     * Off unless the server is started with STUB_REAL_NAME=1 in its environment or a test asks.
     */
    static volatile boolean realNameOpen = "1".equals(System.getenv("STUB_REAL_NAME"));
    /** Banned user names: userInfo answers is_banned 1 for them. */
    static final Set<String> BANNED = new LinkedHashSet<>();
    /** Unread messages per user name: each {id, title, source}. */
    static final Map<String, JSONArray> MESSAGES = new LinkedHashMap<>();
    /** Reported online seconds per user name (GAME_ONLINE): a minor's play time today. */
    static final Map<String, Long> ONLINE = new LinkedHashMap<>();
    /** Minutes a minor may play a day (antiAddictionConfig's gameTime). */
    static final int GAME_MINUTES = 60;

    /** SdkInitDataConfig switches StartApi answers: privacy popup, permission prompt, bind-phone popup (0 off, 1 daily prompt, 2 forced). */
    static volatile String protocolPop = "0";
    static volatile String clzPerm = "0";
    static volatile String bindMobilePop = System.getenv().getOrDefault("STUB_BIND_MOBILE", "0");

    /** The update package /download/game.apk serves (a stand-in for the APK: numbered text). */
    static final String PACKAGE;
    static {
        StringBuilder b = new StringBuilder();
        for (int i = 0; b.length() < 300_000; i++) {
            b.append("game 1001 update package, part ").append(i).append(". ");
        }
        PACKAGE = b.toString();
    }
    /** When set, the download mirror refuses the next request for the package's last part once (HTTP 500). */
    static volatile boolean mirrorBusy = "app".equals(System.getenv("STUB_UPDATE"));

    /** The bytes the download route serves. */
    public static byte[] updatePackage() {
        return PACKAGE.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Makes the download mirror busy for the next request of the package's last part. */
    public static void mirrorBusyOnce() {
        mirrorBusy = true;
    }

    /** Sets the init switches the next SdkInitDataConfig answer carries. */
    public static void initSwitches(String protocolPop, String clzPerm, String bindMobilePop) {
        AfterLoginApi.protocolPop = protocolPop;
        AfterLoginApi.clzPerm = clzPerm;
        AfterLoginApi.bindMobilePop = bindMobilePop;
    }

    /** Turns the real-name check after login on or off. */
    public static void askRealName(boolean open) {
        realNameOpen = open;
    }

    /** Offers a forced update to a game (StartApi's forceUpdate answer): browser or in-app download. */
    public static void offerUpdate(String gameId, boolean browser, String packageUrl) {
        JSONObject update = new JSONObject(true);
        update.put("is_browser", browser ? "1" : "0");
        update.put("package_url", packageUrl);
        StartApi.UPDATES.put(gameId, update);
    }

    /** The notice a game shows at launch (position "1") or after login ("2"); null content removes it. */
    public static void notice(String gameId, String position, String title, String content, int second) {
        if (content == null) {
            StartApi.NOTICES.remove(gameId);
            return;
        }
        JSONObject n = new JSONObject(true);
        n.put("position", position);
        n.put("title", title);
        n.put("content", content);
        n.put("second", second);
        StartApi.NOTICES.put(gameId, n);
    }

    /** An unread message for a user (USER_NOTIFY). */
    public static void addMessage(String username, String id, String title, String source) {
        JSONObject m = new JSONObject(true);
        m.put("id", id);
        m.put("title", title);
        m.put("source", source);
        MESSAGES.computeIfAbsent(username, k -> new JSONArray()).add(m);
    }

    /** Bans a user: the next heartbeat (userInfo) says is_banned 1. */
    public static void ban(String username) {
        BANNED.add(username);
    }

    /** Sets how many seconds a user has played today; GAME_ONLINE reports add to it. */
    public static void played(String username, long seconds) {
        synchronized (ONLINE) {
            ONLINE.put(username, seconds);
        }
    }

    static void register() {
        // STUB_UPDATE=browser|app in the server's environment offers game 1001 an update for the runner.
        // STUB_BANNED=name,... bans those accounts: their first heartbeat after login switches them out.
        for (String name : System.getenv().getOrDefault("STUB_BANNED", "").split(",")) {
            if (!name.isBlank()) {
                ban(name.trim());
            }
        }
        String update = System.getenv("STUB_UPDATE");
        if ("browser".equals(update) || "app".equals(update)) {
            offerUpdate("1001", "browser".equals(update), StubServer.BASE + "/download/game.apk");
        }
        route("/download/game.apk", r -> {
            // StubServer cuts a Range request's part out of this answer (206).
            String range = r.headers.getOrDefault("range", "");
            StubServer.log("download " + (range.isEmpty() ? "whole file" : range) + " of " + PACKAGE.length() + " bytes");
            if (mirrorBusy && range.endsWith("-" + (PACKAGE.length() - 1)) && !range.equals("bytes=0-" + (PACKAGE.length() - 1))) {
                mirrorBusy = false;
                throw new IllegalStateException("mirror busy, try again");
            }
            return PACKAGE;
        });
        route("/user/userInfo", AfterLoginApi::userInfo);
        route("/sdk/sdkApiData", r -> {
            if (AccountApi.userOfToken(r.get("access_token")) == null) {
                return answer("0", "请重新登录", null);
            }
            JSONObject data = new JSONObject();
            data.put("is_open", realNameOpen ? "1" : "0");
            return answer("1", "ok", data);
        });
        route("/nppa/antiaddict/antiAddictionConfig", r -> {
            JSONObject data = new JSONObject(true);
            data.put("gameTime", GAME_MINUTES);
            data.put("antiAddictionOpen", "1");
            return answer("1", "ok", data);
        });
        route("/nppa/antiaddict/checkStatus", r -> {
            JSONObject a = AccountApi.userOfToken(r.get("access_token"));
            if (a == null) {
                return answer("0", "请重新登录", null);
            }
            boolean verified = "1".equals(a.getString("is_real_name"));
            JSONObject data = new JSONObject(true);
            data.put("status", verified ? 1 : 2);
            data.put("is_open", realNameOpen ? 1 : 0);
            data.put("is_force", 1);
            data.put("tip", verified ? "" : "根据国家规定，请先完成实名认证");
            return answer(1, "ok", data);
        });
        route("/Nppa/Antiaddict/antiaddictidcardcheck", r -> idCheck(r, r.get("realname"), false));
        route("/nppa/antiaddict/realNameAuth", r -> idCheck(r, r.get("real_name"), true));
        route("/nppa/antiaddict/antiAddictionGameLimit", AfterLoginApi::gameLimit);
        route("/Nppa/Antiaddict/tips", r -> {
            JSONObject a = AccountApi.userOfToken(r.get("access_token"));
            JSONObject data = new JSONObject();
            data.put("tips", a != null && playedOf(a) >= GAME_MINUTES * 60L
                    ? "根据国家规定，未成年人每日游戏时长不得超过" + GAME_MINUTES + "分钟，您今日的游戏时长已用完。"
                    : "根据国家规定，未成年人仅可在周五、周六、周日和法定节假日的20时至21时游戏，当前时段无法继续游戏。");
            return answer("1", "ok", data);
        });
        route("/nppa/antiaddict/duration", r -> {
            JSONObject a = AccountApi.userOfToken(r.get("access_token"));
            if (a == null) {
                return answer("0", "请重新登录", null);
            }
            synchronized (ONLINE) {
                long seconds = r.get("duration").matches("\\d+") ? Long.parseLong(r.get("duration")) : 0L;
                ONLINE.merge(a.getString("username"), seconds, Long::sum);
            }
            return answer("1", "ok", null);
        });
        route("/user/notify", AfterLoginApi::notify);
        route("/user/bindMobile", AfterLoginApi::bindMobile);
    }

    /** Binds a phone to the token's account once its SMS code checks out. */
    private static String bindMobile(StubServer.Request r) {
        JSONObject a = AccountApi.userOfToken(r.get("access_token"));
        if (a == null) {
            return answer("0", "请重新登录", null);
        }
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return answer("0", "手机号格式不正确", null);
        }
        if (!AccountApi.checkSms(mobile, r.get("captcha_code"))) {
            return answer("0", "验证码错误", null);
        }
        synchronized (AccountApi.class) {
            a.put("mobile", mobile);
        }
        StubServer.log("mobile " + mobile + " bound to " + a.getString("username"));
        return answer("1", "绑定成功", null);
    }

    private static String userInfo(StubServer.Request r) {
        JSONObject a = AccountApi.userOfToken(r.get("access_token"));
        if (a == null) {
            return answer("0", "请重新登录", null);
        }
        JSONObject data = new JSONObject(true);
        data.put("is_banned", BANNED.contains(a.getString("username")) ? 1 : 0);
        data.put("avatar", "");
        data.put("username", a.getString("username"));
        data.put("mobile", a.getString("mobile"));
        data.put("id_card", mask(a.getString("id_card")));
        data.put("age", a.getIntValue("age"));
        return answer("1", "ok", data);
    }

    /**
     * The ID pre-check (store=false) and the real-name auth (store=true). Adult or minor comes from
     * the birth date inside the ID number; the last character must be the ID's check digit.
     */
    private static String idCheck(StubServer.Request r, String name, boolean store) {
        JSONObject a = AccountApi.userOfToken(r.get("access_token"));
        if (a == null) {
            return answer("0", "请重新登录", null);
        }
        String id = r.get("id_card").toUpperCase();
        if (name.trim().isEmpty()) {
            return answer("0", "请输入真实姓名", null);
        }
        LocalDate birth = birthOf(id);
        if (birth == null) {
            return answer("0", "身份证号码不正确", null);
        }
        int age = Period.between(birth, LocalDate.now()).getYears();
        JSONObject data = new JSONObject(true);
        data.put("age", age);
        data.put("id_card", mask(id));
        data.put("is_adult", age >= 18 ? 1 : 0);
        // A minor may still go back and give another ID before it is bound to the account.
        data.put("change_idcard", age < 18 && !store ? 1 : 0);
        data.put("change_idcard_tips", age < 18 ? "该身份证号为未成年人，认证后将受防沉迷限制。是否更换身份证？" : "");
        if (store) {
            synchronized (AccountApi.class) {
                a.put("is_real_name", "1");
                a.put("id_card", id);
                a.put("real_name", name.trim());
                a.put("age", age);
            }
            StubServer.log("real name of " + a.getString("username") + ": age " + age + (age >= 18 ? " (adult)" : " (minor)"));
        }
        return answer("1", "ok", data);
    }

    /** Minors may play only 20:00-21:00 on Friday, Saturday and Sunday, GAME_MINUTES a day; others have no limit. */
    private static String gameLimit(StubServer.Request r) {
        JSONObject a = AccountApi.userOfToken(r.get("access_token"));
        if (a == null) {
            return answer("0", "请重新登录", null);
        }
        boolean minor = "1".equals(a.getString("is_real_name")) && a.getIntValue("age") < 18;
        LocalDateTime now = LocalDateTime.now();
        DayOfWeek d = now.getDayOfWeek();
        boolean allowedHour = (d == DayOfWeek.FRIDAY || d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY)
                && now.getHour() == 20;
        JSONObject data = new JSONObject();
        data.put("is_limit", minor && (!allowedHour || playedOf(a) >= GAME_MINUTES * 60L) ? 1 : 0);
        return answer("1", "ok", data);
    }

    private static long playedOf(JSONObject account) {
        synchronized (ONLINE) {
            return ONLINE.getOrDefault(account.getString("username"), 0L);
        }
    }

    private static String notify(StubServer.Request r) {
        JSONObject a = AccountApi.userOfToken(r.get("access_token"));
        if (a == null) {
            return answer("0", "请重新登录", null);
        }
        JSONArray messages = MESSAGES.getOrDefault(a.getString("username"), new JSONArray());
        JSONObject notices = new JSONObject(true);
        notices.put("read_count", messages.size());
        notices.put("notice_url", StubServer.BASE + "/notice/list.html");
        JSONObject list = new JSONObject(true);
        for (int i = 0; i < messages.size(); i++) {
            list.put("n" + i, messages.getJSONObject(i));
        }
        if (!messages.isEmpty()) {
            // A copy: fastjson would write the same object a second time as a "$ref".
            notices.put("first", new JSONObject(new LinkedHashMap<>(messages.getJSONObject(0))));
        }
        notices.put("list", list);
        JSONObject data = new JSONObject(true);
        data.put("recharge_notify_id", "");
        data.put("recharge_notify_open", "0");
        data.put("recharge_vip_open", "0");
        data.put("recharge_vip_url", "");
        data.put("recharge_qq_notify_id", "");
        data.put("recharge_qq_vip_open", "0");
        data.put("notices", notices);
        return answer("1", "ok", data);
    }

    /** The birth date of a valid 18-digit ID (check digit per GB 11643), else null. */
    static LocalDate birthOf(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return null;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    private static String mask(String id) {
        return id == null || id.length() < 8 ? (id == null ? "" : id) : id.substring(0, 4) + "**********" + id.substring(id.length() - 4);
    }
}
