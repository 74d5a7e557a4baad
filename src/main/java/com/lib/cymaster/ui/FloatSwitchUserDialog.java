/*
 * Alert dialog, built in code and not cancellable, that simulates an account switch. The
 * constructor creates a title, a divider, two fields prefilled with the test credentials, and two
 * buttons. Confirm sends the trimmed fields to LoginUtil.login2AppGame and forwards the outcome.
 * The failure button reports error -1000103 without making any request. Both paths dismiss the
 * dialog before calling the caller's callback. The shared params and colour fields must be set
 * before the create helpers run, because those helpers read them.
 */
package com.lib.cymaster.ui;

import static com.lib.cymaster.Test.TEST_ACCOUNT;
import static com.lib.cymaster.Test.TEST_PWD;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.entity.user.CYMasterGotUserInfo;
import com.lib.cymaster.utils.DisplayUtil;
import com.lib.cymaster.utils.LoginUtil;

public class FloatSwitchUserDialog extends AlertDialog {

    private Context context;
    /**
     * One params object is shared by the title and both fields, so changing it would resize all
     * three.
     */
    private ViewGroup.LayoutParams vgParams;
    private LinearLayout.LayoutParams llParams;
    private int black;
    private int gray;
    private int white;

    private EditText account;
    private EditText pwd;

    private Button fail;
    private Button success;

    /**
     * Private so that instances come only from createSwitchDialog. masterCallBack is captured by
     * the listeners and must be non-null, because every button path calls it without checking.
     */
    private FloatSwitchUserDialog(Context context, final CYMasterCallBack<CYMasterGotUserInfo> masterCallBack) {
        super(context);
        this.context = context;
        // The 45dp row height is converted to px for the device.
        vgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 45));
        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Colours are resolved once here, and the create helpers read these fields, so this step
        // must come before their calls.
        black = context.getResources().getColor(android.R.color.black);
        gray = context.getResources().getColor(android.R.color.darker_gray);
        white = context.getResources().getColor(android.R.color.white);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(white);
        linearLayout.setLayoutParams(llParams);

        TextView title = createTitle();

        View line = new View(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 1)));
        line.setBackgroundColor(gray);

        // The values go in through setText despite the parameter name, so the fields submit the
        // test credentials unless the user edits them.
        account = createEditText(TEST_ACCOUNT);
        pwd = createEditText(TEST_PWD);

        success = createButton("登录确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountString = account.getText().toString().trim();
                String pwdString = pwd.getText().toString().trim();

                // Empty input after trimming only shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(accountString) || TextUtils.isEmpty(pwdString)) {
                    Toast.makeText(context, "account or password can't empty", Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh LoginUtil is built from the dialog's context on every confirm tap.
                    LoginUtil loginUtil = new LoginUtil(context);
                    loginUtil.login2AppGame(accountString, pwdString, new CYMasterCallBack<CYMasterGotUserInfo>() {
                        @Override
                        public void onSuccess(CYMasterGotUserInfo data) {
                            // The dialog is already dismissed when the callback runs, on both the
                            // success and failure paths.
                            dismiss();
                            masterCallBack.onSuccess(data);
                        }

                        @Override
                        public void onFailed(CYMasterErrorInfo errorInfo) {
                            Log.e("TAG", "切换账号失败");
                            dismiss();
                            masterCallBack.onFailed(errorInfo);
                        }
                    });
                }
            }
        });

        fail = createButton("模拟失败", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "模拟失败");
                dismiss();
                // Reports a simulated failure with error -1000103 and makes no login request.
                masterCallBack.onFailed(new CYMasterErrorInfo(-1000103, "登录失败"));
            }
        });

        // Ids are resolved from resource names at runtime, and getIdentifier yields 0 if a name is
        // absent.
        success.setId(context.getResources().getIdentifier("cy_switch_confirm", "id", context.getPackageName()));
        fail.setId(context.getResources().getIdentifier("cy_switch_fail", "id", context.getPackageName()));
        LinearLayout llBtn = new LinearLayout(context);
        llBtn.setOrientation(LinearLayout.HORIZONTAL);
        llBtn.setLayoutParams(llParams);
        llBtn.addView(success);
        llBtn.addView(fail);

        linearLayout.addView(title);
        linearLayout.addView(line);
        linearLayout.addView(account);
        linearLayout.addView(pwd);
        linearLayout.addView(llBtn);
        this.setView(linearLayout);
        // Because the dialog is not cancellable, the back key cannot close it, so one of the two
        // buttons must be pressed.
        this.setCancelable(false);
    }

    /**
     * Returns a new dialog that has not been shown, so the caller must still call show().
     */
    public static FloatSwitchUserDialog createSwitchDialog(Context context, CYMasterCallBack<CYMasterGotUserInfo> masterCallBack) {
        return new FloatSwitchUserDialog(context, masterCallBack);
    }
    
    private TextView createTitle() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(vgParams);
        textView.setText("模拟渠道悬浮窗切换账号");
        textView.setTextColor(black);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private EditText createEditText(String hintText) {
        EditText editText = new EditText(context);
        editText.setLayoutParams(vgParams);
        editText.setHintTextColor(gray);
        editText.setTextColor(black);
        editText.setText(hintText);
        editText.setTextSize(14);
        return editText;
    }

    private Button createButton(String text, View.OnClickListener listener) {
        Button button = new Button(context);
        // Both buttons use the same weight of 1 in the horizontal row, so neither takes priority
        // over the other.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setTextColor(black);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
    
    /**
     * Returns this so the call can be chained after createSwitchDialog, which the void-returning
     * setOnDismissListener does not allow.
     */
    public FloatSwitchUserDialog setOnDismissListener2(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        return this;
    }
}
