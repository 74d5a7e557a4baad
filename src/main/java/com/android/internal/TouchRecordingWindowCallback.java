/*
 * Wraps an activity window's callback to watch touches. dispatchTouchEvent records a tap for
 * ClickStats when the pointer goes up within 500 ms and 40 pixels of where it went down, then
 * passes the event on. Every other input dispatch goes to the events callback, and every panel,
 * menu, focus and action-mode call goes to the window callback. When the target is null, the
 * boolean methods return false and the rest do nothing.
 */
package com.android.internal;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Window callback wrapper: records taps (down and up close in place and time) for ClickStats and
 * passes every call on to the activity's own callback.
 */
public class TouchRecordingWindowCallback implements Window.Callback {
    /**
     * The longest gap in ms between the down and up event times that still counts as a tap.
     */
    private static final long MAX_TAP_MS = 500L;
    /**
     * The largest move in pixels allowed on each axis separately, not as a straight-line distance.
     */
    private static final float MAX_TAP_MOVE = 40f;

    private final TouchCaptureState captureState;
    private final Window.Callback events;
    private final Window.Callback window;
    /**
     * Only the latest down is kept, and each up is compared with it.
     */
    private float downX;
    private float downY;
    private long downTime;

    /** events receives the input dispatch calls, window the other window calls. */
    public TouchRecordingWindowCallback(TouchCaptureState captureState, Window.Callback events, Window.Callback window) {
        this.captureState = captureState;
        this.events = events;
        this.window = window;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Recording errors are swallowed so that a failure in recording never stops the touch
            // reaching the app.
            record(event);
        } catch (Throwable ignored) {
        }
        // Every touch is recorded first; with no events callback the touch is reported as
        // unhandled.
        return events != null && events.dispatchTouchEvent(event);
    }

    private void record(MotionEvent event) {
        int action = event.getActionMasked();
        // Only the primary down and up are checked. Extra fingers' ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP pass unrecorded, and getX and getY read the first pointer.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downTime = event.getEventTime();
        } else if (action == MotionEvent.ACTION_UP) {
            // Example: a down at (100, 100) at 1000 ms and an up at (130, 90) at 1400 ms is a tap,
            // taking 400 ms and moving 30 and 10. An up at (150, 100) is not a tap, because 50
            // exceeds 40 on x.
            boolean tap = event.getEventTime() - downTime <= MAX_TAP_MS
                    && Math.abs(event.getX() - downX) <= MAX_TAP_MOVE
                    && Math.abs(event.getY() - downY) <= MAX_TAP_MOVE;
            if (tap) {
                TouchEvent touch = new TouchEvent();
                touch.type = "click";
                touch.position = event.getX() + "," + event.getY();
                touch.pressure = event.getPressure();
                // The record carries wall-clock time, while the tap test uses the events' own
                // uptime-based times.
                touch.timeMs = System.currentTimeMillis();
                // This is the same lock the report takes while building its summary, so a report
                // never reads a half-done update.
                synchronized (ClickStats.class) {
                    ClickStats.record(touch);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events are only forwarded, never recorded.
        return events != null && events.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return events != null && events.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return events != null && events.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return events != null && events.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return events != null && events.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // Panel and menu calls go to the second callback, which can differ from the one receiving
        // input.
        return window == null ? null : window.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return window != null && window.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return window != null && window.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return window != null && window.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return window != null && window.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        if (window != null) {
            window.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onContentChanged() {
        if (window != null) {
            window.onContentChanged();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (window != null) {
            window.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (window != null) {
            window.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (window != null) {
            window.onDetachedFromWindow();
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (window != null) {
            window.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // With no window callback, search is reported as not started.
        return window != null && window.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return window != null && window.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return window == null ? null : window.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // With no window callback, no action mode is created and null is returned.
        return window == null ? null : window.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (window != null) {
            window.onActionModeStarted(mode);
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (window != null) {
            window.onActionModeFinished(mode);
        }
    }
}
