// Stand-in for com.bytedance.android.sdk.bdticketguard.TicketGuardManager (ByteDance ticket-guard
// library used by the Douyin open SDK): holds the key pair state TicketGuardInitTask fills in.
// The app's main process keeps the key pair (software EC key in SharedPreferences "bd_ticket_guard");
// other processes ask the content provider <package>.bdticketguard.provider for the init status.
package com.bytedance.android.sdk.bdticketguard;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TicketGuardManager {

    public static final TicketGuardManager instance = new TicketGuardManager();

    private static final String TAG = "TicketGuard";
    private static final String PREFS = "bd_ticket_guard";
    private static final String KEY_ALIAS = "bd_ticket_guard_key";

    public volatile String publicKey;
    public volatile String cert;
    public volatile boolean initResult;
    public volatile boolean initFinished;
    /** Called with initResult when init ends. */
    public final List<Function1<Boolean, Unit>> listeners = new CopyOnWriteArrayList<>();

    private volatile Context context;
    private KeyPairManager keyPairManager;
    private ProviderClient providerClient;

    private TicketGuardManager() {
    }

    /** Gives the manager the application it works for; needed before TicketGuardInitTask runs. */
    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private Context context() {
        if (context == null) {
            throw new IllegalStateException("TicketGuardManager.init(Context) has not been called");
        }
        return context;
    }

    public void log(String msg) {
        Log.d(TAG, msg);
    }

    /** True in the app's main process, the one that owns the key pair. */
    public boolean isEnabled() {
        String process = Application.getProcessName();
        return process == null || process.equals(context().getPackageName());
    }

    public SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized KeyPairManager keyPairManager() {
        if (keyPairManager == null) {
            keyPairManager = new KeyPairManager(KEY_ALIAS, prefs());
        }
        return keyPairManager;
    }

    public synchronized ProviderClient providerClient() {
        if (providerClient == null) {
            providerClient = new ProviderClient(context(), context().getPackageName() + ".bdticketguard.provider");
        }
        return providerClient;
    }

    /** Reads the main process's ticket-guard provider. */
    public static class ProviderClient {
        private final Context context;
        private final String authority;

        ProviderClient(Context context, String authority) {
            this.context = context;
            this.authority = authority;
        }

        public Uri buildUri(String path, Map<String, String> query) {
            Uri.Builder b = new Uri.Builder().scheme("content").authority(authority).appendPath(path);
            if (query != null) {
                for (Map.Entry<String, String> e : query.entrySet()) {
                    b.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
            return b.build();
        }

        /** The provider's rows, or null when no provider answers. */
        public Cursor query(Uri uri) {
            return context.getContentResolver().query(uri, null, null, null, null);
        }
    }
}
