/*
 * Draws a floating ball inside a WindowManager window that can be dragged, opens a
 * DetailsPopupWindow on tap, slides to the nearest side edge on release, and collapses to a
 * half-width edge image when idle. Touch events drive position changes through layoutParams and
 * windowManager.updateViewLayout. Background threads and a Timer never touch views directly: they
 * post messages to FloatWindowHandler, where 1 moves the window to (arg1, arg2) and 2 collapses to
 * the edge image. The isHidden, isRight, canHide and dismissTime fields are shared between the
 * touch handler, the popup's dismiss callback and these messages.
 */
package com.taldalia.game.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.taldalia.game.config.LeLanConfig;
import com.taldalia.game.utils.ResourceUtil;
import com.taldalia.game.utils.log.LeLanLog;

import java.util.Timer;
import java.util.TimerTask;

public class MainFloatWindow extends LinearLayout implements PopupWindow.OnDismissListener {
    private float downX;
    private float downY;

    private ImageView ballView;
    private ImageView edgeView;

    private DetailsPopupWindow detailsWindow;

    private boolean isHidden;
    private boolean isRight;
    private boolean hasMoved = false;
    private long downTime;
    private long dismissTime;

    private int screenWidth;
    private int screenHeight;
    private int ballHeight;
    private int ballSize;

    private boolean canHide;
    private boolean initialized;
    private TimerTask hideTask;
    private Timer timer;
    Context context;
    private View.OnClickListener clickListener;
    FloatWindowHandler handler = new FloatWindowHandler();
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public MainFloatWindow(Context context, WindowManager windowManager,
                           WindowManager.LayoutParams layoutParams) {
        super(context);
        // The cast requires the passed context to be an Activity, otherwise construction throws
        // ClassCastException.
        detailsWindow = new DetailsPopupWindow((Activity) context);
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.context = context;
        // Size scales with the screen in whole 480 px steps: on a 1080 px wide screen
        // getWindowScreen returns 2, giving a 124 px ball.
        this.ballSize = 62 * getWindowScreen();
        this.ballHeight = 62 * getWindowScreen();

        ballView = new ImageView(this.context);
        int size = ballSize;
        ballView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        if (LeLanConfig.is_float_ball_dot){
            ballView.setImageResource(ResourceUtil.getDrawableId(this.context, "lelangf_float_ball_dot"));
        }else {
            ballView.setImageResource(ResourceUtil.getDrawableId(this.context, "lelangf_float_ball"));
        }

        edgeView = new ImageView(this.context);
        // The edge image is half the ball's width and full height, so the collapsed view is
        // narrower than the ball.
        edgeView.setLayoutParams(new ViewGroup.LayoutParams(ballSize / 2, ballSize));
        if (LeLanConfig.is_float_ball_dot){
            edgeView.setImageResource(ResourceUtil.getDrawableId(this.context, "lelangf_floatingball_left_dot"));
        }else {
            edgeView.setImageResource(ResourceUtil.getDrawableId(this.context, "lelangf_floatingball_left"));
        }

        edgeView.setAlpha(0.5f);
        // Starts collapsed, showing only the edge image; this is done before the views are added.
        setWindowHide(true);

        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size is read once here; isRight later compares against this width, not a fresh
        // reading.
        this.windowManager.getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;

        timer = new Timer();

        addView(ballView);
        addView(edgeView);
        initialized = true;

        detailsWindow.setOnDismissListener(this);

        canHide = true;
        // Starts the first idle countdown; later countdowns restart from onDismiss, the edge
        // branches of the handler, and taps on a collapsed ball.
        scheduleAutoHide();
    }


    /**
     * Each call starts a new thread, so several countdowns can overlap; every one re-checks
     * canHide after sleeping and, if still true, posts message 2 to collapse the ball.
     */
    private void scheduleAutoHide() {
        if (!canHide) {
            return;
        }
        new Thread() {
            @Override
            public final void run() {
                try {
                    sleep(3000000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (canHide) {
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * Collapsing also dismisses the details popup, which in turn fires onDismiss and restarts the
     * countdown.
     */
    private void setWindowHide(boolean hidden) {
        if (hidden) {
            ballView.setVisibility(View.GONE);
            edgeView.setVisibility(View.VISIBLE);
            detailsWindow.dismiss();
        } else {
            edgeView.setVisibility(View.GONE);
            ballView.setVisibility(View.VISIBLE);
        }
        this.isHidden = hidden;
    }

    /**
     * Integer division, so dimensions below 480 px give 0 and a zero-sized ball; orientation value
     * 1002 selects height instead of width.
     */
    public int getWindowScreen() {
        if (LeLanConfig.screen_orientation == 1002) {
            return WindowUtil.getScreenHeight(context) / 480;
        } else {
            return WindowUtil.getScreenWidth(context) / 480;
        }
    }

    /**
     * dismissTime uses the uptime clock, the same base as MotionEvent.getDownTime, so ACTION_UP
     * can compare them.
     */
    @Override
    public void onDismiss() {
        dismissTime = SystemClock.uptimeMillis();
        ballView.setBackgroundResource(ResourceUtil.getDrawableId(context, "lelangf_float_ball"));
        canHide = true;
        scheduleAutoHide();
    }


    /**
     * Handler() binds to the looper of the thread that built the view, so window updates from
     * worker threads run on that thread.
     */
    final class FloatWindowHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arg1/arg2 are ints, so positions are whole pixels.
                    float x = msg.arg1;
                    float y = msg.arg2;
                    layoutParams.x = (int) x;
                    layoutParams.y = (int) y;
                    windowManager.updateViewLayout(MainFloatWindow.this, layoutParams);
                    LeLanLog.d("x=" + x + "WindowUtil.getScreenWidth(mContext)=" + WindowUtil.getScreenWidth(context));
                    // Reaching or passing either side edge is when the slide ends: the edge image
                    // switches to the matching side and the full ball is shown again.
                    if (x <= 0) {
                        if (LeLanConfig.is_float_ball_dot){
                            edgeView.setImageResource(ResourceUtil.getDrawableId(context, "lelangf_floatingball_left_dot"));
                        }else {
                            edgeView.setImageResource(ResourceUtil.getDrawableId(context, "lelangf_floatingball_left"));
                        }
                        LeLanLog.d("updateWindowPos x<=0 canHide= " + canHide);
                        setWindowHide(false);
                        scheduleAutoHide();
                    } else if (x >= WindowUtil.getScreenWidth(context)) {
                        if (LeLanConfig.is_float_ball_dot){
                            edgeView.setImageResource(ResourceUtil.getDrawableId(context, "lelangf_floatingball_right_dot"));
                        }else {
                            edgeView.setImageResource(ResourceUtil.getDrawableId(context, "lelangf_floatingball_right"));
                        }
                        LeLanLog.d("updateWindowPos x >= WindowUtil.getScreenWidth(mContext) canHide=" + canHide);
                        setWindowHide(false);
                        scheduleAutoHide();
                    }
                    break;
                case 2:
                    setWindowHide(true);
                    break;
            }
        }
    }


    /**
     * Always returns true, so this view consumes every touch and the stored click listener is
     * never called from here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) (event.getRawX());
        int rawY = (int) (event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                LeLanLog.d("MainFloatWindow ACTION_DOWN event.getX()=" + event.getX());
                LeLanLog.d("MainFloatWindow ACTION_DOWN event.getY()=" + event.getY());
                hasMoved = false;
                downTime = event.getDownTime();
                break;
            case MotionEvent.ACTION_MOVE:
                // While collapsed, dragging is ignored; only a tap can expand the ball.
                if (isHidden) {
                    break;
                }
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                // Moves once either axis has moved more than 3 px from the press point.
                // Subtracting the press offset keeps the ball from jumping under the finger.
                if (Math.abs(downX - moveX) > 3 || Math.abs(downY - moveY) > 3) {
                    layoutParams.x = (int) (rawX - downX);
                    layoutParams.y = (int) (rawY - downY);
                    LeLanLog.d("MainFloatWindow Action_move mParams.x=" + layoutParams.x);
                    LeLanLog.d("MainFloatWindow Action_move mParams.y=" + layoutParams.y);
                    hasMoved = true;
                    windowManager.updateViewLayout(MainFloatWindow.this, layoutParams);
                    detailsWindow.dismiss();
                }
                break;
            case MotionEvent.ACTION_UP:
                LeLanLog.d("MainFloatWindow ACTION_UP event.getX()=" + event.getX());
                LeLanLog.d("MainFloatWindow ACTION_UP event.getY()=" + event.getY());
                LeLanLog.d("MainFloatWindow ACTION_UP mParams.x=" + layoutParams.x);

                // A release without movement counts as a tap and toggles the popup; a tap whose
                // press already closed the popup does not open it again.
                if (!hasMoved && dismissTime < downTime) {
                    LeLanLog.d("MainFloatWindow showFloatBallDetails");
                    int ballGo = 2 * getWindowScreen();
                    // With the full ball visible, a tap toggles the popup, placing it just beyond
                    // the ball's width plus a 2-scale-unit gap, anchored to the side the ball sits
                    // on.
                    if (ballView.getVisibility() == View.VISIBLE) {
                        LeLanLog.d("MainFloatWindow showFloatBallDetails ivDefaultWindow.getVisibility() == VISIBLE");
                        if (!detailsWindow.isShowing()) {
                            if (!isRight) {
                                LeLanLog.d("MainFloatWindow showFloatBallDetails mIsRight=" + isRight);
                                detailsWindow.showAtLocation(this, Gravity.START | Gravity.CENTER_VERTICAL, getWidth() + ballGo, 0);
                            } else {
                                LeLanLog.d("MainFloatWindow showFloatBallDetails mIsRight=" + isRight);
                                detailsWindow.showAtLocation(this, Gravity.RIGHT | Gravity.CENTER_VERTICAL, getWidth() + ballGo, 0);
                                if (LeLanConfig.is_float_ball_dot){
                                    ballView.setImageResource(ResourceUtil.getDrawableId(context, "lelangf_float_ball_dot_right"));
                                }else {
                                    ballView.setImageResource(ResourceUtil.getDrawableId(context, "lelangf_float_ball"));
                                }
                            }
                        } else {
                            detailsWindow.dismiss();
                            ballView.setBackgroundResource(ResourceUtil.getDrawableId(context, "lelangf_float_ball"));
                        }
                    } else if (ballView.getVisibility() == View.GONE) {
                        LeLanLog.d("MainFloatWindow showFloatBallDetails ivDefaultWindow.getVisibility() == GONE");
                        setWindowHide(false);
                        scheduleAutoHide();
                        if (!detailsWindow.isShowing()) {
                            if (!isRight) {
                                detailsWindow.showAtLocation(this, Gravity.START | Gravity.CENTER_VERTICAL, getWidth() * 2 + ballGo, 0);
                            } else {
                                detailsWindow.showAtLocation(this, Gravity.END | Gravity.CENTER_VERTICAL, getWidth() * 2 + ballGo, 0);
                            }
                        } else {
                            detailsWindow.dismiss();
                        }
                    }
                }


                // The side is decided by where the window ended up after the drag, compared with
                // half the width measured at construction.
                if (layoutParams.x < screenWidth / 2) {
                    isRight = false;
                } else {
                    isRight = true;
                }
                // A local copy is taken so the slide thread uses the side, x and y captured at
                // this moment, not later field changes.
                boolean isRight = this.isRight;
                int x = layoutParams.x;
                int y = layoutParams.y;
                // slide the ball towards the nearest screen edge
                new Thread() {
                    @Override
                    public final void run() {
                        // Each step grows by 2 px: from x = 100 moving left the positions are 93,
                        // 84, 73, 60, 45, 28, 9, -12, and the loop stops at -12.
                        int num = 2;
                        byte i;
                        if (isRight) {
                            i = 5;
                        } else {
                            i = -5;
                        }
                        int x1 = x;
                        int y1 = y;
                        // If the window is already at or past an edge, the loop never runs and no
                        // move message is sent.
                        while (x1 > 0 && x1 < WindowUtil.getScreenWidth(context)) {
                            int calcX = x1 + (isRight ? i + num : i - num);
                            LeLanLog.d("setWindowPosition x=" + calcX);
                            x1 = calcX;
                            num += 2;
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.arg1 = x1;
                            msg.arg2 = y1;
                            handler.sendMessage(msg);

                            try {
                                // The 2 ms pause spaces out the posted moves so the slide appears
                                // animated.
                                Thread.sleep(2L);
                            } catch (Exception e) {
                            }

                        }
                    }
                }.start();

                LeLanLog.d("MainFloatWindow timerForHide ===========");
                canHide = true;
                // Cancelling the previous task keeps a single repeating hide task from this view,
                // however many releases occur.
                if (hideTask != null) {
                    try {
                        hideTask.cancel();
                        hideTask = null;
                    } catch (Exception e) {
                    }
                }

                TimerTask task = new TimerTask() {
                    @Override
                    public final void run() {
                        handler.sendEmptyMessage(2);
                    }
                };
                hideTask = task;
                if (canHide) {
                    if (timer == null) {
                        timer = new Timer();
                    }
                    // Collapses first 6 s after release and then every 3 s until a later release
                    // or detach cancels the task.
                    timer.schedule(task, 6000L, 3000L);
                }
                break;

            default:
                break;
        }

        return true;
    }


    /**
     * Stops the timer so it cannot post to the handler after the view is removed; timer is set to
     * null so the next release builds a fresh one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }


}
