/*
 * A draggable floating view that follows the finger and snaps to the nearest side edge when
 * released. onTouchEvent records the start position on down and moves the view by the finger's raw
 * offset on move. On up it calls moveToEdge, which picks a side and hands the target to
 * MoveAnimator. MoveAnimator reposts itself on the main-thread Handler and eases the view toward
 * the target over 400 ms through move. A release within 150 ms of the down counts as a tap and is
 * reported to the MagnetViewListener.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.TaldaLiaLog;

public class FloatingMagnetView extends FrameLayout {

  private static final int TOUCH_TIME_THRESHOLD = 150;
  /**
   * This is negative, so a snapped view sits 7dp past the screen edge. It is computed when the
   * class loads, so the TaldaLiaSDK context must already be set by then.
   */
  public static final int MARGIN_EDGE = -DensityUtil.dip2px(TaldaLiaSDK.getInstance().getContext(),7);

  public static final int SPACE_OUTSIDE = 7;
  /**
   * Screen width minus this view's width, which is the largest left-edge X that keeps the view on
   * screen; updateSize sets it.
   */
  protected int mScreenWidth;
  protected MoveAnimator mMoveAnimator;
  private float mOriginalX;
  private float mOriginalY;
  private float mOriginalRawX;
  private float mOriginalRawY;
  private MagnetViewListener mMagnetViewListener;
  private long mLastTouchDownTime;
  private int mStatusBarHeight;
  private int mScreenHeight;

  public FloatingMagnetView(Context context) {
    this(context,null);
  }

  public FloatingMagnetView(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr){
    super(context,attrs,defStyleAttr);
    mMoveAnimator = new MoveAnimator();
    mStatusBarHeight = SystemUtils.getInstance().getStatusBarHeight(getContext());
    setClickable(true);
    // getWidth() is still 0 before the first layout, so mScreenWidth starts as the full screen
    // width until a touch down calls updateSize again.
    updateSize();
    setAlpha(true);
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
        updateSize();
        // Cancels a snap still in flight so it does not pull the view away from the finger.
        mMoveAnimator.stop();
        break;
      case MotionEvent.ACTION_MOVE:
        updateViewPosition(event);
        break;
      case MotionEvent.ACTION_UP:
        moveToEdge();
        // A release less than 150 ms after the down counts as a tap; a longer press is treated as
        // a drag and only snaps.
        if (System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD) {
          moveToEdge();
          setAlpha(true);
          if (mMagnetViewListener != null) {
            mMagnetViewListener.onClick(this);
          }
        }else {
          setAlpha(true);
        }
        break;
      default:
        break;
    }
    requestLayout();
    // Returning true for every event keeps the rest of the gesture coming to this view.
    return true;
  }

  private void setAlpha(boolean b) {
    if (b){
      ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
      fade.setDuration(2);
      fade.start();
    }else {
      ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f);
      fade.setDuration(2);
      fade.start();
    }
  }

  private void updateViewPosition(MotionEvent event) {
    setX(mOriginalX + event.getRawX() - mOriginalRawX);
    if (event.getRawX() >= 0 && event.getRawX() <= SystemUtils.getInstance().getScreenWidth(TaldaLiaSDK.getInstance().getContext())){
      setAlpha(false);
    }

    // Only Y is clamped, not X. The top limit is the status bar height, and the bottom limit
    // subtracts the view height, twice the status bar and the navigation bar: a 2000 screen, 100
    // view, 60 status bar and 120 nav bar give a maximum of 1660.
    float desY = mOriginalY + event.getRawY() - mOriginalRawY;
    if (desY < mStatusBarHeight){
      desY = mStatusBarHeight;
    }
    if (desY > mScreenHeight - getHeight() -mStatusBarHeight*2- SystemUtils.getInstance().getNavigationBarHeight(TaldaLiaSDK.getInstance().getContext())){
      desY = mScreenHeight - getHeight() -mStatusBarHeight*2- SystemUtils.getInstance().getNavigationBarHeight(TaldaLiaSDK.getInstance().getContext());
    }
    setY(desY);
  }

  protected void updateSize() {
    mScreenWidth = SystemUtils.getInstance().getScreenWidth(getContext()) - getWidth();
    mScreenHeight = SystemUtils.getInstance().getScreenHeight(getContext());
  }

  public void moveToEdge() {
    float moveDistance;
    // With a 1080 px screen and a 100 px view, mScreenWidth is 980, so an X below 490 goes to
    // MARGIN_EDGE and anything else goes to 980 - MARGIN_EDGE, which lies past 980 by the margin.
    boolean isNearestLeft = getX() < mScreenWidth / 2.0d;
    moveDistance = isNearestLeft ? MARGIN_EDGE : mScreenWidth - MARGIN_EDGE;
    mMoveAnimator.start(moveDistance, getY());
  }

  public void onRemove() {
    if (mMagnetViewListener != null) {
      mMagnetViewListener.onRemove(this);
    }

  }

  public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
    TaldaLiaLog.d("setMagnetViewListener");
    mMagnetViewListener = magnetViewListener;
  }

  private void move(float x, float y) {
    requestLayout();
    postInvalidate();
    setX(getX() + x);
    setY(getY() + y);
  }

  public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
  }

  protected class MoveAnimator implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private float destinationX;
    private float destinationY;
    private long startingTime;

    /**
     * Only the destination is stored, because each frame reads the start from the current
     * position.
     */
    void start(float x, float y) {
      this.destinationX = x;
      this.destinationY = y;
      startingTime = System.currentTimeMillis();
      handler.post(this);
    }

    @Override
    public void run() {
      // Ends the loop once the view is no longer attached under a parent.
      if (getRootView() == null || getRootView().getParent() == null) {
        return;
      }
      // Each frame moves the view by progress times the remaining distance, so with 200 px left at
      // 100 ms it moves 50 px. After 400 ms progress is 1, and that step lands exactly on the
      // target.
      final float progress = Math.min(1, (float) (System.currentTimeMillis() - startingTime) / 400);
      final float deltaX = (destinationX - getX()) * progress;
      final float deltaY = (destinationY - getY()) * progress;
      move(deltaX, deltaY);
      if (progress < 1) {
        handler.post(this);
      }

    }

    private void stop() {
      handler.removeCallbacks(this);
    }

  }
}
