/*
 * Shows the minor-restriction notice after real-name auth. It uses either a default title and
 * message or a title and server message passed in. Its two buttons either end the app process or
 * open the support screen. Opening it reports a hint event and a failed-result event, and leaving
 * reports the click before the process is killed.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

@Content("cs_dialog_rename_not_age")
public class CertificationNotAgeDialog extends AbsDialog {
    @ViewField("bt_determine")
    private Button mButton;
    private final Context mContext;
    @ViewField("tv_title")
    TextView textView;
    @ViewField("tv_content")
    TextView tv_content;
    /**
     * Null with the one-argument constructor, which makes initViews fall back to the built-in
     * title and text.
     */
    private String title;
    private String msg;
    private CSCallback<LoginResponse> mLoginCallback;

    public CertificationNotAgeDialog(Context context) {
        super(context, 0.6697531f, 0.6027778f);
        mContext = context;
    }

    public CertificationNotAgeDialog(Context context, String title, String msg) {
        super(context, 0.6697531f, 0.6027778f);
        mContext = context;
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected void initViews() {
        textView.setText(TextUtils.isEmpty(title) ? "未成年提示" : title);
        ReportCenterManager.getInstance().reportEvent(new EventItem(257, "teen_out_set_time_hint", 0, "", "", true), null);

        SpannableString spannableString = new SpannableString("根据实名认证信息，您尚未成年，禁用进入游戏。\n如有疑问请联系客服！");
        String str = spannableString.toString();
        // Locates the highlight by searching for the phrase rather than using fixed offsets; in
        // this text start is 28 and end is 32.
        int start = str.indexOf("联系客服");
        int end = start + "联系客服".length();
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Tints the support phrase without an underline; the phrase is not clickable
                // itself, and the bt_kefu button opens support.
                ds.setColor(Color.parseColor("#2CC0E0"));
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, start, end, 1);

        // A server message replaces the styled default entirely, so the highlight is not shown.
        tv_content.setText(TextUtils.isEmpty(msg) ? spannableString : msg);

        Map<String, Object> tMap = new HashMap<String, Object>();
        tMap.put("result", "fail未成年");
        ReportCenterManager.getInstance().reportEvent(new EventItem(426, "rna_result_popup", 1, "", "", true), tMap);
    }

    @Click("bt_leave")
    private void leave(View view) {
        Map<String, Object> tMap = new HashMap<String, Object>();
        tMap.put("operate", "点击离开");
        ReportCenterManager.getInstance().reportEvent(new EventItem(427, "rna_result_click", 0, "", "未成年限制退出游戏", true), tMap);

        // Kills the whole app process, not just the dialog, so the game exits.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Click("bt_kefu")
    private void kefu(View view) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }
}
