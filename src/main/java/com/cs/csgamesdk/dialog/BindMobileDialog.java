/*
 * Dialog from the layout "cs_dialog_bind_mobile" that asks the user to bind a phone. When its
 * views are set up it sets the title and saves today's date under "show_bind_mobile". The refuse
 * button only closes it. The bind button opens MobileBindDialog and then closes this one.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.DateUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

@Content("cs_dialog_bind_mobile")
public class BindMobileDialog extends AbsDialog {
    @ViewField("bt_determine")
    private Button mButton;
    @ViewField("tv_title")
    TextView textView;
    @ViewField("tv_content")
    TextView tv_content;
    private CSCallback<LoginResponse> mLoginCallback;
    private final Context mContext;

    public BindMobileDialog(Context context) {
        // Passes 0.6697531 as the height-to-width ratio and 0.6027778 as the landscape height
        // fraction used by AbsDialog's sizing.
        super(context, 0.6697531f, 0.6027778f);
        mContext = context;
    }

    @Override
    protected void initViews() {
        textView.setText("手机绑定");
        LoginResponse.getInstance().getData();
        // The date is written every time this dialog initializes its views.
        SharedPreferenceUtil.savePrivePreference(mContext, "show_bind_mobile", DateUtil.getDate());
    }

    @Click("bt_refuse")
    private void leave(View view) {
        dismiss();
    }

    @Click("bt_go_to_bind")
    private void bind(View view) {
        // The bind dialog is shown before this one is dismissed, so the user moves straight from
        // one to the other.
        MobileBindDialog bindDialog = new MobileBindDialog(getContext());
        bindDialog.show();
        dismiss();
    }
}
