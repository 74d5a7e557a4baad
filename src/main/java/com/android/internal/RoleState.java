package com.android.internal;

/**
 * Role state: AbstractBase = key of the last role information set, AbstractCore = that role.
 */
public class RoleState {
    private static volatile RoleState instance;
    public volatile String AbstractBase = "";
    public volatile RoleInfo AbstractCore;

    public static RoleState AbstractBase() {
        if (instance == null) {
            synchronized (RoleState.class) {
                if (instance == null) {
                    instance = new RoleState();
                }
            }
        }
        return instance;
    }
}
