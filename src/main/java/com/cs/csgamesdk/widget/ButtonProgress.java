/*
 * A custom view that draws a rounded grey track, a coloured fill proportional to mProgress / mMax,
 * and centred text. Each setter stores its state and calls invalidate, so the next onDraw picks up
 * the change. The text mode switches between the stored label and a computed percentage. getText
 * is the single source of what onDraw draws.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download button that fills with progress. It shows either a label (setText) or, after
 * showPercentage(), the progress as a percentage; getText returns what is shown.
 */
public class ButtonProgress extends View {

    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#2cc0e0");

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * setMax keeps this at 1 or more, so percentage and onDraw never divide by zero.
     */
    private int mMax = 100;
    private int mProgress;
    private String mText = "";
    private boolean mShowPercentage;

    public ButtonProgress(Context context) {
        this(context, null);
    }

    public ButtonProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mBgPaint.setColor(Color.parseColor("#e5e5e5"));
        mProgressPaint.setColor(DEFAULT_PROGRESS_COLOR);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(13 * density);
    }

    public void setMax(int max) {
        mMax = max > 0 ? max : 1;
        invalidate();
    }

    public void setProgress(int progress) {
        // The progress is clamped to the range 0 to mMax, so a value of 150 with max 100 is stored
        // as 100.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    /** Shows a label instead of the percentage. */
    public void setText(String text) {
        // A null label is stored as an empty string, so drawText never receives null.
        mText = text == null ? "" : text;
        mShowPercentage = false;
        invalidate();
    }

    public String getText() {
        return mShowPercentage ? percentage() : mText;
    }

    /** Back to an empty bar with the default colour. */
    public void reset() {
        // The label in mText is kept, and appears again as soon as the percentage mode is turned
        // off.
        mProgress = 0;
        mShowPercentage = false;
        mProgressPaint.setColor(DEFAULT_PROGRESS_COLOR);
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    /** Shows the progress as a percentage until the next setText. */
    public void showPercentage() {
        mShowPercentage = true;
        invalidate();
    }

    private String percentage() {
        // Multiplying as long keeps large progress values from overflowing int: 37 of 200 gives
        // 3700 / 200 = 18, shown as "18%".
        return (int) (mProgress * 100L / mMax) + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives both the track and the fill fully rounded ends.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        // At zero progress nothing is drawn over the track.
        if (mProgress > 0) {
            mRect.set(0, 0, getWidth() * (float) mProgress / mMax, getHeight());
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically: for height 40, ascent -12 and descent 3, the baseline is 20 + 4.5 = 24.5.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(getText(), getWidth() / 2f, baseline, mTextPaint);
    }
}
