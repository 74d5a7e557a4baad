/*
 * Confirmation dialog that holds a target URL and the Activity to launch from. Cancel only
 * dismisses, while confirm dismisses first and then hands the URL to the system with ACTION_VIEW.
 * An empty URL, or no app that can take the intent, ends in a toast instead of a page.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * Asks before a float-menu item leaves the game for the system browser.
 */
@Content("cs_dialog_jump_tip")
public class JumpTipDialog extends AbsDialog {

    @ViewField("tv_title")
    TextView tv_title;
    @ViewField("tv_content")
    TextView tv_content;

    private final Activity mActivity;
    private final String mUrl;

    public JumpTipDialog(Activity activity, String url) {
        super(activity, 0.6697531f, 0.6027778f);
        mActivity = activity;
        mUrl = url;
    }

    @Override
    protected void initViews() {
        tv_title.setText("温馨提示");
        tv_content.setText("即将离开游戏，前往浏览器打开页面，是否继续？");
    }

    @Click("bt_jump_cancel")
    private void cancel(View view) {
        dismiss();
    }

    @Click("bt_go_to_jump")
    private void jump(View view) {
        // Dismissing before any check closes the dialog in every outcome, including both error
        // toasts.
        dismiss();
        if (TextUtils.isEmpty(mUrl)) {
            CommonUtil.showMessage(mActivity, "链接地址不存在");
            return;
        }
        // startActivity throws when no app can handle the URL; the catch turns that, and any other
        // exception, into a message.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            CommonUtil.showMessage(mActivity, "未找到可打开链接的浏览器");
        }
    }
}
