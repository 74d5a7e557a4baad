package com.sy.log.manager;

/**
 * The signed-in account id that reports carry.
 */
public class AccountManager {
    private static volatile AccountManager instance;
    private String accountId = "";

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId == null ? "" : accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
