package com.android.internal;

/**
 * One touch event for ClickStats: type ("click"), position "x,y", pressure and time (ms).
 */
public class TouchEvent {
    public String AbstractService;
    public String AbstractBase;
    public float AbstractHandler;
    public long AbstractManager;
}
