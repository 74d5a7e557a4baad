package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * Offered to a minor whose ID may be changed: enter another ID (bt_change_idcard) or keep this
 * one and go on with the verification (bt_keep_idcard). The choice goes to the listener, which
 * also closes the dialog.
 */
@Content("cs_dialog_rename_switchbind")
public class SwitchBindRealNameDialog extends AbsDialog {

    public interface OnDismissListener {
        void onDismiss(boolean isChangeIdCard);
    }

    @ViewField("tv_title")
    TextView tv_title;
    @ViewField("tv_content")
    TextView tv_content;

    private final String mTips;
    private OnDismissListener mListener;

    public SwitchBindRealNameDialog(Context context, String tips) {
        super(context, 0.6697531f, 0.6027778f);
        mTips = tips;
    }

    public void setListener(OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    protected void initViews() {
        tv_title.setText("温馨提示");
        if (!TextUtils.isEmpty(mTips)) {
            tv_content.setText(mTips);
        }
    }

    @Click("bt_change_idcard")
    private void change(View view) {
        choose(true);
    }

    @Click("bt_keep_idcard")
    private void keep(View view) {
        choose(false);
    }

    private void choose(boolean isChangeIdCard) {
        if (mListener != null) {
            mListener.onDismiss(isChangeIdCard);
        } else {
            dismiss();
        }
    }
}
