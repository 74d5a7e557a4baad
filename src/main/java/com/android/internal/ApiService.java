package com.android.internal;

/**
 * Role state: AbstractBase = key of the last role information set, AbstractCore = that role.
 */
public class ApiService {
    private static volatile ApiService instance;
    public volatile String AbstractBase = "";
    public volatile ApiManager AbstractCore;

    public static ApiService AbstractBase() {
        if (instance == null) {
            synchronized (ApiService.class) {
                if (instance == null) {
                    instance = new ApiService();
                }
            }
        }
        return instance;
    }
}
