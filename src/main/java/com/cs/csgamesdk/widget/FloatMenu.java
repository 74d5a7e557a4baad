package com.cs.csgamesdk.widget;

/**
 * Legacy float menu view. FloatMenuManager only declares an (unused) field of this type; the live
 * float UI is FloatBallMgr with the H5 float center.
 */
public class FloatMenu {
}
