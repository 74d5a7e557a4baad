/*
 * Shows the first-run privacy consent dialog. initViews sets the title and builds the body text,
 * turning the two bracketed agreement titles into tappable links; each link opens an Agreement
 * view and reports its own click event. The agree and disagree buttons each report a choice event
 * and pass the result to the listener given through setDismissListener, and agreeing also stores
 * the "has_agree_guide" preference as true. Both button handlers call that listener directly, so
 * setDismissListener has to be called before the dialog can take a button press.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.Agreement;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

@Content("cs_dialog_privacy")
public class PrivacyDialog extends AbsDialog {
    @ViewField("bt_determine")
    private Button mButton;

    private CSCallback<LoginResponse> mLoginCallback;
    private final Context mContext;
    private boolean isAgree = false;

    private PrivacyTipDialog dialog = null;
    PrivacyDialog.OnDismissListener mDismissListener = null;

    @ViewField("tv_title")
    TextView textView;

    @ViewField("tv_content")
    TextView tvContent;

    public PrivacyDialog(Context context) {
        super(context, 0.8240741f);
        mContext = context;
    }

    @Override
    protected void initViews() {
        // Reports the first-popup event while the views are being filled in, before the body text
        // is built.
        ReportCenterManager.getInstance().reportEvent(new EventItem(412, "pp_first_popup", 0, "", "", false), null);
        textView.setText("隐私保护协议");
        String user = "《用户协议》";
        String privacy = "《隐私条款》";
        String content = "      我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用前，请务必阅读我们的" + user + "和" + privacy + "。 \n " +
                " \n  " +
                "    如果您同意此协议，请点击“同意并继续”，开始游戏。";
        // Each span is placed at the first occurrence of its title in content. Both titles have to
        // stay in the text, because indexOf returns -1 for a missing title and the span range
        // would then be invalid.
        SpannableString stringBuilder = new SpannableString(content);
        ClickableSpan clickUser = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // The link colour is looked up by the resource name cs_text_red each time the span
                // is drawn.
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(getContext(), "cs_text_red")));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                showWebActivity("yhxy");
                ReportCenterManager.getInstance().reportEvent(new EventItem(165, "agreement_agreement_link", 0, "", "", false), null);
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(getContext(), "cs_text_red")));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                showWebActivity("ysxy");
                ReportCenterManager.getInstance().reportEvent(new EventItem(164, "agreement_privacy_link", 0, "", "", false), null);
            }
        };
        // The end index is exclusive, so the span covers the whole six-character title, brackets
        // included. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        stringBuilder.setSpan(clickUser, content.indexOf(user), getIndexInString(content, user), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(clickPrivacy, content.indexOf(privacy), getIndexInString(content, privacy), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan.onClick only fires on taps when the TextView uses LinkMovementMethod. The
        // transparent highlight hides the tint that would otherwise show while a link is pressed.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        tvContent.setText(stringBuilder);
        ReportCenterManager.getInstance().reportEvent(new EventItem(163, "agreement_window", 0, "", "", false), null);
    }


    @Click("bt_disagree")
    private void disagree(View view) {
        Map<String, Object> ext = new HashMap<>();
        ext.put("operate", "不同意");
        // The event name and ID match agree; the third argument (1 here, 0 there) and the operate
        // entry, meaning "disagree", tell the two apart.
        ReportCenterManager.getInstance().reportEvent(new EventItem(413, "pp_first_click", 1, "", "", false), ext);
        // The dialog does not call dismiss itself here, so closing it and any follow-up are left
        // to the listener.
        mDismissListener.onDismiss(false);
    }

    @Click("bt_agree")
    private void agree(View view) {
        isAgree = true;
        Map<String, Object> ext = new HashMap<>();
        ext.put("operate", "同意");
        ReportCenterManager.getInstance().reportEvent(new EventItem(413, "pp_first_click", 0, "", "", false), ext);
        // The consent is saved before the listener is notified, so it is already stored whatever
        // the listener goes on to do.
        SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
        mDismissListener.onDismiss(true);
    }

    private void showWebActivity(String type) {
        Agreement agreement = new Agreement(getContext(), type);
        agreement.show();
    }

    /**
     * Returns the exclusive end offset of the first match. For example, if the title starts at 40
     * and is 6 characters long, this returns 46.
     */
    private int getIndexInString(String content, String data) {
        return content.indexOf(data) + data.length();
    }

    public void setDismissListener(PrivacyDialog.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * Receives true after bt_agree and false after bt_disagree.
     */
    public interface OnDismissListener {
        void onDismiss(boolean agree);
    }
}
