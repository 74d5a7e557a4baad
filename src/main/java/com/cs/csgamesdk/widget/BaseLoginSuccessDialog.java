/*
 * Dialog base that calls the subclass hooks in onCreate in a fixed order: loadLayout,
 * findViewById, processLogic, setListener. It then reshapes the window into a banner at the top
 * centre. Layouts and ids are looked up by resource name through ResourceUtil. Clicks are left to
 * each subclass's onClick.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Base of the login banners (logging in / logged in): the BaseDialog template (loadLayout,
 * findViewById, processLogic, setListener) in a window at the top of the screen that does not dim
 * the game and lets touches outside it through.
 */
public abstract class BaseLoginSuccessDialog extends Dialog implements View.OnClickListener {

    public BaseLoginSuccessDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this precedes
        // super.onCreate and loadLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The order matters: views can only be found after the layout is set, and listeners can
        // only be attached to views already found.
        loadLayout();
        findViewById();
        processLogic();
        setListener();

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // NOT_TOUCH_MODAL passes touches outside the banner to the window behind, so the game
        // keeps receiving input while it shows.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = CommonUtil.getWidthMetrics(getContext());
        boolean portrait = CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT;
        // The banner width is a share of the screen width: a 1080px-wide portrait screen gives
        // 918px at 85%, and a 2340px-wide landscape screen gives 1053px at 45%.
        params.width = portrait ? screenWidth * 85 / 100 : screenWidth * 45 / 100;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Ten dp below the top edge, converted to pixels for the current density.
        params.y = CommonUtil.dip2px(getContext(), 10);
        params.dimAmount = 0f;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    public void setContentView(String layoutName) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    public View findViewById(String idName) {
        return super.findViewById(ResourceUtil.getId(getContext(), idName));
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    @Override
    public abstract void onClick(View v);
}
