package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity. Glide 3's API names it in overloads; no
 * activity of this app extends it.
 */
public class FragmentActivity extends Activity {
}
