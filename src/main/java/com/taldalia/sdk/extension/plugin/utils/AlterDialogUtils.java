/*
 * Shows a message dialog over a given activity and closes it on request. One shared instance keeps
 * the current Dialog. showDialog inflates fresh content into it, sizes the window from the screen
 * height and the channel's screen orientation, and shows it.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldalia.sdk.TaldaLiaSDK;
import com.fendavel.tools.utils.util.ResourceUtil;

/**
 * Lazily created singleton holding at most one Dialog, reused until dismissDialog clears it
 * or another activity is passed.
 */
public class AlterDialogUtils {
    private static AlterDialogUtils dialogUtils;
    private Dialog dialog;
    private AlterDialogUtils(){
    }

    public static AlterDialogUtils getInstance() {
        if(null == dialogUtils){
            synchronized (AlterDialogUtils.class) {
                if(null == dialogUtils){
                    dialogUtils = new AlterDialogUtils();
                }
            }
        }
        return dialogUtils;
    }

    /**
     * 显示提示信息dialog
     * */
    public void showDialog(Activity mActivity, String message) {
        try {
            // Nothing is shown for a null activity or one that is already finishing.
            if(mActivity == null || mActivity.isFinishing()){
                return;
            }
            // The dialog is tied to the activity passed when it was created, and later calls reuse
            // it only with that same activity.
            if(dialog == null || dialog.getOwnerActivity() != mActivity) {
                dialog = new Dialog(mActivity, ResourceUtil.getStyleId(mActivity, "Theme_AppCompat_Dialog"));//设置style
                dialog.setOwnerActivity(mActivity);
            }
            Window window = dialog.getWindow();
            View view;
            // A new view is inflated on every call, and setContentView replaces whatever a reused
            // dialog showed before.
            view =  View.inflate(mActivity, ResourceUtil.getLayoutId(mActivity, "taldalia_alter_dialog"), null);//设置弹出dialog布局，此处要获取当前上下文
            TextView showMsg = (TextView) view.findViewById(ResourceUtil.getId(mActivity,"dialog_message"));
            showMsg.setText(message);
            dialog.setContentView(view);//将布局添加至dialog
            WindowManager.LayoutParams lp = window.getAttributes();
            // 设置窗口背景
            dialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(mActivity, "taldalia_whiteBackground"));
            dialog.setCanceledOnTouchOutside(true);
            DisplayMetrics outMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // "LANDSCAPE" gives a height of 40 percent of the screen height; anything else,
            // including null, gives 25 percent. For example, a 1080 px screen height gives 432 or
            // 270.
            String orientation = TaldaLiaSDK.getInstance().getChannelInfo().getString("SCREEN_ORIENTATION");
            if(orientation != null && orientation.equals("LANDSCAPE")){
                lp.height = (int) (height * 0.4);
            }else{
                lp.height = (int) (height * 0.25);
            }
            // The window spans the full width and is anchored at the top-left.
            lp.gravity = Gravity.LEFT|Gravity.TOP;
            window.setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            if(dialog != null){
                dialog.dismiss();
                dialog = null;
            }
        }catch (Exception ignored){
            // The reference is cleared even when dismiss throws, so the next showDialog builds a
            // new dialog.
            dialog = null;
        }
    }
}
