package stubserver;

/** The server's answers for the game shell's extended functions, log upload, device score. */
class ShellApi {

    static void register() {
    }
}
