/*
 * A non-cancelable loading box whose message can be set at any time. setProgressDialogTitle stores
 * the text, and also applies it directly once onCreate has found the message view. onCreate
 * applies any text stored before it ran.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Loading box shown while a request runs (layout cs_dialog_progress, message in
 * txt_progress_dialog). The title may be set before or after show().
 */
public class ProgressDialog extends Dialog {

    private TextView mMessage;
    private String mTitle;

    public ProgressDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        // Neither back nor a touch outside closes it, so whoever showed it must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, hence this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_dialog_progress"));
        // The transparent window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mMessage = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_progress_dialog"));
        // This applies a title set before show(), when the message view did not exist yet.
        if (mTitle != null && mMessage != null) {
            mMessage.setText(mTitle);
        }
    }

    public void setProgressDialogTitle(String title) {
        mTitle = title;
        if (mMessage != null) {
            mMessage.setText(title);
        }
    }
}
