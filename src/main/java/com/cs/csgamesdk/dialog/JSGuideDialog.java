/*
 * Shows a non-cancellable consent dialog whose text links to the user agreement and the privacy
 * policy and lists the permissions the game asks for. initViews locks the dialog and fills both
 * text views, and showContent builds the styled, tappable agreement text. Tapping either title
 * opens CSAgreementActivity with a type extra. Agreeing closes the dialog and saves a
 * has_agree_guide flag as true, while denying asks for confirmation and then ends the app process.
 */
package com.cs.csgamesdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.CSAgreementActivity;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

@Content("cs_guide")
public class JSGuideDialog extends AbsDialog {

    @ViewField("tv_guide_content")
    private TextView mTvContent;

    @ViewField("tv_guide_permission")
    private TextView mTvPermission;

    public JSGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // With both calls false, the back key and taps outside the dialog do not close it, so the
        // user has to press one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        showContent();

        String permissionTips = "存储权限：实现账号、图片的缓存和使用，图片的保存和分享；\n" +
                "设备信息：读取设备唯一标识用于保护账号安全和福利发放；";
        mTvPermission.setText(permissionTips);
    }

    private void showContent() {
        String user = "《用户协议》";
        String privacy = "《隐私政策》";
        String content = "在您使用我们服务前，请您务必审慎阅读、充分理解游戏用户" + user + "和" + privacy + "的各条款。" +
                "同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。" +
                "为了提供完整的游戏体验，我们会向您申请必要的权限和信息，如您已详细阅读并同意游戏用户注册服务协议和隐私政策，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。" +
                "权限和信息包括：";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);

        // Each span keeps the link styling from super but removes the underline, and its onClick
        // sends a type string to showWebActivity that selects which document opens.
        ClickableSpan clickUser = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                showWebActivity("yhxy");
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                showWebActivity("ysxy");
            }
        };
        // Each span covers the first match of the bracketed title, from indexOf to its end; if a
        // title began at index 25, its six characters would give the range 25 to 31. Later
        // mentions of the agreements are left as plain text.
        stringBuilder.setSpan(clickUser, content.indexOf(user), getIndexInString(content, user), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(clickPrivacy, content.indexOf(privacy), getIndexInString(content, privacy), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A separate ForegroundColorSpan instance is made for each range, because one span object
        // holds only one range in a builder.
        ForegroundColorSpan spanUser = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan spanPrivacy = new ForegroundColorSpan(Color.BLUE);
        stringBuilder.setSpan(spanUser, content.indexOf(user), getIndexInString(content, user), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(spanPrivacy, content.indexOf(privacy), getIndexInString(content, privacy), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod passes taps to the ClickableSpans, and the transparent highlight
        // hides the color that would otherwise flash on press.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        mTvContent.setText(stringBuilder);
    }

    /**
     * Returns the exclusive end index of the first occurrence of data in content, for use as a
     * setSpan end.
     */
    private int getIndexInString(String content, String data) {
        return content.indexOf(data) + data.length();
    }

    /**
     * Opens a confirmation alert. "我再看看" only closes the alert and leaves the guide open, while
     * "退出游戏" ends the process.
     */
    @Click("btn_guide_deny")
    private void deny(View view) {
        new AlertDialog.Builder(getContext()).setTitle("温馨提示").setMessage("不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否确认取消授权并退出游戏？")
                .setNegativeButton("我再看看", null).setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }).show();
    }

    @Click("btn_guide_agree")
    private void agree(View view) {
        // Stores the consent flag once the dialog is dismissed.
        dismiss();
        SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
    }

    private void showWebActivity(String type){
        Intent intent = new Intent();
        intent.setClass(getContext(), CSAgreementActivity.class);
        intent.putExtra("type",type);
        getContext().startActivity(intent);
    }
}
