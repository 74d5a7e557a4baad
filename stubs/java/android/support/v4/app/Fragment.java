package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment. Glide 3's API names it in overloads; no screen of
 * this app uses it.
 */
public class Fragment {
}
