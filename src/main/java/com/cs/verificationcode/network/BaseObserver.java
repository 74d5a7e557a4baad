/*
 * Turns a captcha server answer into two callbacks. onSubscribe may open a progress dialog that
 * cannot be cancelled. onNext or onError closes that dialog and then calls onSuccess or onFailure,
 * and onComplete closes it again. The dialog field is shared by these calls, so hideLoading can be
 * reached more than once for one request.
 */
package com.cs.verificationcode.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Unwraps a captcha server answer: onSuccess with data when the code is 0, otherwise onFailure with
 * the server's message (or a network error text). With showLoading a progress dialog is shown
 * while the request runs (only over an Activity).
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    private final Context mContext;
    private final boolean showLoading;
    /**
     * Set only in onSubscribe and cleared by hideLoading; it stays null when no dialog was opened.
     */
    private ProgressDialog loading;

    public BaseObserver(Context context, boolean showLoading) {
        this.mContext = context;
        this.showLoading = showLoading;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // A dialog needs a live Activity window, so any other Context, or an Activity that is
        // finishing, runs the request with no dialog.
        if (showLoading && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            loading = new ProgressDialog(mContext);
            loading.setMessage("加载中...");
            loading.setCancelable(false);
            loading.show();
        }
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        // The dialog is closed first, so it is gone before any subclass code runs, whichever
        // branch follows.
        hideLoading();
        if (response == null) {
            onFailure(new IllegalStateException("empty response"), "服务器无响应");
        } else if (response.isSuccess()) {
            onSuccess(response.getData());
        } else {
            // An empty server message falls back to a generic failure text, so errorMsg is never
            // empty on this path.
            String msg = TextUtils.isEmpty(response.getMsg()) ? "验证失败" : response.getMsg();
            onFailure(new IllegalStateException("code " + response.getCode() + ": " + msg), msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        onFailure(e, "网络请求失败，请稍后再试");
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    /**
     * Setting the field to null turns the later call from onComplete into a no-op once onNext has
     * already closed the dialog.
     */
    private void hideLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable e, String errorMsg);
}
