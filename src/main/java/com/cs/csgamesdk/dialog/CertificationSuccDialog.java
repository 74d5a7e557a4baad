/*
 * Dialog on layout cs_dialog_certf_succ: the ViewField fields are bound to the title and message
 * views before initViews fills them, and the Click handler on bt_determine only dismisses.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * Shown after an adult's real-name verification succeeds; the confirm button closes it.
 */
@Content("cs_dialog_certf_succ")
public class CertificationSuccDialog extends AbsDialog {

    @ViewField("tv_title")
    TextView tv_title;
    @ViewField("tv_content")
    TextView tv_content;

    public CertificationSuccDialog(Context context) {
        // The same two ratio arguments are used by JumpTipDialog and SwitchBindRealNameDialog, so
        // these tip dialogs are built with the same proportions.
        super(context, 0.6697531f, 0.6027778f);
    }

    @Override
    protected void initViews() {
        tv_title.setText("实名认证");
        tv_content.setText("恭喜您，实名认证成功！");
    }

    @Click("bt_determine")
    private void confirm(View view) {
        dismiss();
    }
}
