/*
 * Account-and-password login dialog. It fills its fields from the last saved account, checks the
 * agreement box, the network and emulator limits, then hands the credentials to LoginManager. It
 * also routes to one-key, mobile, register, WeChat and Douyin login, and passes the inherited
 * mLoginCallback to each of those paths. Before it opens another page it pushes its own class onto
 * the LoginUtils page stack, and back() pops that stack to rebuild the previous page by
 * reflection. A receiver registered in onStart and removed in onStop refreshes the password when
 * the shown account's password is changed elsewhere.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.adapter.LoginMenuItemAdapter;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.LoginMenuItem;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.login.LoginManager;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.LoginUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.ShanyanSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.wechat.WechatLoginCallback;
import com.cs.csgamesdk.wechat.WechatLoginUtil;
import com.cs.csgamesdk.widget.Agreement;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.popupwindow.MultiAccountPopupWindow;
import com.cs.douyinlogin.DouyinLoginCallback;
import com.cs.douyinlogin.DouyinLoginUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  账号登录对话框
 */

@Content("cs_dialog_login")
public class LoginDialogTest extends AbsDialog implements CSCallback<LoginResponse> {

    @ViewField("et_login_username")
    private EditText mEtUsername;
    @ViewField("et_login_password")
    private EditText mEtPassword;
    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCheckBox;

    @ViewField("iv_back")
    private ImageView iv_back;

    @ViewField("cdl_gv")
    private GridView cdl_gv;
    @ViewField("tv_forget_pass")
    private TextView tv_forget_pass;

    @ViewField("tv_phone_login")
    private TextView tv_phone_login;

    @ViewField("cbx_pwd")
    private CheckBox cbx_pwd;

    @ViewField("tv_other_login")
    private TextView tv_other_login;
    @ViewField("ll_account_login")
    private LinearLayout ll_account_login;

    @ViewField("tv_register")
    private TextView tv_register;

    private GameParams mGameParams;
    /**
     * Grid entries in display order; the grid's click position indexes straight into this list, so
     * entries must not be reordered after the adapter is set.
     */
    private List<LoginMenuItem> item = new ArrayList<>();
    /**
     * When true, the on-show listener starts an account login at once, with no button press.
     */
    private boolean mIsAutoLogin;
    private boolean isRegister = false;
    private Account mLastLoginAccount;
    /**
     * Latest password value. The text watcher, initAccount, a multi-account pick and
     * performAccountLogin's trimmed read all write it.
     */
    private String password;

    private Context mContext;
    /**
     * Read once in the constructor; values 4 and 5 move mobile login from the text link into the
     * grid.
     */
    private int singleType;
    private LoginManager loginManager;
    /**
     * Stays null while no receiver is registered, which is how registerBindPhoneReceiver avoids
     * registering twice.
     */
    private ModifyPasswordReceiver modifyPasswordReceiver;
    /**
     * Last reported key code and report time, used by onKeyDown to limit how often the same key is
     * reported.
     */
    private int lastKeyCode = -1;
    private long lastKeyTime = 0L;
    private static final long KEY_DEBOUNCE_INTERVAL = 60000L; // 防抖间隔60秒

    public LoginDialogTest(Context context) {
        // Passes the LoginUtils width divided by 324 to AbsDialog as a float ratio; for example, a
        // width of 648 gives 2.0.
        super(context, LoginUtils.getInstance().getWidth(context) / 324f);
        this.mContext = context;
        singleType = CommonUtil.getSingleLoginType(context);
        loginManager = new LoginManager(context);
    }

    @Override
    public void show() {
        // Registers this instance with LoginUtils before the dialog becomes visible.
        LoginUtils.getInstance().setLoginDialogTest(this);
        super.show();
    }

    @Override
    protected void initViews() {
        // Restores the persisted agreement and show-password choices so they carry over between
        // openings.
        mCheckBox.setChecked(SpConfig.getProtocolState(mContext));
        cbx_pwd.setChecked(SpConfig.getPwdState(mContext));
        initTextViews();
        // Taken from the SDK's static params here; setmGameParams can replace it later.
        mGameParams = CSGameSDK.mGameParams;
        initAccount();
        initLoginMenuItems();
        // Keeps the password field in step with every edit, including setText calls made by
        // initAccount and the account popup.
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
            }
        });
        // Auto login waits for the show event, so the emulator check and any toast run against a
        // visible dialog.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mIsAutoLogin) {
                    performAccountLogin();
                }
            }
        });
        // 弹出账号登录页
        ReportCenterManager.getInstance().reportEvent(new EventItem(422, "login_popup", 0, "","", true),null);

    }

    /**
     * 修改文本框中的文本样式
     */
    private void initTextViews() {
        // Peeking leaves the stack unchanged; with no previous page there is nowhere to go back
        // to, so the back icon is hidden but still takes up its space.
        Class<?> previousPage = LoginUtils.peekPage();
        if (previousPage == null) {
            iv_back.setVisibility(View.INVISIBLE);
        }
        tv_forget_pass.setVisibility(View.VISIBLE);
        SpannableString str = new SpannableString("忘记密码");
        str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
        tv_forget_pass.setText(str);
        // 根据开关决定是否展示手机登录的按钮
        if (PrivacyBean.getInstance().getData()!=null
                && "1".equals(PrivacyBean.getInstance().getData().getLogin_mobile_close())){
            // A login_mobile_close value of "1" hides the phone-login link; a missing privacy
            // payload leaves it shown.
            tv_phone_login.setVisibility(View.GONE);
        }else {
            SpannableString str1 = new SpannableString("手机登录");
            str1.setSpan(new UnderlineSpan(), 0, str1.length(), 0);
            tv_phone_login.setText(str1);
            tv_phone_login.setVisibility(View.VISIBLE);
        }
        // APK配置项打开，账号注册入口隐藏
        boolean lrs = "1".equals(DevicesUtil.loadGradleConfig(mContext, "capr"));
        // 注册账号
        if (!lrs) {
            // The register link is only ever made visible here; when the "capr" config is "1" it
            // keeps its layout default.
            SpannableString str2 = new SpannableString("注册账号");
            str2.setSpan(new UnderlineSpan(), 0, str2.length(), 0);
            tv_register.setText(str2);
            tv_register.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 登录菜单的显示
     */
    private void initLoginMenuItems() {
        // Copies the shared list entry by entry, so adding the mobile entry below does not alter
        // the list LoginUtils returned.
        List<LoginMenuItem> items = LoginUtils.getInstance().getOtherLoginList(mContext, false);
        for (LoginMenuItem item1 : items) {
            item.add(item1);
        }
        // For single-login types 4 and 5, the phone link becomes INVISIBLE (it keeps its space)
        // and a type-3 mobile entry is added to the grid.
        if (singleType == 4 || singleType == 5) {
            tv_phone_login.setVisibility(View.INVISIBLE);
            item.add(new LoginMenuItem(3, ResourceUtil.getDrawableId(mContext, "cs_ic_login_mobile"), "手机登录"));
        }
        if (item.size() > 0) {
            // Uses one column per entry, capped at 4. For example, 3 entries give 3 columns, and 6
            // entries give 4 columns of 1080/4 = 270 px each on a 1080 px wide screen.
            int columnCountResult = item.size() < 5 ? item.size() : 4;
            cdl_gv.setNumColumns(columnCountResult); // 列数为登录方式的数量，最多4列
            cdl_gv.setColumnWidth(mContext.getResources().getDisplayMetrics().widthPixels / columnCountResult);
            cdl_gv.setVisibility(View.VISIBLE);
            tv_other_login.setVisibility(View.VISIBLE);
        } else {
            cdl_gv.setVisibility(View.GONE);
            tv_other_login.setVisibility(View.GONE);
        }
        // The adapter is set even when the list is empty; the grid is simply GONE in that case.
        cdl_gv.setAdapter(new LoginMenuItemAdapter(mContext, item));
        cdl_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the entry's login type to its route; types outside 1, 3, 4, 5, 6 and 7 do
                // nothing.
                int loginType = item.get(position).getLoginType();
                switch (loginType) {
                    case 1: // 一键登录
                        oneKeyLogin();
                        break;
                    case 3: // 其他手机号登录
                        mobileLogin();
                        break;
                    case 4: // 注册
                        register();
                        break;
                    case 5: // 微信登录
                        wechatLogin(false);
                        break;
                    case 6: // 微信二维码登录
                        wechatLogin(true);
                        break;
                    case 7: // 抖音登录
                        douyinLogin();
                        break;
                }
            }
        });
    }

    private void initAccount() {
        // Loads the last account stored under the "cslogin" key; if there is none, both fields
        // stay as laid out.
        Account account = CommonUtil.getLastAccountFormGameid("cslogin"); // 获取本地账号逻辑
        if (account != null) {
            String userName = account.getUserName();
            String psw = account.getPassword();
            LogUtil.e("LoginTest", "userName:" + account.getUserName());
            // Set directly as well, although the watcher would also catch the setText below.
            password = psw;
            mEtUsername.setText(userName);
            mEtPassword.setText(psw);
        }
    }

    @CheckedChange("cbx_register_jq_procotol")
    private void protocolChecked(CompoundButton buttonView, boolean isChecked) {
        // Persists the choice at once, so initViews restores it on the next opening.
        SpConfig.storeProtocolState(mContext, isChecked);
    }

    @CheckedChange("cbx_pwd")
    private void pwdChecked(CompoundButton buttonView, boolean isChecked) {
        // A checked box shows the password as plain text; an unchecked box masks it.
        if (isChecked) {
            // 设置为可见密码
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 设置为隐藏密码
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Click({"tv_register_jq_protocol", "tv_register_ys_protocol"})
    private void protocol(View view) {
        TextView textView = (TextView) view;
        // Uses the tapped label's text to choose the agreement: any label containing "隐私" opens
        // "ysxy", and every other label opens "yhxy".
        String type = "yhxy";
        if (textView.getText().toString().contains("隐私")) {
            type = "ysxy";
        }
        Agreement agreement = new Agreement(getContext(), type);
        agreement.show();
    }


    @Click("iv_back")
    private void back(View view) {
        // 获取栈中下一个元素的引用
        Class<?> previousPage = LoginUtils.popPage();
        // An empty stack skips straight to dismiss, so back then only closes this dialog.
        if (previousPage != null) {
            try {
                // This class name is handled by name and goes to LoginUtils' mobile logout-login
                // flow instead of a dialog.
                if ("com.alipay.sdk.auth.AuthActivity".equals(previousPage.getName())) {
                    LoginUtils.getInstance().handleMobileLogoutLogin(mContext, mLoginCallback);
                } else {
                    // Every other page must be an AbsDialog subclass with a public (Context)
                    // constructor. The rebuilt dialog gets the same login callback, so the chain
                    // keeps reporting to one receiver.
                    AbsDialog dialog = (AbsDialog) previousPage.getConstructor(Context.class).newInstance(mContext);
                    Log.e("previousPage", "login-previousPage: " + previousPage.getName());
                    dialog.setLoginCallback(mLoginCallback);
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether the rebuild succeeded, failed or was skipped; a failed rebuild only prints
        // its stack trace.
        dismiss();
    }

    @Click("btn_login")
    private void accountLogin(View view) {
        String pwd = mEtPassword.getText().toString();
        // Rejects a leading or trailing space before login. performAccountLogin trims the field
        // anyway, so only auto login sends a trimmed value such as " abc" as "abc".
        if (pwd.startsWith(" ")||pwd.endsWith(" ")){
            mEtPassword.setError("密码不能以空格开头或结尾");
            return;
        }
        performAccountLogin();
    }

    @Click("tv_register")
    private void register(View view) {
        register();
    }

    @Click("tv_phone_login")
    private void phoneLogin(View view) {
        // Uses one-key login only when ShanyanSDKUtil.OPEN is set and the stored cs_has_sim flag
        // is true; a missing flag counts as false.
        if (ShanyanSDKUtil.OPEN && (Boolean) SharedPreferenceUtil.getPreference(mContext, "cs_has_sim", false)) {
            oneKeyLogin();
        } else {
            mobileLogin();
        }
    }

    @Click("iv_clean")
    private void clean(View view) {
        // Clears only the username; the password field keeps its text.
        mEtUsername.setText("");
    }

    @Click("img_login_more")
    private void more(View view) {
        multiAccountShow();
    }

    @Click("tv_forget_pass")
    private void forgetPwd(View view) {
        AppUtil.appBehavior("8", "点忘记密码", "");
        // Prefills the recovery dialog with the trimmed username; this dialog stays open
        // underneath.
        FindPasswordDialog findPasswordDialog = new FindPasswordDialog(mContext, mEtUsername.getText().toString().trim());
        findPasswordDialog.show();
    }

    @Click("iv_login_kefu")
    private void service(View view) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 弹出多账号
     */
    private void multiAccountShow() {
        // Greys the input row while the popup is open; the dismiss listener below restores it.
        ll_account_login.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_gray_bg1")));
        // Sizes the popup to the row's current measured width, so this must run after layout.
        MultiAccountPopupWindow pop = new MultiAccountPopupWindow(getContext(), ll_account_login.getWidth());
        pop.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                // A null pick leaves both fields as they were.
                if (account != null) {
                    mEtUsername.setText(account.getUserName());
                    mEtPassword.setText(account.getPassword());
                    password = account.getPassword();
                }
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_account_login.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_et_input")));
            }
        });
        pop.showAsDropDown(ll_account_login);

    }

    /**
     * 执行账号登录
     */
    public void performAccountLogin() {
        // The checks run in a fixed order: agreement, then connectivity, then the asynchronous
        // emulator check. Each failure shows a message and stops.
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;
        }
        if (!NetWorkUtil.isConnected(mContext)) {
            CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
            return;
        }
        // Credentials are read inside the callback, so they reflect the fields when detection
        // finishes, not when the button was pressed.
        EmulatorDetector.isLoginLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean ret) {
                if (ret) {
                    Toast.makeText(getContext(), "暂不支持模拟器", Toast.LENGTH_SHORT).show();
                } else {
                    String username = mEtUsername.getText().toString().trim();
                    // Overwrites the password field with the trimmed text, whatever the watcher
                    // last stored.
                    password = mEtPassword.getText().toString().trim();
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                        Map<String, Object> ext = new HashMap<>();
                        ext.put("nickname", username);
                        ext.put("login_type", "账号密码");
                        ext.put("phone", "");
                        ext.put("account", username);
                        // 点击账号登录
                        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "","账号登录"+username, true),ext);

                        // Sends the login with the inherited mLoginCallback; this dialog stays
                        // open and is closed only by onSuccess or by the code behind that
                        // callback.
                        loginManager.login(mContext, username, password, 0, mLoginCallback);
                        AppUtil.appBehavior("7", "点登录", username);
                    } else {
                        CommonUtil.showToast(mContext, "账号密码不能为空");
                    }
                }
            }
        });

    }

    /**
     * 一键登录
     */
    public void oneKeyLogin() {
        // Closes first, then records this page once; containsPage keeps repeated trips from
        // stacking duplicates, so a later pop can recreate this dialog through its Context
        // constructor, as back() does.
        dismiss();
        if (!LoginUtils.containsPage(LoginDialogTest.class)) {
            LoginUtils.pushPage(LoginDialogTest.class);
        }
        AppUtil.appBehavior("2", "点一键登录", "");
        ShanyanSDKUtil.openLoginActivity(getContext(), mLoginCallback);
    }

    /**
     * 其他方式手机号登录
     */
    public void mobileLogin() {
        dismiss();
        AppUtil.appBehavior("2", "点手机登录", "");

        // 把当前页面存入栈中，用于返回上一个页面使用
        if (!LoginUtils.containsPage(LoginDialogTest.class)) {
            LoginUtils.pushPage(LoginDialogTest.class);
        }
        // The mobile dialog reports through this dialog's login callback.
        MobileLoginDialog mobileLogin = new MobileLoginDialog(getContext());
        mobileLogin.setLoginCallback(mLoginCallback);
        mobileLogin.show();

    }


    /**
     * 注册
     */
    public void register() {
        dismiss();
        AppUtil.appBehavior("6", "点账号注册", "");
        RegisterDialog registerDialog = new RegisterDialog(mContext);
        registerDialog.setLoginCallback(mLoginCallback);
        // The page is pushed before the register dialog is shown, so back from registration can
        // rebuild this dialog.
        if (!LoginUtils.containsPage(LoginDialogTest.class)) {
            LoginUtils.pushPage(LoginDialogTest.class);
        }
        registerDialog.show();
    }

    public void wechatLogin(final boolean isQrCode) {
        // Only the app-based WeChat login requires the agreement box; QR-code login skips the
        // check.
        if (!isQrCode) {
            if (!mCheckBox.isChecked()) {
                CommonUtil.showToast(mContext, "请先同意用户协议");
                return;
            }
        }
        // QR-code login leaves this dialog for its own page and records it for back. App login
        // keeps the dialog open until success, or until WeChat turns out not to be installed.
        if (isQrCode) {
            // 把当前页面存入栈中，用于返回上一个页面使用
            if (!LoginUtils.containsPage(LoginDialogTest.class)) {
                LoginUtils.pushPage(LoginDialogTest.class);
            }
            dismiss();
        }
        // 微信登录
        Map<String, Object> ext = new HashMap<>();
        ext.put("nickname", "");
        ext.put("login_type", isQrCode?"微信二维码登录":"微信登录");
        ext.put("phone", "");
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "",isQrCode?"微信二维码登录":"微信登录", true),ext);
        WechatLoginUtil.doWechatLogin(mContext, isQrCode, mLoginCallback, new WechatLoginCallback() {
            @Override
            public void onLoginWechatSuccess(HashMap<String, String> paramsMap) {
                // Exchanges the WeChat result with the "wx" tag for an SDK login, then closes the
                // dialog.
                loginManager.thirdPartyLogin(paramsMap, "wx", mLoginCallback);
                dismiss();
            }

            @Override
            public void onLoginWechatCancel() {
                // Cancel reports code -1 and failure passes the SDK's code on; both leave this
                // dialog as it is.
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(-1, "微信登录取消");
                }
            }

            @Override
            public void onLoginWechatFailed(int code, String message) {
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(code, message);
                }
            }
        });
        // Checked after the login request, so a device without WeChat still reaches doWechatLogin
        // before the dialog closes.
        if (!WechatLoginUtil.isWXInstalled()) {
            dismiss();
        }
    }

    public void douyinLogin() {
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;
        }
        Map<String, Object> ext = new HashMap<>();
        ext.put("nickname",  "");
        ext.put("login_type", "抖音登录");
        ext.put("phone", "");
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "","抖音登录", true),ext);
        // Douyin needs a host Activity; when none is found the method returns silently, after the
        // click event has already been reported.
        Activity mAct = ScreenUtils.getInstance().getForActivity(mContext);
        if (mAct == null) {
            return;
        }
        DouyinLoginUtil.getInstance().login(mAct, new DouyinLoginCallback() {
            @Override
            public void onLoginDouyinSuccess(HashMap<String, String> paramsMap) {
                // Same flow as WeChat success, but tagged "douyin".
                loginManager.thirdPartyLogin(paramsMap, "douyin", mLoginCallback);
                dismiss();
            }

            @Override
            public void onLoginDouyinCancel() {
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(-1, "抖音登录取消");
                }
            }

            @Override
            public void onLoginDouyinFailed(int code, String message) {
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(code, message);
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver listens only while the dialog is started, and onStop removes it, so the two
        // calls stay paired.
        registerBindPhoneReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterBindPhoneReceiver();
    }

    /**
     * 注册广播监听修改密码结果
     */
    private void registerBindPhoneReceiver() {
        if (modifyPasswordReceiver == null) {
            modifyPasswordReceiver = new ModifyPasswordReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cs.csgamesdk.modifypasswordreceiver");
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                getContext().registerReceiver(modifyPasswordReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(modifyPasswordReceiver, filter);
            }
        }
    }

    class ModifyPasswordReceiver extends BroadcastReceiver {
        public static final String TAG = "BindPhoneReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras are applied only when the username in the broadcast equals the trimmed
            // username shown; for any other account the password field is left alone.
            if (intent != null && intent.getAction().equals("com.cs.csgamesdk.modifypasswordreceiver")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String modifyUserName = extras.getString("userName");
                    String modifyPassword = extras.getString("password");
                    String curUserName = mEtUsername.getText().toString().trim();
                    if (curUserName.equals(modifyUserName)) {
                        mEtPassword.setText(modifyPassword);
                    }
                }
            }
        }
    }

    /**
     * 解注册，取消广播监听
     */
    private void unRegisterBindPhoneReceiver() {
        if (modifyPasswordReceiver != null) {
            getContext().unregisterReceiver(modifyPasswordReceiver);
            // Reset to null so the next onStart registers a fresh receiver.
            modifyPasswordReceiver = null;
        }
    }

    public void setmGameParams(GameParams mGameParams) {
        this.mGameParams = mGameParams;
    }

    @Override
    public void onSuccess(int status, LoginResponse data) {
        LogUtil.d("登录成功 显示浮标："+data);
        // Dismisses only when the dialog is still showing, because a login path may already have
        // closed it.
        if (isShowing()) {
            dismiss();
        }
        // The float menu appears only when a response body is present.
        if (data != null) {
            LogUtil.d("登录成功 显示浮标");
            FloatMenuManager.getInstance().showFloatMenu(mContext);
        }
    }

    @Override
    public void onFailure(int status, String message) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key counts as a cancel and reports code -1 before the dialog handles the key
        // itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoginCallback != null) {
                mLoginCallback.onFailure(-1, "用户点击返回键取消");
            }
        }
        // 忽略退格键
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            // Each key except delete is reported at most once a minute while the same key repeats.
            // For example, key 4 at 0 s is reported, key 4 at 30 s is not, key 24 at 31 s is, and
            // key 4 at 32 s is again, because the last key changed.
            long currentTime = System.currentTimeMillis();
            // 如果是第一次点击按键或者距离上次记录时间超过1分钟
            if (lastKeyCode != keyCode || (currentTime - lastKeyTime) >= KEY_DEBOUNCE_INTERVAL) {
                // Reported only when the key differs from the last one or 60 000 ms have passed.
                ReportCenterManager.getInstance().reportEvent(new EventItem(423,
                        "onKeyDown", 0, "", "账号登录页keyCode:" + keyCode, true), null);
                // 更新最后记录的按键及时间
                lastKeyCode = keyCode;
                lastKeyTime = currentTime;
            }
        }
        // Always defers to the default handling, so back still closes the dialog after reporting.
        return super.onKeyDown(keyCode, event);
    }
}
