package com.cs.csgamesdk.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads remote images into views (through Glide, with its memory and disk cache).
 */
public class ImageLoader {

    private final Context mContext;

    public ImageLoader(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void displayImage(String url, ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(mContext).load(url).into(imageView);
    }
}
