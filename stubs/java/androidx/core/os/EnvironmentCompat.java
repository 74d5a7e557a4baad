// Stand-in for androidx.core.os.EnvironmentCompat (androidx.core): storage state of the volume
// holding a path.
package androidx.core.os;

import android.os.Environment;

import java.io.File;

public class EnvironmentCompat {

    public static final String MEDIA_UNKNOWN = "unknown";

    public static String getStorageState(File path) {
        try {
            return Environment.getExternalStorageState(path);
        } catch (RuntimeException e) {
            return MEDIA_UNKNOWN;
        }
    }
}
