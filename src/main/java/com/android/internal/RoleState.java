package com.android.internal;

/**
 * Role state: the key of the last role information set, and that role.
 */
public class RoleState {
    private static volatile RoleState instance;
    public volatile String roleKey = "";
    public volatile RoleInfo roleInfo;

    public static RoleState getInstance() {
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
