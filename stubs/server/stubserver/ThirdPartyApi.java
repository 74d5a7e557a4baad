package stubserver;

/** The server's answers for WeChat, QR, Douyin and one-key sign-in, WeChat binding. */
class ThirdPartyApi {

    static void register() {
    }
}
