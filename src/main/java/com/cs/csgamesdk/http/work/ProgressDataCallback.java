package com.cs.csgamesdk.http.work;

import android.util.Log;

import com.cs.csgamesdk.http.progress.DefaultHttpProgress;

import org.apache.http.Header;

/**
 * Callback of a JHttpClient request that shows a progress dialog while the request runs. All
 * methods are called on the main thread.
 */
public abstract class ProgressDataCallback<T> {

    private final DefaultHttpProgress mProgress;

    public ProgressDataCallback(DefaultHttpProgress progress) {
        this.mProgress = progress;
    }

    /** Called before the request is sent. */
    void onStart() {
        if (mProgress != null) {
            mProgress.show();
        }
    }

    /** Called after success or failure. */
    void onFinish() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /** The body of a 2xx answer, converted to the requested type. */
    public abstract void onSuccess(int statusCode, Header[] headers, T response);

    /** Any other answer, or no answer (statusCode 0). */
    void onFailure(int statusCode, String message) {
        Log.e("ProgressDataCallback", "request failed: " + statusCode + " " + message);
    }
}
