/*
 * Shows a permission prompt whose title is set in code and reports analytics events through
 * ReportCenterManager. Opening the dialog reports event 171. Each button reports event 397 and
 * then dismisses the dialog, with a value of 1 for disagree and 0 for agree. Both buttons only
 * report and close.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

@Content("cs_dialog_jurisdic")
public class JurisdicDialog extends AbsDialog {

    @ViewField("bt_determine")
    private Button mButton;
    @ViewField("tv_title")
    TextView textView;
    private final Context mContext;
    private CSCallback<LoginResponse> mLoginCallback;

    public JurisdicDialog(Context context) {
        super(context, 0.8240741f);
        mContext = context;
    }

    @Override
    protected void initViews() {
        textView.setText("权限提示");

        ReportCenterManager.getInstance().reportEvent(new EventItem(171, "authority_window", 0, "", "打开'权限弹窗'时上报", false), null);
    }

    @Click("bt_disagree")
    private void disagree(final View view) {

        // The third EventItem argument tells the two outcomes apart in the shared authority_result
        // event: 1 here means the user declined.
        ReportCenterManager.getInstance().reportEvent(new EventItem(397, "authority_result", 1, "", "打开\"权限弹窗\"后，选择不同意结果时上报", false), null);
        dismiss();
    }

    @Click("bt_agree")
    private void agree(final View view) {

        // A value of 0 in the same authority_result event records that the user agreed.
        ReportCenterManager.getInstance().reportEvent(new EventItem(397, "authority_result", 0, "", "打开\"权限弹窗\"后，选择同意结果时上报", false), null);
        dismiss();
    }
}
