/*
 * Base for the SDK's dialogs. It builds a titleless, fullscreen, non-cancelable window with the
 * "CSDialogStyle" style and injects views through DialogKnife. It sizes the window from the screen
 * and the mScale and mPro fields, then hands control to the subclass's initViews. In both
 * orientations mScale acts as a height-to-width ratio. mPro, when nonzero, replaces the default
 * fraction used for the landscape height.
 */
package com.cs.csgamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.DialogKnife;

public abstract class AbsDialog extends Dialog {
    protected CSCallback<LoginResponse> mLoginCallback;
    private float mScale;
    private float mPro;
    private boolean mMatchParent;
    private int mHeight;


    public AbsDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }

    public AbsDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mScale = scale;
    }

    public AbsDialog(Context context, float scale, float pro) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mScale = scale;
        this.mPro = pro;
    }

    public AbsDialog(Context context, float scale, int height) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mScale = scale;
        this.mHeight = height;
    }

    public void setScale(float scale, float pro) {
        this.mScale = scale;
        this.mPro = pro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and injection because Android
        // rejects requestWindowFeature once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        DialogKnife.inject(this);
        // Not cancelable: the back key does not close the dialog, and outside touches are disabled
        // below as well.
        this.setCancelable(false);
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (mMatchParent) {
            params.width = CommonUtil.getWidthMetrics(getContext());
            params.height = CommonUtil.getHeightMetrics(getContext());
        } else {
            int screenDirection = CommonUtil.getScreenDirection(getContext());
            // Resolved to pixels, these two dimensions are the base sizes for the non-full-screen
            // cases.
            float height = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_420"));
            float width = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_380"));
            if (screenDirection == Configuration.ORIENTATION_PORTRAIT) {
                int screenWidth = CommonUtil.getScreenWidth(getContext());
                Log.e("dddd","screenWidth:" + screenWidth);
                // Portrait example: with screenWidth 1080 and dp_420 at 1260 px, the width is
                // 1071. The height is then int(1071 × mScale), which is 717 for mScale 0.6697531.
                if (screenWidth >= 720) {
                    params.width = (int) (height * 0.85);
                } else if (screenWidth >= 480) {
                    params.width = (int) (width * 0.85);
                } else {
                    params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
                }
                params.height = (int) (params.width * mScale);
            } else {
                int screenHeight = CommonUtil.getScreenHeight(getContext());
                Log.e("dddd","screenHeight:" + screenHeight);
                int screenWidth = CommonUtil.getScreenWidth(getContext());
                Log.e("dddd","screenWidth:" + screenWidth);
                // Landscape picks the height first from the tier of screenHeight, using mPro or
                // 0.75 of the base dimension. Below 480 it uses 267/360 of the height metrics, or
                // mPro of it when mPro is set.
                if (screenHeight >= 720) {
                    if (mPro != 0) {
                        params.height = (int) (mPro * height);
                    } else {
                        params.height = (int) (height * 0.75);
                    }
                } else if (screenHeight >= 480) {
                    if (mPro != 0) {
                        params.height = (int) (mPro * width);
                    } else {
                        params.height = (int) (width * 0.75);
                    }
                } else {
                    params.height = CommonUtil.getHeightMetrics(getContext()) * 267 / 360;
                    if (mPro != 0) {
                        // Example: with height metrics of 360 and mPro 0.6027778 the height is
                        // 217, and the width below becomes 217 / 0.6697531, about 324.
                        params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * mPro);
                    }
                }
                // Deriving the width by dividing the height by mScale keeps the same
                // height-to-width ratio as the portrait branch.
                params.width = (int) (params.height / mScale);
            }
        }
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        // initViews runs last, after injection and sizing, so subclasses can use their injected
        // fields.
        initViews();
    }

    protected abstract void initViews();

    /**
     * Stores the login callback in the protected field so that subclasses can report results
     * through it.
     */
    public void setLoginCallback(CSCallback<LoginResponse> mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
        LogUtil.d("mLoginCallback=-2===:"+mLoginCallback);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
