package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome client shared by the SDK web pages: drives the page's progress bar and serves
 * &lt;input type="file"&gt; from the system image picker. The host activity passes the picker
 * result (request code 10001) to uploadImgFromSysPhotos.
 */
public class WebViewUpload extends WebChromeClient {

    public static final int REQUEST_CODE = 10001;

    private final ProgressBar mProgressBar;
    private final Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;

    public WebViewUpload(ProgressBar progressBar, Activity activity) {
        mProgressBar = progressBar;
        mActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressBar != null) {
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser still waiting for its answer is cancelled before a new one starts.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            mActivity.startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE);
        } catch (Exception e) {
            mFilePathCallback = null;
            filePathCallback.onReceiveValue(null);
            return false;
        }
        return true;
    }

    /** Hands the picked image (or nothing, when cancelled) back to the page. */
    public void uploadImgFromSysPhotos(int resultCode, Intent data) {
        if (mFilePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                result = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
    }
}
