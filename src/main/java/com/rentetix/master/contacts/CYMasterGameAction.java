package com.rentetix.master.contacts;

/**
 * Role events the game reports through submitUserInfo.
 */
public enum CYMasterGameAction {
    CREATE_ROLE,
    ENTER_SERVER,
    LOGIN,
    LEVEL_UP,
    ROLE_LOGOUT
}
