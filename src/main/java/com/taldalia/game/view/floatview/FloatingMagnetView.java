/*
 * A draggable overlay ball. onTouchEvent records the start positions on down and moves the view by
 * the finger's raw offset on move. On up, MoveAnimator starts toward the nearer side edge, and the
 * popup opens instead of the fade when the touch lasted under 150 ms. The popup's dismiss listener
 * records the time, lets the subclass restore its look, then sends the ball back to the edge at
 * rest alpha. updateSize must refresh mScreenWidth and mScreenHeight before the drag clamp and the
 * snap read them.
 */
package com.taldalia.game.view.floatview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldalia.game.LeLanSDK;
import com.taldalia.game.ui.activity.AccountCenter;
import com.taldalia.game.utils.DensityUtil;
import com.taldalia.game.utils.SystemUtils;

/**
 * Floating ball of the game module: it follows the finger, snaps to the nearest side edge when
 * released and, on a tap, opens a popup whose entries open AccountCenter on the pages "server",
 * "news", "gifts" and "my".
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * Measured in wall-clock time between down and up with no distance check, so a drag finished
     * within 150 ms also counts as a tap.
     */
    private static final int TOUCH_TIME_THRESHOLD = 150;
    /** Alpha of the ball while it rests at the edge. */
    private static final float REST_ALPHA = 0.5f;

    /**
     * Shared with subclasses so they can cancel the snapping, as EnFloatingView.release does.
     */
    protected MoveAnimator mMoveAnimator;
    /**
     * The popup while it is open; nulled by dismissPopup and by restAtEdge.
     */
    protected PopupWindow mPopupWindow;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mStatusBarHeight;
    /**
     * View position and finger raw position at ACTION_DOWN; each move offsets the view by the
     * finger's raw delta from these.
     */
    private float mOriginalX;
    private float mOriginalY;
    private float mOriginalRawX;
    private float mOriginalRawY;
    /**
     * Wall-clock down time, used only for the tap threshold.
     */
    private long mLastTouchDownTime;
    /**
     * Down time of the current gesture on the uptime clock, compared with mPopupDismissTime in
     * showPopup.
     */
    private long mDownEventTime;
    /**
     * SystemClock.uptimeMillis() of the last dismissal, the same clock as
     * MotionEvent.getDownTime().
     */
    private long mPopupDismissTime;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMoveAnimator = new MoveAnimator();
        mStatusBarHeight = SystemUtils.getInstance().getStatusBarHeight(context);
        setClickable(true);
        // The view is still unmeasured here, so getWidth() is 0 and mScreenWidth holds the full
        // width until the next ACTION_DOWN refreshes it.
        updateSize();
        setAlpha(REST_ALPHA);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOriginalX = getX();
                mOriginalY = getY();
                mOriginalRawX = event.getRawX();
                mOriginalRawY = event.getRawY();
                mLastTouchDownTime = System.currentTimeMillis();
                mDownEventTime = event.getDownTime();
                // Refreshed on every gesture, so the measured width and a changed screen size are
                // in place before the drag clamps against them.
                updateSize();
                // Cancels a snap still in progress so it does not fight the finger.
                mMoveAnimator.stop();
                fade(1f);
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                // Snapping starts on every release. The popup is placed from the current X,
                // because the animator's first step runs only after this handler returns.
                moveToEdge();
                if (System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD) {
                    showPopup();
                } else {
                    // A drag ends at rest alpha; after a tap the popup's dismiss listener restores
                    // it.
                    fade(REST_ALPHA);
                }
                break;
            default:
                break;
        }
        // Consumes every event so the ball receives the whole gesture.
        return true;
    }

    /**
     * Called when the popup has closed; subclasses restore their look here.
     */
    protected void onPopupDismissed() {
    }

    /**
     * dismiss() runs the dismiss listener, and its restAtEdge starts a new snap, so
     * EnFloatingView.release stops the animator after this call.
     */
    protected void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    private void showPopup() {
        // A tap while the popup is open closes it instead of reopening it.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        // Example: dismissed at uptime 1000 and pressed down at 990, the outside touch that closed
        // the popup was this same tap, so it returns without reopening.
        if (mPopupDismissTime >= mDownEventTime) {
            // The popup closed during this tap.
            return;
        }
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        // Dark grey at 230 of 255 alpha.
        bg.setColor(Color.argb(230, 40, 40, 40));
        bg.setCornerRadius(DensityUtil.dip2px(context, 20));
        row.setBackground(bg);

        final PopupWindow window = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                mPopupDismissTime = SystemClock.uptimeMillis();
                FloatingMagnetView.this.onPopupDismissed();
                FloatingMagnetView.this.restAtEdge();
            }
        });
        row.addView(popupItem(context, "区服", new View.OnClickListener() {
            public void onClick(View v) {
                FloatingMagnetView.startPage(AccountCenter.class, "server");
            }
        }));
        row.addView(popupItem(context, "公告", new View.OnClickListener() {
            public void onClick(View v) {
                FloatingMagnetView.startPage(AccountCenter.class, "news");
            }
        }));
        row.addView(popupItem(context, "礼包", new View.OnClickListener() {
            public void onClick(View v) {
                FloatingMagnetView.startPage(AccountCenter.class, "gifts");
            }
        }));
        row.addView(popupItem(context, "我的", new View.OnClickListener() {
            public void onClick(View v) {
                FloatingMagnetView.startPage(AccountCenter.class, "my");
            }
        }));
        // Outside touches dismiss a PopupWindow only when it has a background on releases before
        // API 23, hence the empty drawable.
        window.setBackgroundDrawable(new GradientDrawable());
        window.setOutsideTouchable(true);
        // Stored before showing so the next tap finds it and dismisses it.
        mPopupWindow = window;

        // Beside the ball, on the side facing the screen.
        boolean onLeft = getX() < mScreenWidth / 2f;
        // With RIGHT gravity the x offset counts from the screen's right edge.
        int gravity = (onLeft ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
        int[] location = new int[2];
        getLocationOnScreen(location);
        // On the left the popup starts at the ball's right edge: left 0 and width 120 give 120. On
        // the right, screen 1080 minus left edge 1000 gives 80, which puts the popup's right side
        // against the ball's left side.
        int x = onLeft ? location[0] + getWidth() : SystemUtils.getInstance().getScreenWidth(context) - location[0];
        // The popup's top lines up with the ball's top.
        window.showAtLocation(this, gravity, x, location[1]);
    }

    private TextView popupItem(Context context, String title, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(title);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(context, 10);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(listener);
        return item;
    }

    /**
     * After the popup closes the ball goes back to resting at the edge.
     */
    private void restAtEdge() {
        // Cleared here as well, because an outside touch dismisses the popup without going through
        // dismissPopup.
        mPopupWindow = null;
        moveToEdge();
        fade(REST_ALPHA);
    }

    /**
     * Opens activity cls on the given page, from the module's context.
     */
    private static void startPage(Class<?> cls, String page) {
        // Uses the SDK's stored context rather than the view's, and does nothing when it is null.
        Context context = LeLanSDK.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("page", page);
        // startActivity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void fade(float to) {
        // Animates from the current alpha, so a fade started during another fade continues from
        // the value it has reached.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), to);
        animator.setDuration(200);
        animator.start();
    }

    private void updateViewPosition(MotionEvent event) {
        // X is not clamped while dragging; moveToEdge brings it back to 0 or mScreenWidth on
        // release.
        setX(mOriginalX + event.getRawX() - mOriginalRawX);
        // Keep the ball below the status bar and above the bottom edge.
        float desY = mOriginalY + event.getRawY() - mOriginalRawY;
        // Example: status bar 60, screen height 1920 and ball height 150 keep Y within 60 to 1770.
        if (desY < mStatusBarHeight) {
            desY = mStatusBarHeight;
        }
        if (desY > mScreenHeight - getHeight()) {
            desY = mScreenHeight - getHeight();
        }
        setY(desY);
    }

    /**
     * mScreenWidth holds the largest X the ball may take, not the full screen width.
     */
    protected void updateSize() {
        // Example: screen 1080 and ball 120 give 960, where the ball's right side touches the
        // screen edge.
        mScreenWidth = SystemUtils.getInstance().getScreenWidth(getContext()) - getWidth();
        // The full height; updateViewPosition subtracts the ball's height itself.
        mScreenHeight = SystemUtils.getInstance().getScreenHeight(getContext());
    }

    public void moveToEdge() {
        // Example: with mScreenWidth 960, X 500 is not below 480, so the ball snaps to X 960; Y
        // keeps its current value.
        boolean isNearestLeft = getX() < mScreenWidth / 2f;
        mMoveAnimator.start(isNearestLeft ? 0 : mScreenWidth, getY());
    }

    private void move(float deltaX, float deltaY) {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }

    /**
     * Reposts itself on the main looper for 400 ms, covering a growing share of the distance left
     * on each step; the last step lands on the target.
     */
    protected class MoveAnimator implements Runnable {
        /**
         * Bound to the main looper, so every step runs on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        void start(float x, float y) {
            destinationX = x;
            destinationY = y;
            // A new start retargets the same runnable and restarts the 400 ms clock.
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Ends the animation once the hierarchy is detached, because only an attached root
            // view has a parent.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Example: at 100 ms progress is 0.25, so the step covers a quarter of the gap that
            // remains; from 400 ms on, progress is 1 and the ball lands exactly on the target.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            move((destinationX - getX()) * progress, (destinationY - getY()) * progress);
            if (progress < 1) {
                handler.post(this);
            }
        }

        void stop() {
            // Removes pending steps; the ball stays wherever the last step left it.
            handler.removeCallbacks(this);
        }
    }
}
