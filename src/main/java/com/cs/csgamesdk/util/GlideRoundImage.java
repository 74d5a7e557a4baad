/*
 * Draws the loaded bitmap through a shader onto a new bitmap of the same size as a rounded
 * rectangle, so the pixels outside the corners stay transparent. The radius is converted from dp
 * to pixels once, in the constructor. getId includes the radius so that Glide keeps results for
 * different radii apart in its cache.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 3 transformation that rounds the corners of the loaded image by a radius given in dp.
 */
public class GlideRoundImage extends BitmapTransformation {

    private final float radius;

    public GlideRoundImage(Context context, int dp) {
        super(context);
        // Density scales dp to pixels; for example, 8 dp on a density-3 screen gives 24 px.
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap is reused when one fits. outWidth and outHeight are not consulted, so
        // the output keeps the source size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0f, 0f, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The key is the class name followed by the rounded pixel radius, for example
        // "...GlideRoundImage24".
        return getClass().getName() + Math.round(radius);
    }
}
