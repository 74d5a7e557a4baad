package stubserver;

/** The server's answers for the float ball menu, float centre pages, gifts, customer service. */
class FloatApi {

    static void register() {
    }
}
