/*
 * Shows a follow-up tip dialog, titled with the word "prompt", that asks for the privacy choice
 * again. Disagreeing reports an event and ends the app's own process. Agreeing reports an event,
 * stores "has_agree_guide" as true and dismisses the dialog, and callers can then read the outcome
 * through getIsAgree.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

@Content("cs_dialog_privacy_tip")
public class PrivacyTipDialog extends AbsDialog {
    @ViewField("bt_determine")
    private Button mButton;

    private CSCallback<LoginResponse> mLoginCallback;
    private final Context mContext;
    private boolean isAgree = false;


    @ViewField("tv_title")
    TextView textView;

    public PrivacyTipDialog(Context context) {
        super(context, 0.6697531f, 0.6027778F);
        mContext = context;
    }

    @Override
    protected void initViews() {
        textView.setText("提示");
    }


    @Click("bt_disagree")
    private void disagree(View view) {
        ReportCenterManager.getInstance().reportEvent(new EventItem(170, "agreement_disagree_disagree", 0, "", "", false), null);
        // Ends the current process by its own pid; System.exit(0) runs only if that call has not
        // already ended it.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @Click("bt_agree")
    private void agree(View view) {
        // The flag is set before dismiss, so code that reacts to the dismissal already sees true
        // from getIsAgree.
        isAgree = true;
        ReportCenterManager.getInstance().reportEvent(new EventItem(169, "agreement_disagree_agree", 0, "", "", false), null);
        SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
        dismiss();
    }

    /**
     * Stays false unless bt_agree was pressed.
     */
    public boolean getIsAgree() {
        return isAgree;
    }

}
