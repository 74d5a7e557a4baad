/*
 * Callback contract whose single no-argument method reports a layout change.
 */
package com.unity3d.notchadaptation;

public interface IEventListener {
    void OnLayoutChange();
}
