// Stand-in for xcrash.k of the app's renamed xCrash copy (≈ xCrash TombstoneParser): reads a
// record file written by m back into named fields.
package xcrash;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class k {
    /** Section names whose content spans several lines, up to the next blank line. */
    static final String[] SECTIONS = {"java stacktrace", "other threads", "logcat"};

    /**
     * Fields of the record: "Key: value" header lines and the multi-line sections; emergency, when
     * given, is added as "emergency".
     */
    public static Map<String, String> a(String path, String emergency) throws Exception {
        Map<String, String> map = new HashMap<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
        try {
            String line;
            String section = null;
            StringBuilder content = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                if (section != null) {
                    if (line.isEmpty()) {
                        map.put(section, content.toString());
                        section = null;
                        content.setLength(0);
                    } else {
                        content.append(line).append('\n');
                    }
                    continue;
                }
                String name = sectionName(line);
                if (name != null) {
                    section = name;
                    continue;
                }
                int idx = line.indexOf(": ");
                if (idx > 0) {
                    map.put(line.substring(0, idx), line.substring(idx + 2));
                }
            }
            if (section != null) {
                map.put(section, content.toString());
            }
        } finally {
            reader.close();
        }
        if (emergency != null) {
            map.put("emergency", emergency);
        }
        return map;
    }

    private static String sectionName(String line) {
        for (String s : SECTIONS) {
            if (line.equals(s + ":")) {
                return s;
            }
        }
        return null;
    }
}
