/*
 * Adds a 48 dp draggable button to the left middle of an activity's decor view, with one shared
 * instance tied to one context at a time. showFloat creates the view once and re-adds it after a
 * hide. A tap without a listener shows a toast; with one, it removes the button and then calls the
 * listener, which must call showFloat to bring it back. The touch listener turns moves past a
 * small threshold into a drag and swallows that gesture's release, so the drag does not also count
 * as a tap.
 */
package com.lib.cymaster.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;


/**
 * Small draggable test button laid over the game activity. A tap hides it and runs the click
 * listener set for the logged-in user (the test menu, which shows the button again on closing).
 */
public class FloatView {

    /**
     * The last instance, and the context it holds, stay referenced until getInstance is called
     * with a different context.
     */
    private static FloatView instance;

    private final Context context;
    private TextView floatView;
    private View.OnClickListener clickListener;

    private FloatView(Context context) {
        this.context = context;
    }

    /** One button per activity: a new context replaces (and removes) the previous button. */
    public static synchronized FloatView getInstance(Context context) {
        // Contexts are compared by identity. Any other context object replaces the instance, and
        // the old button is first removed from its window.
        if (instance == null || instance.context != context) {
            if (instance != null) {
                instance.hideFloat();
            }
            instance = new FloatView(context);
        }
        return instance;
    }

    /** What a tap opens (the test menu of the logged-in user); hides the float first. */
    public FloatView setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public void showFloat() {
        // Only a live activity can host the button; any other context, or a finishing activity,
        // makes this return silently.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Activity activity = (Activity) context;
        if (floatView == null) {
            floatView = createView();
        }
        // The parent check stops a second show from adding the same view twice. A removed view is
        // re-added here with its drag translation kept.
        if (floatView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 48),
                    DisplayUtil.dip2px(context, 48), Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, lp);
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        // Hiding detaches the view rather than making it invisible; the view object is kept for
        // the next show.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    private TextView createView() {
        final TextView view = new TextView(context);
        view.setText("测试");
        // getIdentifier gives 0 when the package defines no such id.
        view.setId(context.getResources().getIdentifier("cy_test_float", "id", context.getPackageName()));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xAA333333);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hidden before the listener runs, so the listener can decide when the button
                // returns.
                hideFloat();
                clickListener.onClick(v);
            }
        });
        // Dragging moves the button; a press that hardly moves stays a click.
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, startTx, startTy;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startTx = v.getTranslationX();
                        startTy = v.getTranslationY();
                        dragging = false;
                        // Returning false lets the view's own touch handling see the press, so a
                        // plain tap still clicks.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // The threshold is 10 raw pixels on either axis: a 4 px wobble stays a tap
                        // and a 15 px move starts a drag. Once dragging, later moves follow even
                        // back inside the threshold.
                        if (dragging || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                            dragging = true;
                            v.setTranslationX(startTx + dx);
                            v.setTranslationY(startTy + dy);
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        // True after a drag consumes the release, so no click fires for it.
                        return dragging;
                    default:
                        return false;
                }
            }
        });
        return view;
    }
}
