/*
 * Drives a phone-number plus SMS-code login dialog and also lets the user switch to other login
 * routes shown in a grid. initViews fills the layout: it restores the last phone, builds the
 * agreement sentence with two tappable titles, decides whether the one-key button shows, and lists
 * the alternative logins. Click handlers are bound by resource id through annotations. Most routes
 * dismiss this dialog, push this class onto the LoginUtils page stack if it is absent, and open
 * the next screen with the same mLoginCallback, so back can rebuild it later. The agreement
 * checkbox gates phone, Douyin and the type-5 WeChat login, and its state is persisted through
 * SpConfig.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.adapter.LoginMenuItemAdapter;
import com.cs.csgamesdk.entity.LoginMenuItem;
import com.cs.csgamesdk.http.action.SmsGCAction;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.login.LoginManager;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LoginUtils;
import com.cs.csgamesdk.util.PageType;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.ShanyanSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.Agreement;
import com.cs.douyinlogin.DouyinLoginCallback;
import com.cs.douyinlogin.DouyinLoginUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Content("cs_dialog_mobile_login")
public class MobileLoginDialog extends AbsDialog {

    /**
     * The same key code is reported at most once per 60 seconds unless a different key comes in
     * between, which resets the window.
     */
    private static final long KEY_DEBOUNCE_INTERVAL = 60000;
    /**
     * Created once in initViews for 60 s total with 1 s ticks, bound to the send-code button; it
     * is started only from the SMS action's result callback.
     */
    private AuthCodeTimer mTimer;

    // 手机验证码页面
    @ViewField("et_mobile")
    private EditText mEtMobile;
    @ViewField("et_code")
    private EditText mEtCode;
    @ViewField("tv_mobile_auth_code")
    private Button mBtnCode;
    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCheckBox;
    @ViewField("tv_mobile_auth_login")
    private Button mBtnLogin;
    @ViewField("tv_have_account")
    private TextView tv_hAccount;
    @ViewField("cdl_gv")
    private GridView cdl_gv;
    @ViewField("iv_back")
    private ImageView iv_back;
    /**
     * Grid entries; click positions index straight into this list, so it must stay in the same
     * order as the adapter's data.
     */
    private List<LoginMenuItem> item = new ArrayList<>();
    /**
     * Start at -1 and 0 so the first key press always passes the debounce check.
     */
    private int lastKeyCode = -1;
    private long lastKeyTime = 0;
    @ViewField("tv_other_login")
    private TextView tv_other_login;

    private Context mContext;

    /**
     * Read once in the constructor; values 4 and 5 add an account-login entry to the grid and hide
     * the "have account" link.
     */
    private int singleType;


    public MobileLoginDialog(Context context) {
        // The second argument is the width from LoginUtils divided by 324, e.g. a width of 648
        // gives 2.0.
        super(context, LoginUtils.getInstance().getWidth(context) / 324f);
        mContext = context;
        singleType = CommonUtil.getSingleLoginType(context);
    }

    @Override
    protected void initViews() {
        // Reported every time the views are initialised.
        ReportCenterManager.getInstance().reportEvent(new EventItem(191, "mobile_login", 0, "", "", true), null);
        if (mTimer == null) {
            mTimer = new AuthCodeTimer(60000, 1000, mBtnCode);
        }
        // Defaults to an empty string, so on first use the phone field is simply blank.
        String phone = (String) SharedPreferenceUtil.getPreference(mContext, "phone_login_account", "");
        if (phone != null) {
            mEtMobile.setText(phone);
        }
        // INVISIBLE keeps the icon's space in the layout, so the header does not shift when there
        // is no previous page.
        if (LoginUtils.peekPage() == null) {
            iv_back.setVisibility(View.INVISIBLE);
        }
        if (mEtCode != null) {
            mEtCode.setText("");
        }
        SpannableString spannableString = new SpannableString("已有账号");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        tv_hAccount.setText(spannableString);
        TextView registerAgreementTextView = (TextView) findViewById(ResourceUtil.getId(mContext, "txt_register_agree"));
        SpannableStringBuilder registerSp = new SpannableStringBuilder();
        String registerTipFirstText = "我已阅读并同意";
        String proAgreementTitle = "《用户协议》";
        String centerText = "及";
        String policyAgreementTitle = "《隐私协议》";
        String proAgreementText = "，未注册的手机号将自动注册";
        registerSp.append(registerTipFirstText);
        registerSp.append(proAgreementTitle);
        registerSp.append(centerText);
        registerSp.append(policyAgreementTitle);
        registerSp.append(proAgreementText);
        // Span offsets follow the appended order: the lead text is 7 characters, so the
        // user-agreement title covers 7 to 13; the privacy title then starts after the 1-character
        // joiner at 14 and ends at 20.
        int start = registerTipFirstText.length();
        int end = start + proAgreementTitle.length();
        //设置图文混排的颜色
        registerSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_blue2"))), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置图文混排的字体可以点击
        registerSp.setSpan(new ClickableSpan() {
            // Opens the user agreement notice.
            @Override
            public void onClick(View view) {
                showNoticeDialog("yhxy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Without this override the link would also get the default underline, unlike the
                // colored-only style used here.
                ds.setUnderlineText(false); // 设置为 false 时去掉下划线
                // 清除背景颜色
                ds.bgColor = Color.TRANSPARENT;
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // 隐私协议点击
        start = end + centerText.length();
        // Privacy title range, 14 to 20 with the current texts; changing any of the strings above
        // shifts both ranges.
        end = start + policyAgreementTitle.length();
        registerSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_blue2"))), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置图文混排的字体可以点击
        registerSp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the privacy agreement notice.
                showNoticeDialog("ysxy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 设置为 false 时去掉下划线
                // 清除背景颜色
                ds.bgColor = Color.TRANSPARENT;
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        registerAgreementTextView.setText(registerSp);
        registerAgreementTextView.setHighlightColor(Color.TRANSPARENT);// 设置点击后的颜色为透明，否则会一直出现高亮
        // Required for the ClickableSpans to receive taps; without it the titles are only colored
        // text.
        registerAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Restores the stored agreement choice; protocolChecked writes every change back.
        mCheckBox.setChecked(SpConfig.getProtocolState(mContext));
        // 一键登录按钮是否显示
        if (ShanyanSDKUtil.OPEN && (boolean) SharedPreferenceUtil.getPreference(getContext(), "cs_has_sim", false)) {
            mBtnLogin.setVisibility(View.VISIBLE);
        } else {
            mBtnLogin.setVisibility(View.GONE);
        }
        ReportCenterManager.getInstance().reportEvent(new EventItem(422, "login_popup", 0, "", "手机登录", true), null);

        List<LoginMenuItem> data = LoginUtils.getInstance().getOtherLoginList(mContext, false);
        for (int i = 0; i < data.size(); i++) {
            LoginMenuItem loginMenuItem = data.get(i);
            item.add(loginMenuItem);
        }

        // The account entry is added after the other logins, so it is always the last grid cell in
        // these modes.
        if (singleType == 4 || singleType == 5) {
            tv_hAccount.setVisibility(View.INVISIBLE);
            item.add(new LoginMenuItem(2
                    , ResourceUtil.getDrawableId(mContext, "cs_ic_login_account")
                    , "账号登录"));
        }
        // Columns are the entry count capped at 4: 3 entries give 3 columns each a third of the
        // screen, 6 entries give 4 columns over two rows.
        if (item.size() > 0) {
            int columnCount = 4;

            if (item.size() < 5) {
                columnCount = item.size();
            }
            cdl_gv.setNumColumns(columnCount);

            // Column width is derived from the full screen width, not the dialog width.
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int itemWidth = screenWidth / columnCount;

            cdl_gv.setColumnWidth(itemWidth);
            cdl_gv.setVisibility(View.VISIBLE);
            tv_other_login.setVisibility(View.VISIBLE);
        } else {
            cdl_gv.setVisibility(View.GONE);
            tv_other_login.setVisibility(View.GONE);
        }

        // The adapter is set even when the list is empty and the grid is hidden.
        cdl_gv.setAdapter(new LoginMenuItemAdapter(mContext, item));
        cdl_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before dispatch so the chosen login flow can see it came from this
                // page.
                LoginUtils.fromPageType = PageType.MOBILE_LOGIN;
                int loginType = item.get(position).getLoginType();
                // Login types: 1 one-key, 6 and 5 WeChat with flag true or false, 2 account, 4
                // register, 7 Douyin; any other type does nothing.
                switch (loginType) {
                    case 1:
                        oneKeyLogin(view);
                        break;
                    case 6:

                        // Pushed here because this branch, unlike account and register, does not
                        // dismiss the dialog itself before handing off.
                        if (!LoginUtils.containsPage(MobileLoginDialog.class)) {
                            LoginUtils.pushPage(MobileLoginDialog.class);
                        }
                        LoginUtils.getInstance().wechatLogin(mContext, MobileLoginDialog.this, true, mLoginCallback);
                        break;
                    case 2:
                        account();
                        break;
                    case 4:
                        register();
                        break;
                    case 5:
                        // Only this WeChat variant is gated by the agreement checkbox; type 6 is
                        // not.
                        if (!mCheckBox.isChecked()) {
                            CommonUtil.showToast(mContext, "请先同意用户协议");
                            return;
                        }
                        LoginUtils.getInstance().wechatLogin(mContext, MobileLoginDialog.this, false, mLoginCallback);
                        break;
                    case 7:
                        douyinLogin();
                        break;

                }
            }
        });
    }

    /**
     * Checks the agreement, reports the click, then needs a host Activity; if none is found it
     * returns without notifying the callback.
     */
    private void douyinLogin() {
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;
        }
        Map<String, Object> ext = new HashMap<>();
        ext.put("nickname", "");
        ext.put("login_type", "抖音登录");
        ext.put("phone", "");
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", "抖音登录", true), ext);
        Activity mAct = ScreenUtils.getInstance().getForActivity(mContext);
        if (mAct == null) {
            return;
        }
        DouyinLoginUtil.getInstance().login(mAct, new DouyinLoginCallback() {
            @Override
            public void onLoginDouyinSuccess(HashMap<String, String> params) {
                // Uses the SDK-wide context rather than mContext, and the dialog is dismissed only
                // on success; cancel and failure leave it open.
                LoginManager loginManagerInstance = new LoginManager(CSGameSDK.mContext);
                loginManagerInstance.thirdPartyLogin(params, "douyin", mLoginCallback);
                dismiss();
            }

            @Override
            public void onLoginDouyinCancel() {
                if (mLoginCallback != null) {
                    // Cancel is reported with code -1, while failures pass the provider's code and
                    // message through.
                    mLoginCallback.onFailure(-1, "抖音登录取消");
                }
            }

            @Override
            public void onLoginDouyinFailed(int code, String msg) {
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(code, msg);
                }
            }
        });
    }


    @Click("tv_mobile_auth_code")
    private void sendCode(View view) {
        goAuthCode();
    }

    /**
     * Dismisses first, then opens the account dialog and records this page so it can return here.
     */
    @Click("tv_have_account")
    private void haveAccount(View view) {
        dismiss();
        LoginDialogTest dialog = new LoginDialogTest(getContext());
        dialog.setLoginCallback(mLoginCallback);
        if (!LoginUtils.containsPage(MobileLoginDialog.class)) {
            LoginUtils.pushPage(MobileLoginDialog.class);
        }
        dialog.show();
    }

    @Click("iv_back")
    private void back(View view) {
        // 让上一个启动的页面重新启动
        Class<?> previousPage = LoginUtils.popPage();
        if (previousPage != null) {
            try {
                if (previousPage.getName().contains("Dialog")) {
                    AbsDialog previousDialogInstance = (AbsDialog) previousPage.getConstructor(Context.class).newInstance(mContext);
                    Log.e("previousPage", "mobile-previousPage: " + previousPage.getName());
                    previousDialogInstance.setLoginCallback(mLoginCallback);
                    previousDialogInstance.show();
                } else if (previousPage.getName().equals("com.alipay.sdk.auth.AuthActivity")){
                    LoginUtils.getInstance().handleMobileLogoutLogin(mContext, mLoginCallback);
                }
            } catch (Exception e) {
                // Reflection failures are only printed, and dismiss still runs, so the user can
                // end up with no login screen.
                e.printStackTrace();
            }
        }
        dismiss();
    }

    /**
     * Same hand-off pattern as account(), opening the registration dialog instead.
     */
    private void register() {
        dismiss();
        if (!LoginUtils.containsPage(MobileLoginDialog.class)) {
            LoginUtils.pushPage(MobileLoginDialog.class);
        }
        RegisterDialog dialog = new RegisterDialog(getContext());
        dialog.setLoginCallback(mLoginCallback);
        dialog.show();
    }

    private void account() {
        dismiss();
        if (!LoginUtils.containsPage(MobileLoginDialog.class)) {
            LoginUtils.pushPage(MobileLoginDialog.class);
        }
        LoginDialogTest dialog = new LoginDialogTest(getContext());
        dialog.setLoginCallback(mLoginCallback);
        dialog.show();
    }

    @Click("tv_mobile_auth_login")
    private void oneKeyLogin(View view) {
        // Dismisses and records this page before opening the one-key flow so back can return here.
        dismiss();
        AppUtil.appBehavior("2", "点一键登录", "");
        if (!LoginUtils.containsPage(MobileLoginDialog.class)) {
            LoginUtils.pushPage(MobileLoginDialog.class);
        }
        Class<?> previousPage = LoginUtils.peekPage();
        Log.e("previousPage", "mobile-previousPage: " + previousPage.getName());
        ShanyanSDKUtil.openLoginActivity(getContext(), mLoginCallback);
    }

    @Click({"tv_register_jq_protocol", "tv_register_ys_protocol"})
    private void protocol(View view) {
        // Defaults to the user agreement and switches to privacy only when the tapped text
        // contains the privacy word.
        String title = "yhxy";
        TextView tv = (TextView) view;
        if (tv.getText().toString().contains("隐私")) {
            title = "ysxy";
        }
        showNoticeDialog(title);
    }

    @Click("iv_login_kefu")
    private void service(View view) {
        // Opens the support screen; this dialog stays showing.
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    @CheckedChange("cbx_register_jq_procotol")
    private void protocolChecked(CompoundButton buttonView, boolean isChecked) {
        SpConfig.storeProtocolState(mContext, isChecked);
    }

    @Click("btn_login")
    private void mobileLogin(View view) {

        // Agreement must be accepted before anything is reported or sent.
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;
        }
        AppUtil.appBehavior("11", "点手机登录", mEtMobile.getText().toString());
        Map<String, Object> ext = new HashMap<>();
        ext.put("nickname", mEtMobile.getText().toString());
        ext.put("login_type", "手机登录");
        ext.put("phone", mEtMobile.getText().toString());
        // The phone is reported before the code is validated, so even rejected attempts are
        // recorded.
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", "手机登录" + mEtMobile.getText().toString(), true), ext);
        String authCode = mEtCode.getText().toString();
        // Login type 1 is used with the entered code; the phone is saved and the dialog dismissed
        // only when the code check passes, otherwise it stays open for another try.
        if (CommonUtil.checkAuthCode(mContext, authCode)) {
            SharedPreferenceUtil.savePreference(mContext, "mobile", mEtMobile.getText().toString());
            LoginManager loginManagerInstance = new LoginManager(mContext);
            loginManagerInstance.login(mContext, mEtMobile.getText().toString(), authCode, 1, mLoginCallback);
            dismiss();
        }
    }

    private void showNoticeDialog(String title) {
        Agreement dialog = new Agreement(getContext(), title);
        dialog.show();
    }

    private void goAuthCode() {

        // Both events are reported before the phone is validated.
        AppUtil.appBehavior("3", "点发送短信", mEtMobile.getText().toString());
        ReportCenterManager.getInstance().reportEvent(new EventItem(192, "mobile_login_code", 0, "", "获取验证码", true), null);
        String phone = mEtMobile.getText().toString();
        if (CommonUtil.checkPhone(mContext, phone)) {
            SmsGCAction.getInstance().getGraphicCapthaAndSmsCode(mContext, phone, "mobile_login_code_result", new SmsGCAction.OnResultsListener() {
                @Override
                public void onResultsClick() {

                    // The countdown starts only once the SMS action reports back, so an invalid
                    // phone or failed request leaves the button untouched.
                    if (mTimer != null) {
                        mTimer.start();
                    }

                }
            });
        }
    }

    /**
     * 重写按键处理方法，添加按键统计
     *
     * @param keyCode 键码
     * @param event   按键事件
     * @return 是否处理事件
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key reports a cancel to the callback but still falls through to the key
        // reporting and the parent handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoginCallback != null) {
                mLoginCallback.onFailure(-1, "用户按返回键取消");
            }
        }
        // Example with key 4: a press at 0 s is reported, another at 30 s is skipped, one at 61 s
        // is reported; a different key at 30 s would have been reported and restarted the window.
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            long currentTime = System.currentTimeMillis();
            // 检查防抖
            if (lastKeyCode != keyCode || currentTime - lastKeyTime >= KEY_DEBOUNCE_INTERVAL) {
                // 只统计非删除键的按键行为
                ReportCenterManager.getInstance().reportEvent(
                        new EventItem(423, "onKeyDown", 0, "",
                                "账号登录页keyCode:" + keyCode, true), null);
                lastKeyCode = keyCode;
                lastKeyTime = currentTime;
            }
        }

        // 调用父类的onKeyDown，确保正常的事件处理
        return super.onKeyDown(keyCode, event);
    }

}
