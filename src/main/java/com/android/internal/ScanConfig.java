/*
 * Immutable holder for six strings, set by the constructor; ScanService.config is of this type.
 */
package com.android.internal;

public final class ScanConfig {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;
    public final String sixth;

    public ScanConfig(String f, String s, String t, String fo, String fi, String si) {
        this.first = f;
        this.second = s;
        this.third = t;
        this.fourth = fo;
        this.fifth = fi;
        this.sixth = si;
    }
}
