package stubserver;

/** The server's answers for orders, role reports, exit config. */
class PayApi {

    static void register() {
    }
}
