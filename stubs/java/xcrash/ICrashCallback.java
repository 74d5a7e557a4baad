// Stand-in for the crash callback interface of the xCrash library (xcrash.ICrashCallback in the
// published AAR; the app's renamed copy keeps its own name): told the record file of a caught
// crash/ANR and an emergency text (non-null only when the record could not be written fully).
package xcrash;

public interface ICrashCallback {
    void onCrash(String logPath, String emergency) throws Exception;
}
