/*
 * Reads the Unity callbacks back out of the captured transcript. of scans each whole printed line
 * for a UnityCallback JSON object that names OnSDKCallFunction, unpacks the nested data object and
 * keeps, in print order, those whose type matches. await polls of until the requested answer
 * appears or time runs out, letting the host run between polls.
 */
package com.elvovo.hbkol.shell;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.Transcript;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The OnSDKCallFunction answers Unity received, read back from the transcript. */
final class Answers {

    /** One answer: Unity's code (0 ok, 1 failed) and the data text. */
    static final class Answer {
        final int code;
        final String data;

        Answer(int code, String data) {
            this.code = code;
            this.data = data;
        }
    }

    private Answers() {
    }

    /**
     * The whole transcript is parsed again on every call, so the list always starts from the first
     * answer printed; type is compared as text through optString.
     */
    static List<Answer> of(Transcript transcript, int type) throws Exception {
        List<Answer> found = new ArrayList<>();
        for (String line : transcript.text().split("\n")) {
            int at = line.indexOf("UnityCallback {");
            if (at < 0 || !line.contains("OnSDKCallFunction")) {
                continue;
            }
            // Skipping the "UnityCallback " prefix makes the JSON start at its brace; a line that
            // is not valid JSON throws rather than being skipped.
            JSONObject outer = new JSONObject(line.substring(at + "UnityCallback ".length()).trim());
            JSONObject inner = new JSONObject(outer.getString("data"));
            if (String.valueOf(type).equals(inner.optString("type"))) {
                // A JSON null under data becomes Java null, not the text "null".
                found.add(new Answer(outer.getInt("code"), inner.isNull("data") ? null : inner.getString("data")));
            }
        }
        return found;
    }

    /** Waits for answer number {@code n} (from 1) under {@code type}; null if none came. */
    static Answer await(Host host, Transcript transcript, int type, int n, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            List<Answer> got = of(transcript, type);
            // n counts from 1, so with three answers n = 3 returns index 2. The list is checked
            // before the deadline, so an answer already printed is returned even when ms is 0.
            if (got.size() >= n) {
                return got.get(n - 1);
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            host.waitFor(100);
        }
    }
}
