/*
 * Consent dialog that cannot be cancelled and is shown before play. It renders the agreement text
 * with two blue, clickable titles that open the Agreement activity, and it lists the permissions
 * being requested. Agreeing dismisses the dialog and saves has_agree_guide as true. Declining
 * opens a confirmation whose exit button kills the process. mTvContent and mTvPermission are never
 * assigned in this class, so initViews relies on them already being filled from their annotated
 * view ids.
 */
package com.lib.cymaster.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.dialog.AbsDialog;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.Agreement;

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
        // Neither the back key nor an outside touch closes the dialog, so only the agree and deny
        // buttons lead anywhere.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        showContent();

        String permissionTips="存储权限：实现账号、图片的缓存和使用，图片的保存和分享；\n"
        + "设备信息：读取设备唯一标识用于保护账号安全和福利发放；";
        mTvPermission.setText(permissionTips);

    }

    /**
     * Builds the consent text, then marks each bracketed title with a click span and a blue colour
     * span over the same character range.
     */
    private void showContent() {

        String user = "《用户协议》";
        String privacy = "《隐私政策》";
        String content = "在您使用我们服务前，请您务必审慎阅读、充分理解游戏用户" + user + "和"
                + privacy
                + "的各条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。为了提供完整的游戏体验，我们会向您申请必要的权限和信息，如您已详细阅读并同意游戏用户注册服务协议和隐私政策，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。权限和信息包括：";

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                content);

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
        // Each range runs from the title's first occurrence to just past its end. For example, the
        // 6-character user title starting at index 20 covers [20, 26). Each bracketed title occurs
        // once in content, so exactly one range is marked per link.
        stringBuilder.setSpan(clickUser, content.indexOf(user),
                getIndexInString(content, user),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(clickPrivacy, content.indexOf(privacy),
                getIndexInString(content, privacy),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan spanUser = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan spanPrivacy = new ForegroundColorSpan(Color.BLUE);
        stringBuilder.setSpan(spanUser, content.indexOf(user),
                getIndexInString(content, user), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(spanPrivacy, content.indexOf(privacy),
                getIndexInString(content, privacy), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps to ClickableSpan.onClick, and the transparent
        // highlight hides the flash that would otherwise show on a tap.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        mTvContent.setText(stringBuilder);

    }

    /**
     * Returns the exclusive end index of the first occurrence of data, computed as its start plus
     * its length. Callers pass only titles that are known to appear in content.
     */
    private int getIndexInString(String content, String data) {
        return content.indexOf(data) + data.length();
    }

    @Click("btn_guide_deny")
    private void deny(View v) {
        // The negative button only closes this alert and leaves the guide dialog open underneath.
        // The positive button ends the whole process.
        new AlertDialog.Builder(getContext()).setTitle(
                "温馨提示").setMessage("不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否确认取消授权并退出游戏？").setNegativeButton("我再看看",
                null).setPositiveButton("退出游戏",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).show();
    }

    @Click("btn_guide_agree")
    private void agree(View v) {
        dismiss();
        // The consent is stored in shared preferences under has_agree_guide, so the choice
        // persists across launches.
        SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide",true);
    }

    /**
     * Opens the Agreement activity with a type extra set to the code passed by the tapped link.
     */
    private void showWebActivity(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }
}
