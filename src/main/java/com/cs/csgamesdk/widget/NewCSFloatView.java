package com.cs.csgamesdk.widget;

/**
 * Legacy float ball view. FloatMenuManager only declares an (unused) field of this type; the live
 * float ball is FloatBallMgr.
 */
public class NewCSFloatView {
}
