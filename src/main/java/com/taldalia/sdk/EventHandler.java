package com.taldalia.sdk;

import android.content.Context;

import com.taldalia.sdk.log.TaldaLiaLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus of the SDK (ids 991xxx). Listeners run synchronously on the caller's thread, in the
 * order they were added. A listener added with a tag replaces the earlier one with that tag.
 */
public class EventHandler {

    private static final EventHandler instance = new EventHandler();

    private final List<IEventListener> listeners = new ArrayList<IEventListener>();
    private final Map<String, IEventListener> taggedListeners = new LinkedHashMap<String, IEventListener>();

    private EventHandler() {
    }

    public static EventHandler getInstance() {
        return instance;
    }

    public synchronized void addListener(IEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void addListener(IEventListener listener, String tag) {
        if (listener == null) {
            return;
        }
        if (tag == null) {
            addListener(listener);
            return;
        }
        IEventListener old = taggedListeners.put(tag, listener);
        if (old != null) {
            listeners.remove(old);
        }
        listeners.add(listener);
    }

    /** context may be null. */
    public void onEvent(Context context, int id, boolean state, String info, Object obj) {
        List<IEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<IEventListener>(listeners);
        }
        TaldaLiaLog.d("EventHandler onEvent id=" + id + ", state=" + state + ", info=" + info + ", listeners=" + copy.size());
        for (IEventListener listener : copy) {
            try {
                listener.onEvent(context, id, state, info, obj);
            } catch (Exception e) {
                TaldaLiaLog.e("EventHandler listener error on " + id + ": " + e);
            }
        }
    }

    /** Records that a step of the SDK is being called. */
    public void makeCallLog(String call) {
        TaldaLiaLog.d("call: " + call);
    }
}
