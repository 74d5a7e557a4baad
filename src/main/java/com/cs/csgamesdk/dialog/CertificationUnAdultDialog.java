/*
 * Shows a growth-protection notice: a fixed title over HTML text in a WebView, with one confirm
 * button that reports back through a listener. The text comes from the constructor or setMsg and
 * is loaded in initViews, which also sends one event to the report center.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.utils.DisplayUtil;

@Content("cs_dialog_rename_unadult")
public class CertificationUnAdultDialog extends AbsDialog {

    private final Context mContext;

    private String msg;
    /**
     * Optional; when it is null, the confirm button does nothing.
     */
    CertificationUnAdultDialog.OnDismissListener onDismissListener;

    public void setOnDismissListener(CertificationUnAdultDialog.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private CSCallback<LoginResponse> mLoginCallback;

    @ViewField("tv_title")
    TextView textView;

    @ViewField("bt_determine")
    private Button mButton;

    @ViewField("web_content")
    WebView webContent;

    public CertificationUnAdultDialog(Context context, String tips) {
        // Portrait sizing factors, passed to AbsDialog as they are; in landscape they are replaced
        // by 1.2055556 and 1.
        super(context, 0.8888889f, 1.2055556f);
        if (DisplayUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏下修改比例
            setScale(1.2055556f, 1f);
        }
        mContext = context;
        this.msg = tips;
    }

    /**
     * msg is only read in initViews, so calling this afterwards does not reload the WebView.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }


    @Override
    protected void initViews() {
        textView.setText("成长守护提醒");
        // No base URL and no history URL; msg is rendered as HTML decoded as UTF-8.
        webContent.loadDataWithBaseURL(null, msg, "text/html", "UTF-8", null);
        ReportCenterManager.getInstance().reportEvent(new EventItem(260, "teen_set_time_hint", 0, "", "", true), null);
    }

    @Click("bt_determine")
    private void determine(View view) {
        // The dialog does not dismiss itself here; closing it is left to the listener.
        if (null != onDismissListener) {
            onDismissListener.onDismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
