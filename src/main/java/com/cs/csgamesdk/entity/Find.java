package com.cs.csgamesdk.entity;

/**
 * A way to recover a password: its label and type (1 = by bound phone, 2 = by security question).
 */
public class Find {

    private final String name;
    private final int type;

    public Find(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
