/*
 * Keeps at most one progress dialog for the process. showProgressDialog first closes any earlier
 * dialog through cancelProgressDialog, so repeated calls never stack dialogs. The shared instance
 * holds the current dialog until it is cancelled, and the back key or an outside touch cannot
 * close it.
 */
package com.taldalia.sdk.log.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog at a time, shown while the log is uploaded.
 */
public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();

    private ProgressDialog progressDialog;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return instance;
    }

    public void showProgressDialog(Activity activity) {
        // Runs before the activity check, so a call with a null or finishing activity still closes
        // the old dialog and leaves none showing.
        cancelProgressDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("日志上传中...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {
                // the activity is already gone
            }
            // Cleared even when dismiss threw, so the next show starts from an empty state.
            progressDialog = null;
        }
    }
}
