/*
 * Clips a WebView's drawing to a rounded rectangle. setRadius stores the radius and invalidates;
 * draw rebuilds the reused path every frame from the current scroll offset and size, then lets
 * WebView paint inside that clip. A radius of zero or less draws with no clip.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose corners are clipped to a radius (in pixels).
 */
public class CircleWebview extends WebView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public CircleWebview(Context context) {
        super(context);
    }

    public CircleWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRadius <= 0) {
            super.draw(canvas);
            return;
        }
        // The canvas is in content coordinates, so the clip follows the scroll position.
        int save = canvas.save();
        mPath.reset();
        // Scrolled to 0,300 with a 400x800 view, the rect is 0,300 to 400,1100, which is the
        // visible area in content coordinates.
        mRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.draw(canvas);
        // Restoring to the saved count drops the clip so it does not affect drawing after this
        // view.
        canvas.restoreToCount(save);
    }
}
