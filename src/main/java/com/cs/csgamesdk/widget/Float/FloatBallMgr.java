/*
 * Shows a draggable floating ball on top of a host Activity's window and tucks it partly off the
 * screen edge after the user stops touching it. initFloatBall reads the screen size, builds the
 * window params and the view tree, adds the view through the Activity's WindowManager, then starts
 * a Timer. Touch events move the window, snap it to the nearer side on release and re-arm the hide
 * timer. The timer thread only posts a message, and handleMessage makes the view changes on the
 * Handler's thread. A red-dot hint, turned on by the privacy data flag and cleared on click, sits
 * on the side of the ball that faces into the screen, and removeFloatball stops the timer and
 * detaches the view.
 */
package com.cs.csgamesdk.widget.Float;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.util.AbScreenUtils;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.badgeview.DisplayUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.Timer;
import java.util.TimerTask;

public class FloatBallMgr implements View.OnTouchListener,
        View.OnClickListener, Handler.Callback, View.OnLongClickListener {

    Activity mActivity;
    private static final String TAG = "FloatBallMgr";

    /**
     * Created lazily by getInstance without locking; an instance from the no-argument constructor
     * has no view until initFloatBall is called on it.
     */
    static FloatBallMgr sInstance;

    /**
     * Pointer position inside the view at ACTION_DOWN, compared against later moves to tell a drag
     * from a tap.
     */
    private float mTouchStartX, mTouchStartY;

    private Timer mTimer;
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private TimerTask mTimerTask;
    /**
     * Armed by timerForHide and cleared by the first hide message, so repeated timer ticks do
     * nothing until the ball is released again.
     */
    private boolean isInitingLoader;

    WindowManager mWM;
    WindowManager.LayoutParams mWMParams;
    private Handler mHander;// 延迟隐藏
    private FrameLayout rootFloatView;
    private ImageView mFloatLoaderImv;//左侧红点
    private ImageView mFloatLoaderImvRight;//右侧红点
    private RelativeLayout mFloatLogoFra;//logo布局
    /**
     * Stays false until a drag ends in the right half, so a new ball starts docked left at x = 0.
     */
    private boolean mIsRight;   //左还是右的logo
    private ImageView mFloatball;
    private RelativeLayout floatLeft, floatRight;
    private AlertDialog isShowDialog = null;
    /**
     * Whether the red dot may be shown; showRight and showLeft read it each time they run.
     */
    private boolean isShowPint = true;

    public FloatBallMgr() {

    }

    public FloatBallMgr(Context context) {
        initFloatBall(scanForActivity(context));
    }

    public static FloatBallMgr getInstance() {
        if (sInstance == null)
            sInstance = new FloatBallMgr();
        return sInstance;
    }

    /**
     * Walks the ContextWrapper base-context chain until an Activity turns up; returns null for a
     * context without one, and initFloatBall then does nothing.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    int mWidthPixels, mHeightPixels;

    public void initFloatBall(Activity activity) {
        if (activity == null) return;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        mActivity = activity;
        PrivacyBean.PrivacyData privacyData = PrivacyBean.getInstance().getData();
        String buoy_red_point = null;
        if (privacyData != null) {
            buoy_red_point = privacyData.getBuoy_red_point();
        }
        // Only the exact string "1" turns the red dot on; a missing privacy data object or value
        // turns it off.
        if ("1".equals(buoy_red_point)) {
            isShowPint = true;
        } else {
            isShowPint = false;
        }
        mWM = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕分辨率
        mWM.getDefaultDisplay().getMetrics(dm);
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;
        // The Handler binds to the Looper of the thread calling initFloatBall, so hide messages
        // run there; it must exist before the timer task first fires.
        mHander = new Handler(this);
        mWM = mActivity.getWindowManager();
        // Order matters: initParams needs the screen height read above, the view must exist before
        // addView, and mTimer must be set before timerForHide or nothing is scheduled.
        initParams();
        createView();
        mWM.addView(rootFloatView, mWMParams);
        mTimer = new Timer();
        timerForHide();
    }

    /**
     * Turns the dot on and shows it on the inner side: the left dot when docked right, the right
     * dot when docked left.
     */
    public void showPoint() {
        isShowPint = true;
        if (mIsRight) {
            Log.e("showPint", "---Left showPoint----");
            showLeft();
        } else {
            Log.e("showPint", "---Right showPoint----");
            showRight();
        }

    }

    @SuppressLint("WrongConstant")
    private View createView() {
        rootFloatView = new FrameLayout(mActivity);
        FrameLayout.LayoutParams params = ResourceUtil.createLayoutParams(AbScreenUtils.dp2px(mActivity, 48), AbScreenUtils.dp2px(mActivity, 48));
        params.gravity = Gravity.CENTER;
        rootFloatView.setLayoutParams(params);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // 加载整个小图标
        mFloatLogoFra = (RelativeLayout) inflater.inflate(ResourceUtil
                .getLayoutId(mActivity, "cs_float"), null);

        RelativeLayout.LayoutParams floatLogoLayoutParams = ResourceUtil.createRelativeLayoutParams(AbScreenUtils.dp2px(mActivity, 48), AbScreenUtils.dp2px(mActivity, 48));
        mFloatLogoFra.setLayoutParams(floatLogoLayoutParams);
        floatLeft = mFloatLogoFra.findViewById(ResourceUtil.getId(mActivity, "rl_float_left"));
        mFloatball = mFloatLogoFra.findViewById(ResourceUtil.getId(mActivity, "cs_iv_float"));
        RelativeLayout.LayoutParams imgLp = ResourceUtil.createRelativeLayoutParams(
                AbScreenUtils.dp2px(mActivity, 45), AbScreenUtils.dp2px(mActivity, 45));
        mFloatball.setLayoutParams(imgLp);
        mFloatball.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!CommonUtil.isDestroy(mActivity)) { // activity已被销毁时不加载图片
            Glide.with(mActivity).load(ResourceUtil.getDrawableId(mActivity, "cs_floatmenu_main_new")).into(mFloatball);
        }
        // 红点
        mFloatLoaderImv = mFloatLogoFra.findViewById(ResourceUtil.getId(mActivity, "iv_float_point"));
        mFloatLoaderImvRight = mFloatLogoFra.findViewById(ResourceUtil.getId(mActivity, "iv_float_point_right"));
        // The ball starts docked left, so the dot goes on its right side.
        if (isShowPint) {
            showRight();
        }
        //弹出动画
        final ScaleAnimation mShowAction;
        // Scales from half to full size with the pivot at the view's bottom-left corner, while the
        // alpha step below fades it from half to full opacity over the same 500 ms.
        mShowAction = new ScaleAnimation(
                0.5f, 1.0f, 0.5f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        // 渐变进入  重力加速效果动画
        animationSet.addAnimation(mShowAction);
        animationSet.addAnimation(new AlphaAnimation(0.5f, 1.0f));
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateInterpolator());
        // 动画结束后不保持最后一帧的状态
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @SuppressLint({"StaticFieldLeak", "NewApi"})
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Animation mRotaAnimation = new RotateAnimation(0, 360,
                        RotateAnimation.RELATIVE_TO_PARENT, 0.5f,
                        RotateAnimation.RELATIVE_TO_PARENT, 0.5f);
                mRotaAnimation.setInterpolator(new LinearInterpolator());
                mRotaAnimation.setRepeatCount(-1);
                mRotaAnimation.setDuration(800);
                mRotaAnimation.setRepeatMode(Animation.RESTART);
            }
        });
        mFloatLogoFra.startAnimation(animationSet);
        mFloatLogoFra.setClipChildren(false);
        mFloatLogoFra.setClipToPadding(false);
        rootFloatView.setClipChildren(false);
        rootFloatView.setClipToPadding(false);
        rootFloatView.addView(mFloatLogoFra);
        // Touch, click and long-click all come to this manager; onTouch returns false, so the
        // view's own handling can still raise click and long-click.
        rootFloatView.setOnTouchListener(this);
        rootFloatView.setOnClickListener(this);
        rootFloatView.setOnLongClickListener(this);
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }


    private void initParams() {
        mWMParams = new WindowManager.LayoutParams(); // 悬浮窗参数
        // An application window type rather than a system overlay type, added through the
        // Activity's WindowManager.
        mWMParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWMParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input stays with the Activity's own window; watching outside
        // touches and laying out in screen space come from the other two flags.
        mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // With TOP|LEFT gravity, x and y are offsets of the window's top-left corner from the
        // screen's top-left.
        mWMParams.gravity = Gravity.TOP | Gravity.LEFT;
        // 悬浮球 所需的位置和宽高
        mWMParams.x = 0;
        // Starts three sevenths of the way down the screen; for example, a screen 1920 px tall
        // gives y = 822.
        mWMParams.y = mHeightPixels * 3 / 7;
        mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending hide task, and ACTION_UP re-arms it.
        removeTimerTask();
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        float mMoveStartX, mMoveStartY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.i("----down---");
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Restores the full-size icon and drops any hide margin, then makes the window
                // fully opaque.
                resetLogoSize();
                mWMParams.alpha = 1;
                if (mWM != null) {
                    mWM.updateViewLayout(v, mWMParams);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.i("---move--");
                mMoveStartX = event.getX();
                mMoveStartY = event.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - mMoveStartX) > 3
                        || Math.abs(mTouchStartY - mMoveStartY) > 3) {
                    // Puts the window's top-left corner at the finger's raw screen position.
                    mWMParams.x = x;
                    mWMParams.y = y;
                    if (mWM != null) {
                        mWM.updateViewLayout(v, mWMParams);
                    }
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.i("触发事件---up:" + mWMParams.y);
                LogUtil.i("屏幕高度---up:" + mHeightPixels);
                LogUtil.i("高度---up:" + DisplayUtil.dp2px(mActivity, 150));

                // Snaps to the nearer edge: on a screen 1080 px wide, x = 600 moves to 1080 and
                // docks right, while x = 300 moves to 0 and docks left.
                if (mWMParams.x >= mWidthPixels / 2) {
                    mWMParams.x = mWidthPixels;
                    mIsRight = true;
                } else if (mWMParams.x < mWidthPixels / 2) {
                    mIsRight = false;
                    mWMParams.x = 0;
                }
                timerForHide();
                if (mWM != null) {
                    mWM.updateViewLayout(v, mWMParams);
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        ReportCenterManager.getInstance().reportEvent(new EventItem(270, "float_click", 0, "", "", true), null);
        // Clearing the flag first makes both showRight and showLeft hide their dots, so no dot
        // remains on either side.
        isShowPint = false;
        showRight();
        showLeft();
        FloatMenuManager.getInstance().showFloatDialog();
    }

    @Override
    public boolean onLongClick(View view) {
        // Consuming the long click keeps the same press from also firing onClick when the finger
        // lifts.
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case HANDLER_TYPE_HIDE_LOGO:
                // Only the first tick after timerForHide acts; the later repeating ticks return
                // here.
                if (!isInitingLoader) {
                    return true;
                }
                isInitingLoader = false;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFloatLogoFra.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatLoaderImv.getLayoutParams();
                // Two fifths of the icon width is pushed past the edge with a negative margin; for
                // example, a width of 120 px gives hidePx = 48, leaving 72 px visible.
                int hidePx = params.width * 2 / 5;
                // When docked right, the dot moves to the inner left side and the right-edge image
                // is loaded.
                if (mIsRight) {
                    if (params.rightMargin <= 0) {
                        showLeft();
                        params.setMargins(0, 0, -hidePx, 0);
                        mFloatLogoFra.setLayoutParams(params);
                        Glide.with(mActivity).load(ResourceUtil.getDrawableId(mActivity, "cs_floatmenu_main_right")).into(mFloatball);
                    }
                } else {
                    // When docked left, the ball is shifted only while leftMargin is not yet
                    // negative, and then the left-edge image and the right-side dot are shown.
                    if (params.leftMargin >= 0) {
                        params.setMargins(-hidePx, 0, 0, 0);
                        mFloatLogoFra.setLayoutParams(params);
                        Glide.with(mActivity).load(ResourceUtil.getDrawableId(mActivity, "cs_floatmenu_main_left")).into(mFloatball);
                        showRight();
                    }
                }
                // After removeFloatball the WindowManager is null, so the message ends here
                // without touching the window.
                if (mWM == null) {
                    return false;
                }
                mWM.updateViewLayout(rootFloatView, mWMParams);
                break;
        }
        return true;
    }


    /**
     * Shows the right dot only when the flag is set and always hides the left one, so at most one
     * dot is visible.
     */
    private void showRight() {
        if (isShowPint) {
            mFloatLoaderImvRight.setVisibility(View.VISIBLE);
        } else {
            mFloatLoaderImvRight.setVisibility(View.INVISIBLE);
        }
        mFloatLoaderImv.setVisibility(View.INVISIBLE);
    }

    private void showLeft() {
        if (isShowPint) {
            mFloatLoaderImv.setVisibility(View.VISIBLE);
        } else {
            mFloatLoaderImv.setVisibility(View.INVISIBLE);
        }
        mFloatLoaderImvRight.setVisibility(View.INVISIBLE);
    }

    private FrameLayout.LayoutParams getImageViewLayoutParams() {
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imgLp.gravity = Gravity.CENTER;
        return imgLp;
    }

    /**
     * 几秒后将悬浮球隐藏到屏幕边缘
     */
    private void timerForHide() {
        // Set before scheduling so that the first hide message acts.
        isInitingLoader = true;

        // Cancels any earlier task so that only one hide task is live at a time.
        if (mTimerTask != null) {
            // 取消
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mHander.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mHander.sendMessage(message);
            }
        };

        if (isInitingLoader && mTimer != null) {
            // First runs 3 s after the call and then every 3 s; the flag in handleMessage turns
            // the repeats into no-ops.
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }

    /**
     * Cancels only the task and keeps the Timer, so timerForHide can schedule again.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Cancels the Timer, drops queued hide messages and detaches the view; with mTimer and mWM
     * null, later scheduling and window updates are skipped.
     */
    public void removeFloatball() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHander != null)
            mHander.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        if (mWM != null) {
            mWM.removeView(rootFloatView);
            mWM = null;
        }
    }

    @SuppressLint("WrongConstant")
    private void resetLogoSize() {
        // Fresh 45 dp params replace any negative hide margin, and the gravity places the icon
        // against the docked side.
        FrameLayout.LayoutParams floatLogoLayoutParams = ResourceUtil.createLayoutParams(AbScreenUtils.dp2px(mActivity, 45), AbScreenUtils.dp2px(mActivity, 45));
        if (mIsRight) {
            floatLogoLayoutParams.gravity = Gravity.RIGHT;
        } else {
            floatLogoLayoutParams.gravity = Gravity.LEFT;
        }
        mFloatLogoFra.setLayoutParams(floatLogoLayoutParams);
        mFloatLogoFra.setPadding(0, 0, 0, 0);
        if (!CommonUtil.isDestroy(mActivity)) { // activity已被销毁时不加载图片
            // Puts the normal image back in place of the half-hidden edge image.
            Glide.with(mActivity).load(ResourceUtil.getDrawableId(mActivity, "cs_floatmenu_main")).into(mFloatball);
        }
    }


}
