package com.android.internal;

/**
 * One touch event for ClickStats: type ("click"), position "x,y", pressure and time (ms).
 */
public class TouchEvent {
    public String type;
    public String position;
    public float pressure;
    public long timeMs;
}
