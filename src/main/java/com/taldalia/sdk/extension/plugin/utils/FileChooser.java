/*
 * Lets a caller pick or capture one image or video through another app and get its Uri back.
 * showFileChooser builds a capture or GET_CONTENT intent and hands it, with the callback, to a new
 * ResultFragment added to the activity. The fragment starts the intent in onCreate, removes itself
 * when the result comes, and passes on a Uri, null on cancel, or an error.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens the system picker (or the camera when capture is "true") for one image or video and
 * hands back its Uri. The result is caught by a headless fragment added to the activity, so the
 * activity need not forward onActivityResult.
 */
public class FileChooser {

    private static final String FRAGMENT_TAG = "taldalia_file_chooser";
    /**
     * The fragment launches with this code and ignores results carrying any other.
     */
    private static final int REQUEST_CODE = 10590;

    private Activity activity;
    /**
     * Zero, the default, or less leaves the capture length to the camera app.
     */
    private int durationLimitMs;

    public interface ValueCallback {

        void onReceiveValue(Uri value);

        void onError(Throwable e);
    }

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Longest video to record, in ms. */
    public void setDurationLimit(int durationLimitMs) {
        this.durationLimitMs = durationLimitMs;
    }

    /**
     * mimeType is "image/" or "video/"; capture "true" opens the camera instead of the picker.
     */
    public void showFileChooser(ValueCallback callback, String mimeType, String capture) {
        if (activity == null) {
            callback.onError(new IllegalStateException("no activity"));
            return;
        }
        // Only a mime type starting with video selects video capture; null or anything else means
        // image.
        boolean video = mimeType != null && mimeType.startsWith("video");
        Intent intent;
        if ("true".equals(capture)) {
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            if (video && durationLimitMs > 0) {
                // The extra is in whole seconds, so the ms value is truncated: 15500 becomes 15,
                // and anything under 1000 becomes 0.
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimitMs / 1000);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType((mimeType == null ? "*/" : mimeType) + "*");
        }
        try {
            FragmentManager fm = activity.getFragmentManager();
            ResultFragment old = (ResultFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (old != null) {
                // Only one chooser fragment is kept under the tag; an earlier one is removed, so
                // its callback hears nothing more.
                fm.beginTransaction().remove(old).commitAllowingStateLoss();
            }
            ResultFragment fragment = new ResultFragment();
            // The intent and callback are set as fields rather than arguments, so a fragment
            // recreated by the system has neither and launches nothing.
            fragment.pending = intent;
            fragment.callback = callback;
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /** Starts the chooser once attached and passes its result on, then removes itself. */
    public static class ResultFragment extends Fragment {

        Intent pending;
        ValueCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (pending != null) {
                try {
                    startActivityForResult(pending, REQUEST_CODE);
                } catch (Exception e) {
                    finish();
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
                pending = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            ValueCallback cb = callback;
            Activity host = getActivity();
            // The callback and host are read before the fragment removes itself, and it is removed
            // on every path, even when the callback is null.
            finish();
            if (cb == null) {
                return;
            }
            if (resultCode != Activity.RESULT_OK || data == null) {
                // A cancelled pick or an empty result is reported as a null Uri, not as an error.
                cb.onReceiveValue(null);
                return;
            }
            Uri uri = data.getData();
            if (uri == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap && host != null) {
                // a camera without EXTRA_OUTPUT returns only a thumbnail bitmap
                try {
                    // The thumbnail is written as JPEG at quality 90 to a timestamp-named file in
                    // the cache dir, and that file's Uri is returned.
                    File file = new File(host.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    uri = Uri.fromFile(file);
                } catch (Exception e) {
                    cb.onError(e);
                    return;
                }
            }
            cb.onReceiveValue(uri);
        }

        private void finish() {
            try {
                if (getFragmentManager() != null) {
                    getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
