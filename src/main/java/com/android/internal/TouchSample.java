/*
 * Immutable touch sample with a time in milliseconds, an x and y position and a pressure, as built
 * by ClickStats.record.
 */
package com.android.internal;

public final class TouchSample {
    public final long timeMs;
    public final float x;
    public final float y;
    public final float pressure;

    public TouchSample(long timeMs, float x, float y, float pressure) {
        this.timeMs = timeMs;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }
}
