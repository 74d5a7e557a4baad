package com.sy.log.manager;

import android.content.Context;

/**
 * Holds the application context the log SDK works with (set by SyLogManager.init).
 */
public class ContextManager {
    private static volatile ContextManager instance;
    private Context context;

    private ContextManager() {
    }

    public static ContextManager getInstance() {
        if (instance == null) {
            synchronized (ContextManager.class) {
                if (instance == null) {
                    instance = new ContextManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
