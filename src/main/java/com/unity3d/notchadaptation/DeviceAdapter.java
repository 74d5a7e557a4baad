package com.unity3d.notchadaptation;

/**
 * Notch (display cut-out) facts of one device family.
 */
public abstract class DeviceAdapter {

    /** Height of the notch in pixels, 0 when there is none. */
    public abstract int getNotchHeigth();

    /** Whether the user has hidden the notch (the system blacks out the strip around it). */
    public abstract boolean isHideNotch();

    public abstract boolean isSupportNotch();
}
