package stubserver;

/** The server's answers for notices, real-name checks, anti-addiction, phone binding, updates after login. */
class AfterLoginApi {

    static void register() {
    }
}
