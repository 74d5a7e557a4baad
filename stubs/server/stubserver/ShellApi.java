package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The server's answers for the game shell's extended functions, log upload, device score. */
class ShellApi {

    /** App ids whose resource switch is off (on for every other app). */
    static final Set<String> RESOURCES_OFF = new HashSet<>();
    /** Uploaded log files: {file, lines, pack_info}, oldest first. */
    static final List<Map<String, Object>> LOG_UPLOADS = new ArrayList<>();

    static void register() {
        route("/taldalia/sdk/qqGroup", ShellApi::qqGroup);
        route("/taldalia/sdk/deviceScore", ShellApi::deviceScore);
        route("/taldalia/sdk/resourcesSwitch", r -> {
            String app = r.get("app_id");
            if (app.isEmpty()) {
                return answer(1, "no app_id", null);
            }
            return RESOURCES_OFF.contains(app) ? answer(1, "resources switch off", null)
                    : answer(0, "resources switch on", null);
        });
        route("/taldalia/log/upload", ShellApi::logUpload);
    }

    /** The game's QQ group: its key is derived from the app and channel the request names. */
    private static String qqGroup(StubServer.Request r) throws Exception {
        String app = r.get("app_id");
        if (app.isEmpty() || app.equals("0")) {
            return answer(1, "no QQ group for this app", null);
        }
        String key = sha1("qq-group:" + app + ":" + r.get("channel_id")).substring(0, 32);
        JSONObject data = new JSONObject(true);
        data.put("group_key", key);
        data.put("group_number", String.valueOf(100000000L + Long.parseLong(key.substring(0, 7), 16)));
        data.put("group_name", "game " + app + " players");
        data.put("data", r.get("data"));
        return answer(0, "ok", data);
    }

    /**
     * Scores the device from what it reports (cores, memory, OS level) and puts it into one of
     * {@code tier} tiers (1 lowest). A tier count that is not a positive number is refused.
     */
    private static String deviceScore(StubServer.Request r) {
        int tiers;
        try {
            tiers = Integer.parseInt(r.get("tier"));
        } catch (NumberFormatException e) {
            return answer(1, "tier must be a number", null);
        }
        if (tiers < 1) {
            return answer(1, "tier must be at least 1", null);
        }
        int cores = parseInt(r.get("cpu_cores"));
        long memGb = parseLong(r.get("total_memory")) >> 30;
        int os = parseInt(r.get("os_ver"));
        int cpuScore = Math.min(cores, 8) * 500;
        int gpuScore = Math.min(Math.max(os - 20, 0), 15) * 200;
        int memScore = (int) Math.min(memGb, 16) * 250;
        int score = cpuScore + gpuScore + memScore;
        int max = 8 * 500 + 15 * 200 + 16 * 250;
        int tier = Math.min(tiers, 1 + score * tiers / (max + 1));
        JSONObject data = new JSONObject(true);
        data.put("score", score);
        data.put("cpu_score", cpuScore);
        data.put("gpu_score", gpuScore);
        data.put("tier", tier);
        return answer(0, "ok", data);
    }

    /** A multipart upload of one log file with its pack_info; kept and counted by lines. */
    private static String logUpload(StubServer.Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return answer(1, "not a multipart upload", null);
        }
        String boundary = "--" + type.substring(b + 9).trim();
        Map<String, String> parts = new LinkedHashMap<>();
        String fileName = null;
        for (String part : r.body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            parts.put(name.group(1), value);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                fileName = file.group(1);
            }
        }
        String content = parts.get("file");
        if (content == null || fileName == null) {
            return answer(1, "no log file in the upload", null);
        }
        if (content.isEmpty()) {
            return answer(1, "the log file is empty", null);
        }
        int lines = content.split("\n").length;
        Map<String, Object> upload = new LinkedHashMap<>();
        upload.put("file", fileName);
        upload.put("lines", lines);
        upload.put("content", content);
        upload.put("pack_info", JSON.parse(parts.getOrDefault("pack_info", "{}")));
        synchronized (LOG_UPLOADS) {
            LOG_UPLOADS.add(upload);
        }
        String[] all = content.trim().split("\n");
        StubServer.log("log upload " + fileName + ": " + lines + " lines, last: " + all[all.length - 1].trim());
        StubServer.log("log upload pack_info: " + JSON.toJSONString(new java.util.TreeMap<>(JSON.parseObject(parts.getOrDefault("pack_info", "{}")))));
        return answer(0, "日志上传成功: " + lines + " 行", null);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }
}
