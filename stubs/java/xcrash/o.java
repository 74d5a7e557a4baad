// Stand-in for xcrash.o of the app's renamed xCrash copy: holds the init-listener interface the
// crash monitor's remote initialisation reports to (a() = ready, b() = failed).
package xcrash;

public class o {
    public interface a {
        void a();

        void b();
    }
}
