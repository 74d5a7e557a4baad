// Stand-in for com.igexin.sdk.PushManager (GeTui push SDK). A plain stand-in: initialize records
// the app and gives it a client id, which stays the same for the app's data directory.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CID = "cid";

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_CID)) {
            sp.edit().putString(KEY_CID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The client id, or null before initialize has run (as with the real SDK). */
    public String getClientid(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CID, null);
    }
}
