package com.taldalia.sdk;

import android.content.Context;

/**
 * Receives the SDK events that EventHandler dispatches (ids 991xxx).
 */
public interface IEventListener {

    void onEvent(Context context, int id, boolean state, String info, Object obj);
}
