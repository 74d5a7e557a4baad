package com.cs.csgamesdk.http.progress;

import android.app.Activity;
import android.content.Context;

import com.cs.csgamesdk.widget.ProgressDialog;

/**
 * A progress dialog with a message, shown while a request runs.
 */
public class DefaultHttpProgress {

    private final Context mContext;
    private final String mMessage;
    private ProgressDialog mDialog;

    public DefaultHttpProgress(Context context, String message) {
        this.mContext = context;
        this.mMessage = message;
    }

    /** Shows the dialog (main thread). Nothing happens for a finishing activity. */
    public void show() {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
        }
        mDialog.show();
        mDialog.setProgressDialogTitle(mMessage);
    }

    /** Hides the dialog if it is showing (main thread). */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
