package stubserver;

/** The server's answers for the log monitor, crash monitor, risk control and report centre. */
class MonitorApi {

    static void register() {
    }
}
