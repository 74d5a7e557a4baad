package com.rentetix.master.api;

import android.graphics.Bitmap;

/**
 * Supplied by the game so the SDK can take a picture of the game screen; may return null.
 */
public interface CYScreenCapturer {

    Bitmap caputureImage();
}
