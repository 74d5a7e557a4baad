/*
 * Shows the account-registration dialog and its alternative sign-in entry points. It prefills a
 * random username and six-digit password, checks network and agreement state, runs a device check
 * and an optional captcha, and then sends the registration request. A successful registration logs
 * in with the new credentials. Every route forwards the inherited mLoginCallback to the next
 * dialog or login manager. Before moving to another login screen, the dialog pushes its own class
 * onto the LoginUtils page stack, and back() pops that stack and rebuilds the previous page by
 * reflection.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.LoginMenuItemAdapter;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.LoginMenuItem;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.login.LoginManager;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.LoginUtils;
import com.cs.csgamesdk.util.RegisterRequest;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.ShanyanSDKUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.wechat.WechatLoginCallback;
import com.cs.csgamesdk.wechat.WechatLoginUtil;
import com.cs.csgamesdk.widget.Agreement;
import com.cs.douyinlogin.DouyinLoginCallback;
import com.cs.douyinlogin.DouyinLoginUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.lang.reflect.Constructor;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Content("cs_dialog_register")
public class RegisterDialog extends AbsDialog {

    @ViewField("et_register_username")
    private EditText mEtUsername;
    @ViewField("et_register_pwd")
    private EditText mEtPassword;
    @ViewField("cbx_pwd_register")
    private CheckBox cbx_register;
    /**
     * Holds the most recently generated username, so register() can tell whether the user kept the
     * generated name (isAutoReg) or typed their own.
     */
    private String mAutoUser = "";
    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCheckBox;
    private WordCaptchaDialog wordCaptchaDialog;
    private MathDialog mathDialog;
    private BlockPuzzleDialog blockPuzzleDialog;
    /**
     * Set by whichever captcha dialog finishes and sent with the next registration request; it
     * stays null until a captcha completes and keeps its last value between attempts.
     */
    private String captcha_data=null;
    @ViewField("iv_back")
    private ImageView iv_back;
    @ViewField("tv_other_login")
    private TextView tv_other_login;
    @ViewField("tv_have")
    private TextView tv_have;
    @ViewField("cdl_gv")
    private GridView cdl_gv;
    /**
     * Kept so the handlers and anonymous callbacks below use the context passed in, rather than
     * calling getContext().
     */
    private final Context mContext;
    public RegisterDialog(Context context) {
        // The second argument is the width from LoginUtils divided by 324; it is passed unchanged
        // to AbsDialog.
        super(context, LoginUtils.getInstance().getWidth(context) / 324f);
        mContext = context;
    }

    @Override
    protected void initViews() {
        ReportCenterManager.getInstance().reportEvent(new EventItem(177,"registration_window",0,"","打开'账号注册'时上报",true),null);
        // Fills both fields before the rest of the setup, so the dialog always opens with
        // generated credentials rather than empty ones.
        generateRandomInfo();
        mCheckBox.setChecked(SpConfig.getProtocolState(mContext));
        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        SpannableString content = new SpannableString("已有账号");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv_have.setText(content);

        // The checkbox shows the password when checked, so it starts as the inverse of the stored
        // password state.
        cbx_register.setChecked(!SpConfig.getPwdState(mContext));
        cbx_register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                // Changing the transformation method moves the cursor, so this puts it back at the
                // end of the text.
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });

        Class<?> previousPage = LoginUtils.peekPage();
        // An empty page stack means there is nothing to go back to, so the back arrow is hidden
        // but still takes up its space.
        if (previousPage == null) {
            iv_back.setVisibility(View.INVISIBLE);
        }

        ReportCenterManager.getInstance().reportEvent(new EventItem(420,"register_popup",0,"","",true),null);


        final List<LoginMenuItem> item = LoginUtils.getInstance().getOtherLoginList(mContext, false);
        if (item.size() > 0) {
            int number;
            // The grid shows at most four columns, each a share of the full screen width. For
            // example, 3 items give 3 columns of width/3, and 6 items give 4 columns of width/4
            // over two rows.
            if (item.size() < 5) {
                number = item.size();
            } else {
                number = 4;
            }
            cdl_gv.setNumColumns(number);
            cdl_gv.setColumnWidth(mContext.getResources().getDisplayMetrics().widthPixels / number);
            cdl_gv.setVisibility(View.VISIBLE);
            tv_other_login.setVisibility(View.VISIBLE);
        } else {
            cdl_gv.setVisibility(View.GONE);
            tv_other_login.setVisibility(View.GONE);
        }
        // The adapter is set even when the list is empty; the grid is then simply GONE.
        cdl_gv.setAdapter(new LoginMenuItemAdapter(mContext, item));
        cdl_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch uses the item's login type, not its grid position. A type not listed
                // here, such as 4, does nothing.
                switch (item.get(position).getLoginType()) {
                    case 1://一键登录
                        oneKeyLogin();
                        break;
                    case 3://手机登录
                        mobileLogin();
                        break;
                    case 2://账号登录
                        account();
                        break;
                    case 5://微信
                        wechatLogin(false);
                        break;
                    case 6://微信二维码
                        wechatLogin(true);
                        break;
                    case 7: //抖音
                        douyinLogin();
                        break;
                }
            }
        });
    }

    @Click("tv_have")
    private void haveAccount(View view) {
        dismiss();
        LoginDialogTest loginDialog = new LoginDialogTest(this.getContext());
        loginDialog.setLoginCallback(mLoginCallback);
        // This pushes MobileLoginDialog rather than this class, so pressing back in the account
        // login dialog leads to the mobile login screen instead of returning here.
        if (!LoginUtils.containsPage(MobileLoginDialog.class)) {
            LoginUtils.pushPage(MobileLoginDialog.class);
        }
        loginDialog.show();
    }

    private void douyinLogin(){
        // The agreement must be accepted and the network reachable before anything is reported or
        // the third-party flow starts.
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");

            return;
        }


        if (!NetWorkUtil.isConnected(mContext)) {
            CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
            return;
        }

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("nickname", "");
        hashMap.put("login_type", "抖音登录");
        hashMap.put("phone", "");
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click",0,"", "抖音登录",true),hashMap);

        Activity mAct = ScreenUtils.getInstance().getForActivity(mContext);
        // The third-party login needs a hosting Activity; if the context cannot be resolved to
        // one, the click is silently ignored.
        if (mAct == null) {
            return;
        }
        DouyinLoginUtil.getInstance().login(mAct, new DouyinLoginCallback() {
            @Override
            public void onLoginDouyinSuccess(HashMap<String, String> params) {
                // The returned params are exchanged through LoginManager under the "douyin" type,
                // and the dialog closes only after success. Cancel and failure leave it open and
                // only notify the callback.
                LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                loginManager.thirdPartyLogin(params, "douyin", RegisterDialog.this.mLoginCallback);
                dismiss();
            }

            @Override
            public void onLoginDouyinCancel() {
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(-1, "抖音登录取消");
                }
            }

            @Override
            public void onLoginDouyinFailed(int error, String msg) {
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(error, msg);
                }
            }
        });
    }

    @CheckedChange("cbx_register_jq_procotol")
    private void protocolChecked(CompoundButton buttonView, boolean isChecked) {
        // The choice is saved so the next dialog to read SpConfig.getProtocolState starts with the
        // same checkbox state.
        SpConfig.storeProtocolState(mContext, isChecked);
    }

    private void oneKeyLogin() {
        dismiss();
        AppUtil.appBehavior("2", "点一键登录", "");
        // containsPage guards against pushing this class twice, so one back press from the next
        // screen returns here once.
        if (!LoginUtils.containsPage(RegisterDialog.class)) {
            LoginUtils.pushPage(RegisterDialog.class);
        }
        ShanyanSDKUtil.openLoginActivity(getContext(), mLoginCallback);
    }

    private void mobileLogin() {
        dismiss();
        AppUtil.appBehavior("2", "点手机登录", "");
        if (!LoginUtils.containsPage(RegisterDialog.class)) {
            LoginUtils.pushPage(RegisterDialog.class);
        }
        MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(this.getContext());
        mobileLoginDialog.setLoginCallback(mLoginCallback);
        mobileLoginDialog.show();
    }

    private void account() {
        dismiss();
        AppUtil.appBehavior("6", "点已有账号", "");
        if (!LoginUtils.containsPage(RegisterDialog.class)) {
            LoginUtils.pushPage(RegisterDialog.class);
        }
        LoginDialogTest loginDialog = new LoginDialogTest(this.getContext());
        loginDialog.setLoginCallback(mLoginCallback);
        loginDialog.show();
    }

    @Click("iv_back")
    private void back(View m) {

        // popPage removes the entry, so each back press unwinds the stack by exactly one page.
        Class<?> previousPage = LoginUtils.popPage();
        if (previousPage != null) {
            try {
                String fullName = previousPage.getName();
                // One stored page is an Activity class rather than a dialog; it is handled by a
                // LoginUtils call instead of being constructed.
                if ("com.alipay.sdk.auth.AuthActivity".equals(fullName)) {
                    LoginUtils.getInstance().handleMobileLogoutLogin(mContext, mLoginCallback);
                } else {
                    // 获取构造函数并创建实例
                    Constructor<?> constructor = previousPage.getConstructor(Context.class);
                    // The reflective path needs every stacked dialog class to extend AbsDialog and
                    // to have a public constructor that takes only a Context; otherwise the
                    // exception is printed and nothing is shown.
                    AbsDialog absDialog = (AbsDialog) constructor.newInstance(mContext);
                    Log.e("previousPage","login-previousPage: "+previousPage.getName());
                    absDialog.setLoginCallback(mLoginCallback);
                    absDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The dialog is dismissed whether or not a previous page could be rebuilt.
        dismiss();
    }

    @Click("iv_login_kefu")
    private void service(View m) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    @Click("img_register_refresh_account")
    private void refreshUsername(View m) {
        // Math.random() is in [0,1), so the result ranges from 0 to 999,999,999 and may have fewer
        // than nine digits. For example, 0.0123456789 gives 12345678.
        mAutoUser = String.valueOf((int) (Math.random() * 1E09));
        mEtUsername.setText(mAutoUser);
    }

    @Click("img_register_refresh_pwd")
    private void refreshPwd(View m) {
        // nextDouble()*9+1 lies in [1,10), so multiplying by 100000 always gives a six-digit
        // number. For example, 0.5 gives 5.5 × 100000 = 550000.
        mEtPassword.setText((int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000) + "");
    }

    @Click({"tv_register_jq_protocol", "tv_register_ys_protocol"})
    private void protocol(View m) {
        String content = "yhxy";
        // The agreement type is chosen from the label text: a label containing "隐私" opens "ysxy",
        // and any other label opens "yhxy".
        if (((TextView) m).getText().toString().contains("隐私")) {
            content = "ysxy";
        }
        showNoticeDialog("yhxy".equals(content) ? "yhxy" : "ysxy");

    }

    /**
     * 微信登录
     *
     * @param isQrCode 是否二维码登录
     */
    private void wechatLogin(boolean isQrCode) {
        // The QR-code variant skips the agreement check; only the in-app flow requires the
        // checkbox.
        if (!isQrCode && !mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");

            return;
        }

        if (!NetWorkUtil.isConnected(mContext)) {
            CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
            return;
        }

        // For QR login this dialog closes before the flow starts, and it is first pushed onto the
        // stack so back can return to it.
        if (isQrCode) {
            if (!LoginUtils.containsPage(RegisterDialog.class)) {
                LoginUtils.pushPage(RegisterDialog.class);
            }
            dismiss();
        }

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("nickname", "");
        hashMap.put("login_type", isQrCode ? "微信二维码登录" : "微信登录");
        hashMap.put("phone", "");
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click",0,"", isQrCode ? "微信二维码登录" : "微信登录",true),hashMap);
        WechatLoginUtil.doWechatLogin(mContext, isQrCode, mLoginCallback, new WechatLoginCallback() {
            @Override
            public void onLoginWechatSuccess(HashMap<String, String> map) {
                LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                // A successful authorization is exchanged through LoginManager under the "wx"
                // type, using the same callback as the other routes.
                loginManager.thirdPartyLogin(map, "wx", RegisterDialog.this.mLoginCallback);
                dismiss();
            }

            @Override
            public void onLoginWechatCancel() {
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(-1, "微信登录取消");
                }
            }

            @Override
            public void onLoginWechatFailed(int error, String msg) {
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(error, msg);
                }
            }
        });
        // When the app the flow relies on is not installed, the dialog is closed right after the
        // flow is started.
        if (!WechatLoginUtil.isWXInstalled()) {
            dismiss();
        }
    }


    @Click("btn_register")
    private void register(View m) {
        // The network is checked before the agreement, so with no connection the agreement state
        // is never looked at or reported.
        if (!NetWorkUtil.isConnected(mContext)) {
            CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
            return;
        }

        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            ReportCenterManager.getInstance().reportEvent(new EventItem(178, "registration_register",1,"","账号注册，未勾选同意用户协议",true),null);
            return;
        }


        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("nickname", mEtUsername.getText().toString().trim());
        hashMap.put("register_type", "账号密码");
        hashMap.put("phone", "");
        hashMap.put("account", mEtUsername.getText().toString().trim());
        ReportCenterManager.getInstance().reportEvent(new EventItem(421, "register_click",0,"", mEtUsername.getText().toString().trim(),true),hashMap);


        // The device check reports back asynchronously, and registration continues only inside
        // hasLimited. A true result stops it with a toast and a failure event.
        EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean b) {
                if (b) {
                    Toast.makeText(getContext(), "暂不支持模拟器", Toast.LENGTH_SHORT).show();
                    ReportCenterManager.getInstance().reportEvent(new EventItem(178, "registration_register",1,"","账号注册，暂不支持模拟器",true),null);

                } else {
                    // Captcha type 0 registers directly, 2 uses the word captcha, and 3 uses the
                    // math captcha. Any other value, including 1, falls through to the block
                    // puzzle.
                    int captchaType = EmulatorDetector.getCaptcha_type();
                    Log.e("TAG","captcha_type:"+captchaType);
                    if (captchaType == 0) {
                        register();
                    } else if (captchaType == 2) {
                        wordCaptchaDialog = new WordCaptchaDialog(mContext);
                        wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String data) {
                                // The captcha result is stored in the field rather than passed
                                // along, because register() reads captcha_data when it builds the
                                // request.
                                captcha_data = data;
                                register();
                            }
                        });
                        wordCaptchaDialog.show();
                    } else if (captchaType == 3) {
                        mathDialog = new MathDialog(mContext);
                        mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String data) {
                                captcha_data = data;
                                register();
                            }
                        });
                        mathDialog.show();
                    } else {
                        blockPuzzleDialog = new BlockPuzzleDialog(mContext);
                        blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                            @Override
                            public void onResultsClick(String data) {
                                captcha_data = data;
                                register();
                            }
                        });
                        blockPuzzleDialog.show();
                    }
                }

            }
        });


    }

    private void register() {
        final String userName = mEtUsername.getText().toString().trim();
        // checkUserName returns the name with blocked content removed, so any difference from the
        // input means the name is rejected before a request is made.
        if (!userName.equals(RegisterRequest.checkUserName(userName))) {
            CommonUtil.showMessage(mContext, "用户名包含屏蔽字符，请重新输入");
            return;
        }
        AppUtil.appBehavior("5", "点确认注册", "");
        final String password = mEtPassword.getText().toString().trim();
        // Sent with the request to show whether the name is the generated one; it is true only
        // when the field still equals mAutoUser after trimming.
        final boolean isAutoReg = userName.equals(mAutoUser);

        ReportCenterManager.getInstance().reportEvent(new EventItem(178, "registration_register",0,"","打开‘账号注册’界面后，点击‘注册’时上报,验证方式："+EmulatorDetector.getCaptcha_type(),true),null);

        RegisterRequest.register(mContext, userName, password, isAutoReg, EmulatorDetector.getCaptcha_type(), captcha_data, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response res = JSON.parseObject(response, Response.class);
                int action_value = 0; // 默认为成功
                // Only a response code of "1" counts as success. That path records the
                // registration, saves the account locally, captures the dialog via screenShot,
                // closes the dialog and logs in with the same credentials.
                if (res.getCode().equals("1")) {
                    CSMediaUtil.getInstance().regist(mContext, userName, "username", null);
                    CommonUtil.saveAccount(new Account(userName, password), "csregister");
                    ScreenUtils.getInstance().screenShot(mContext, RegisterDialog.this);
                    dismiss();
                    toLogin(userName, password);
                } else {
                    action_value = 1; // 失败
                    if (!TextUtils.isEmpty(res.getMsg())) {
                        CommonUtil.showMessage(mContext, res.getMsg());
                    }
                    // On failure both fields are regenerated, so a username the user typed is
                    // replaced by a new random one.
                    generateRandomInfo();
                }
                // Failure reports carry the user name plus the server message, for example
                // "userName=123&msg=…"; success reports carry just the user name.
                String action_name = action_value == 1 ? "userName=" + userName + "&msg=" + res.getMsg() : userName;
                ReportCenterManager.getInstance().reportEvent(new EventItem(179, "registration_register_result", action_value,
                        CSGameSDK.defaultSDK().getChannel(mContext),
                        action_name,
                        true), null);
            }
            @Override
            public void onCancel() {
                // A cancelled request is reported as a failed registration with a fixed message,
                // and the dialog stays open.
                ReportCenterManager.getInstance().reportEvent(new EventItem(179, "registration_register_result",1,
                        CSGameSDK.defaultSDK().getChannel(mContext),"userName=" + userName+"&msg=注册失败",true), null);
            }
        });
    }

    private void generateRandomInfo() {
        // This uses the same generation rules as the two refresh buttons: a username from 0 to
        // 999,999,999 and a six-digit password. Updating mAutoUser here keeps the
        // auto-registration check in step with the field.
        mAutoUser = String.valueOf((int) (Math.random() * 1E09));
        mEtUsername.setText(mAutoUser);

        mEtPassword.setText((int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000) + "");
    }

    private void showNoticeDialog(String type) {
        // The type is one of the two codes chosen in protocol(), and Agreement shows the matching
        // text.
        Agreement agreement = new Agreement(getContext(), type);
        agreement.show();
    }
    private void toLogin(final String username, final String password) {
        LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
        // Login uses the SDK-wide context rather than this dialog's, since the dialog has already
        // been dismissed by the time this runs.
        loginManager.login(CSGameSDK.mContext, username, password,0, mLoginCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is treated as a cancel: the callback receives -1 before the superclass handles the
        // key, so the dialog still closes normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoginCallback != null) {
                mLoginCallback.onFailure(-1, "用户按返回键取消");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
