/*
 * Mutable result with a detection flag, a level and a detail string.
 */
package com.android.internal;

public final class ScanResult {
    public boolean detected;
    public int level;
    public String detail;
}
