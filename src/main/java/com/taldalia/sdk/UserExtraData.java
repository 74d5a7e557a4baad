package com.taldalia.sdk;

/**
 * Role data submitted by the game. dataType: 1 select server, 2 create role, 3 role login,
 * 4 level up.
 */
public class UserExtraData {

    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
