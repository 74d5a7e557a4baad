// Stand-in for xcrash.j of the app's renamed xCrash copy (≈ xCrash TombstoneManager): manages the
// crash record files that m writes into its log directory.
package xcrash;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class j {

    /** Deletes one record file; true when it is gone. */
    public static boolean a(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** All record files (java crashes and ANRs) in the log directory set at init. */
    public static File[] b() {
        String dir = m.b;
        if (dir == null) {
            return new File[0];
        }
        File[] files = new File(dir).listFiles();
        List<File> result = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().startsWith(m.PREFIX) && f.getName().endsWith(m.SUFFIX)) {
                    result.add(f);
                }
            }
        }
        return result.toArray(new File[0]);
    }
}
