/*
 * Shows and dismisses simple dialogs. showProgress shows a non-cancelable progress dialog only on
 * an Activity that is not finishing, and remembers that activity in a static field. dismiss closes
 * a showing dialog only while the remembered activity is still alive, and showNetErrorDialog shows
 * a one-button message dialog whatever the context.
 */
package com.rentetix.master.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
	/**
	 * The activity most recently given to showProgress; dismiss checks it, not necessarily the
	 * dialog's own activity.
	 */
	private static Activity activity;
	/**
	 * 显示对话框
	 *
	 * @param context 上下文
	 * @param msg 提示信息
	 * @param listener 取消事件
	 * @return 对话框
	 */
	public static ProgressDialog showProgress(Context context, String msg,
											  DialogInterface.OnDismissListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setOnDismissListener(listener);
		dialog.setCancelable(false);
		// For a non-Activity context or a finishing activity, the dialog is built and returned but
		// never shown.
		if (context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				activity = (Activity) context;
				dialog.show();
			}
		}
		
		return dialog;
	}
	
	/**
	 * 关闭对话框
	 *
	 * @param dialog 对话框
	 */
	public static void dismiss(Dialog dialog) {
		// If no progress dialog was ever shown, activity is null and this does nothing.
		if (null != activity && !activity.isFinishing() && dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
     * 显示网络错误对话框
     *
     * @param context  上下文
     * @param listener 确定点击事件
     * @return 返回对象
     */
	public static Dialog showNetErrorDialog(Context context,
											DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("网络连接失败,请检查连接后重试");
        builder.setPositiveButton("确定", listener);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
