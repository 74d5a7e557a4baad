package stubserver;

/** The server's answers for the master SDK's activation, log track, ad orders, reward. */
class MasterApi {

    static void register() {
    }
}
