/*
 * Picks and shows the SDK's login screen when a login is requested, and holds the dialog
 * references, the entry page type and a page stack that other code can use. handleAutoLogin reads
 * saved preferences (last login type, stored credentials, the fromLogout flag, auto_user,
 * mobile_user, accessToken) and SDK flags, then routes to one handle method. That method either
 * opens a login dialog or shows a non-cancelable loading dialog and calls LoginManager.login after
 * 1.5 seconds. The singleton keeps dialog references so repeated calls can be rejected and release
 * can close them, while the page-type fields and the page stack are static and shared by every
 * caller.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.cs.csgamesdk.dialog.AbsDialog;
import com.cs.csgamesdk.dialog.LoginDialogTest;
import com.cs.csgamesdk.dialog.MobileLoginDialog;
import com.cs.csgamesdk.dialog.RegisterDialog;
import com.cs.csgamesdk.dialog.SingleLoginDialog;
import com.cs.csgamesdk.dialog.WechatLoginDialog;
import com.cs.csgamesdk.entity.LoginMenuItem;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.login.LoginManager;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.wechat.WechatLoginCallback;
import com.cs.csgamesdk.wechat.WechatLoginUtil;
import com.cs.csgamesdk.widget.CSLoginLoadDialog;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 登录相关工具类
 */
public class LoginUtils {

    /**
     * Page the current login flow started on; set only by some branches of handleAutoLogin and by
     * handleMobileLogoutLogin, so after other branches it keeps whatever an earlier call left.
     */
    public static PageType firstPageType;
    /**
     * Updated by each show and handle method just before it opens its dialog, so it names the page
     * most recently chosen rather than the first one.
     */
    public static PageType fromPageType;     //记录从什么场景进入的
    //邮箱注册登录窗口
    private RegisterDialog login;
    //输入框方式窗口
    private LoginDialogTest loginDialogTest;
    //手机登录/注册
    private MobileLoginDialog mobileLoginDialog;
    /**
     * Replaced with a fresh instance each time handleLogin shows it; unlike the three dialogs
     * above, isLoginDialogShowing and release do not consult it.
     */
    private SingleLoginDialog singleLoginDialog;
    private WechatLoginDialog wechatLoginDialog;
    //其它登录方式集合
    List<LoginMenuItem> item = new ArrayList<>();
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly built object.
     */
    private volatile static LoginUtils instance = null;
    // 页面栈管理
    private static Stack<Class<?>> pageStack = new Stack<>();

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from building two instances.
     */
    public static LoginUtils getInstance() {
        if (instance == null) {
            synchronized (LoginUtils.class) {
                if (instance == null) {
                    instance = new LoginUtils();
                }
            }
        }
        return instance;
    }

    private LoginUtils() {

    }

    /**
     * 获取其它登录方式
     */
    public List<LoginMenuItem> getOtherLoginList(Context mContext, boolean fromQRLogin) {
        //有微信登录就添加扫码
        if (item.size() > 0) return item;
        // The list is built once and then cached in item, so later calls return the same list even
        // if the SDK flags change. If neither flag is set it stays empty and is rebuilt on every
        // call. The first constructor argument (5, 6, 7) is the entry's number as given to
        // LoginMenuItem.
        if (CSGameSDK.hasWechatLogin) {
            // With WeChat enabled, two entries are added: direct WeChat login and QR-code scan
            // login.
            item.add(new LoginMenuItem(5,
                    ResourceUtil.getDrawableId(mContext, "cs_bind_wechat"),
                    "微信登录"));
            item.add(new LoginMenuItem(
                    6,
                    ResourceUtil.getDrawableId(mContext, "cs_wechat_qrcode"),
                    "扫码登录"));
        }
        if (CSGameSDK.hasDouyinLogin) {
            item.add(new LoginMenuItem(7,
                    ResourceUtil.getDrawableId(mContext, "cs_bind_douyin"),
                    "抖音登录"));
        }
        return item;
    }



    /**
     * 页面压栈
     *
     * @param pageClass 页面类
     */
    public static void pushPage(Class<?> pageClass) {
        // The stack is static and shared by all callers, and duplicates are allowed, so the same
        // page class can be pushed more than once.
        pageStack.push(pageClass);
    }

    /**
     * 页面出栈
     *
     * @return 页面类，栈空时返回null
     */
    public static Class<?> popPage() {
        // The isEmpty check makes an empty stack return null instead of throwing
        // EmptyStackException.
        if (!pageStack.isEmpty()) {
            return pageStack.pop();
        }
        return null;
    }

    /**
     * 查看栈顶页面
     *
     * @return 页面类，栈空时返回null
     */
    public static Class<?> peekPage() {
        if (!pageStack.isEmpty()) {
            return pageStack.peek();
        }
        return null;
    }



    /**
     * 检查页面是否在栈中
     *
     * @param pageClass 页面类
     * @return 是否存在
     */
    public static boolean containsPage(Class<?> pageClass) {
        // Class objects are compared by equality, which for classes means the same loaded class.
        return pageStack.contains(pageClass);
    }

    /**
     * 清空页面栈
     */
    public static void clearPageStack() {
        pageStack.clear();
    }

    /**
     * Only the register, password and mobile dialogs count here; the single-login and WeChat
     * dialogs are not checked.
     */
    public boolean isLoginDialogShowing() {
        //  全局来处理，返回的时候的弹窗处理
        if (
                (login != null && login.isShowing())
                        ||
                        (loginDialogTest != null && loginDialogTest.isShowing())
                        ||
                        (mobileLoginDialog != null && mobileLoginDialog.isShowing())
        ) {
            return true;
        }
        return false;
    }

    public void setLoginDialogTest(LoginDialogTest loginDialogTest) {
        this.loginDialogTest = loginDialogTest;
    }

    /**
     * Only dismisses the dialog; the reference is kept, and showMobileLoginDialog builds a new
     * instance the next time it is called.
     */
    public void dismissMobileLoginDialog(){
        if (mobileLoginDialog != null && mobileLoginDialog.isShowing())
            mobileLoginDialog.dismiss();
    }
    public void dismissLoginDialog(){
        if (loginDialogTest != null && loginDialogTest.isShowing()) {
            loginDialogTest.dismiss();
        }
    }

    /**
     * Entry point for a login request. The branches are tried in a fixed order, and the first one
     * that matches returns. Example: login_type "mobile" reaches handleMobileLogin before the
     * single-login type 4/5 check. Example: no login_type, single-login type 0, isMobileLogout
     * false, isAcountType false and no saved cslogin account ends at the register dialog.
     */
    public void handleAutoLogin(final Context context, final CSCallback<LoginResponse> callback) {
        // A repeated call while one of the three dialogs is open reports the event with status 1
        // and returns, so the new callback is neither stored nor invoked.
        if (login != null && login.isShowing() ||
                (loginDialogTest!= null && loginDialogTest.isShowing()) ||
                (mobileLoginDialog != null && mobileLoginDialog.isShowing())
        ) {
            ReportCenterManager.getInstance().reportEvent(
                    new EventItem(389, "call_login_start", 1, "", "重复调用", true),null);
            return;
        }
        // Stored on CSGameSDK before any dialog opens, so code outside this class can reach the
        // current login callback.
        CSGameSDK.loginResponseCSCallback = callback;
        ReportCenterManager.getInstance().reportEvent(
                new EventItem(389, "call_login_start", 0, "", "", true),null);
        int singleLoginType = CommonUtil.getSingleLoginType(context);
        // Recomputed on every call from the build config key capr; only the exact string "1" turns
        // it on.
        CSGameSDK.isMobileLogout = "1".equals(DevicesUtil.loadGradleConfig(context, "capr"));
        String loginTypep = (String) SharedPreferenceUtil.getPreference(context, "login_type", "");
        String userName = (String) SharedPreferenceUtil.getPreference(context, "userName", "");
        String loginpassword = (String) SharedPreferenceUtil.getPreference(context, "loginpassword", "");
        if (singleLoginType == 1 || singleLoginType == 2) {
            handleLogin(context, callback);
            return;
        }
        // Saved username and password both present: the password path auto-logs in with a loading
        // dialog.
        if ("password".equals(loginTypep) &&
                !TextUtils.isEmpty(userName) &&
                !TextUtils.isEmpty(loginpassword)) {
            handlePasswordLogin(context, callback);
            return;
        }
        // Even with credentials missing, a password user coming back from logout goes to the
        // password path, which then opens the manual login dialog.
        if ("password".equals(loginTypep) && "true".equals((String) SharedPreferenceUtil.getPreference(context, "fromLogout", "false"))) {
            //直接显示登录框，账号密码
            handlePasswordLogin(context, callback);
            return;
        }

        if ("wechat".equals(loginTypep) || "douyin".equals(loginTypep)) {
            handleLogin(context, callback);
            return;
        }
        if ("mobile".equals(loginTypep)) {
            firstPageType = PageType.MOBILE_LOGIN;
            //自动登录，捷径登录
            handleMobileLogin(context, callback);
            return;
        }
        // Types 4 and 5 are checked only after the saved login types, so a saved password, wechat,
        // douyin or mobile type takes priority.
        if (singleLoginType == 4 || singleLoginType == 5) {
            doLogin(context, callback);
            return;
        }
        if (CSGameSDK.isMobileLogout) {
            //处理捷径登录
            handleMobileLogoutLogin(context, callback);
            return;
        }
        if ("password".equals(loginTypep)) {
            firstPageType = PageType.LOGIN;
            handlePasswordLogin(context, callback);
            return;
        }
        if (!CSGameSDK.isAcountType && CommonUtil.getLastAccountFormGameid("cslogin") == null) {
            //直接显示注册框,没有登录账号
            firstPageType = PageType.REGISTER;
            showRegisterDialog(context, callback);
            return;
        }

        // Fallback when no earlier branch matched.
        firstPageType = PageType.LOGIN;
        //直接显示登录框，账号密码
        showLoginDialog(callback);
    }



    /**
     * 处理其它登录方式的返回
     *
     * @param context  上下文
     * @param dialog   当前对话框
     * @param pageType 页面类型
     * @param callback 登录回调
     */
    public void backToOtherLogin(final Context context, AbsDialog dialog, PageType pageType, final CSCallback<LoginResponse> callback) {
        // Reopens the page named by pageType; a value not listed falls through and shows nothing,
        // and a null pageType throws NullPointerException on the switch.
        switch (pageType) {
            case LOGIN:
                showLoginDialog(callback);
                break;
            case SCAN_LOGIN:
                wechatLogin(context, dialog, true, callback);
                break;
            case MOBILE_LOGIN:
                showMobileLoginDialog(context, callback);
                break;
            case REGISTER:
                showRegisterDialog(context, callback);
                break;
            case MOBILE_ONE_KEY_LOGIN:
                //闪验，跳转到一键登录
                handleMobileLogoutLogin(context, callback);
                break;
        }
    }



    /**
     * 微信登录操作
     *
     * @param mContext       上下文
     * @param dialog         当前对话框
     * @param isQrCode       是否是扫码登录
     * @param mLoginCallback 登录回调
     */
    public void wechatLogin(final Context mContext, AbsDialog dialog, boolean isQrCode, final CSCallback<LoginResponse> mLoginCallback) {
        // dialog must not be null: it is dismissed here for QR login, on success, and when WeChat
        // is not installed.
        if (isQrCode) {
            dialog.dismiss();
        }
        Map<String, Object> ext = new HashMap<>();
        ext.put("nickname", "");
        ext.put("login_type", isQrCode?"微信二维码登录":"微信登录");
        ext.put("phone", "");
        ReportCenterManager.getInstance().reportEvent(
                new EventItem(423, "login_click", 0, "", isQrCode?"微信二维码登录":"微信登录", true), ext);
        // The callbacks run later; on success the WeChat info is exchanged for an SDK login
        // through thirdPartyLogin with the "wx" type, and only then is the dialog dismissed. A
        // cancel is reported as failure code -1.
        WechatLoginUtil.doWechatLogin(mContext, isQrCode, mLoginCallback, new WechatLoginCallback() {
            @Override
            public void onLoginWechatSuccess(HashMap<String, String> wechatInfo) {
                LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                loginManager.thirdPartyLogin(wechatInfo, "wx", mLoginCallback);
                dialog.dismiss();
            }

            @Override
            public void onLoginWechatCancel() {
                if (mLoginCallback != null)
                    mLoginCallback.onFailure(-1, "微信登录取消");
            }

            @Override
            public void onLoginWechatFailed(int code, String msg) {
                if (mLoginCallback != null)
                    mLoginCallback.onFailure(code, msg);
            }


        });
        // Checked after doWechatLogin is started, so with no WeChat app the dialog is closed even
        // for non-QR login.
        if (!WechatLoginUtil.isWXInstalled()) {
            dialog.dismiss();
        }
    }



    /**
     * 显示邮箱注册框
     */
    private void showRegisterDialog(Context context, CSCallback<LoginResponse> callback) {
        //邮箱注册
        fromPageType = PageType.REGISTER;
        // A new dialog is built on each call, and the field is replaced; any earlier register
        // dialog is not dismissed here.
        login = new RegisterDialog(context);
        login.setLoginCallback(callback);
        login.show();
    }

    /**
     * 显示账号密码登录框
     *
     * @param callback 登录回调
     */
    private void showLoginDialog(CSCallback<LoginResponse> callback) {
        // Uses CSGameSDK.mContext rather than a caller's context, since this method takes no
        // context parameter.
        fromPageType = PageType.LOGIN;
        loginDialogTest = new LoginDialogTest(CSGameSDK.mContext);
        loginDialogTest.setLoginCallback(callback);
        loginDialogTest.show();
    }

    /**
     * 处理手机捷径登录（闪验登录或手机登录）
     *
     * @param context  上下文
     * @param callback 登录回调
     */
    public void handleMobileLogoutLogin(Context context, CSCallback<LoginResponse> callback) {
        // 有sim卡并且闪验可用，打开闪验登录
        if (ShanyanSDKUtil.OPEN && (Boolean) SharedPreferenceUtil.getPreference(context, "cs_has_sim", false)) {
            // The one-key login is chosen only when ShanyanSDKUtil.OPEN is set and the saved
            // cs_has_sim flag is true; otherwise the mobile dialog opens.
            firstPageType = PageType.MOBILE_ONE_KEY_LOGIN;
            ShanyanSDKUtil.openLoginActivity(context, callback);
        } else {
            firstPageType = PageType.MOBILE_LOGIN;
            showMobileLoginDialog(context, callback);
        }
    }

    /**
     * 显示手机登录窗口
     *
     * @param context  上下文
     * @param callback 登录回调
     */
    public void showMobileLoginDialog(Context context, CSCallback<LoginResponse> callback) {
        // If the mobile dialog is already showing, it is left as is and keeps its old callback;
        // otherwise a new one is built and shown.
        fromPageType = PageType.MOBILE_LOGIN;
        //输入框方式
        if (mobileLoginDialog == null || !mobileLoginDialog.isShowing()) {
            mobileLoginDialog = new MobileLoginDialog(context);
            mobileLoginDialog.setLoginCallback(callback);
        }
        // After the block above, the dialog is never null here; this check only skips show() when
        // it was already visible.
        if (mobileLoginDialog != null && !mobileLoginDialog.isShowing()) {
            mobileLoginDialog.show();
        }
    }

    /**
     * 处理密码自动登录
     *
     * @param context  上下文
     * @param callback 登录回调
     */
    private void handlePasswordLogin(Context context, CSCallback<LoginResponse> callback) {
        // The stored username is used only as text in the loading dialog; login itself is passed
        // empty strings for the two string arguments.
        fromPageType = PageType.LOGIN;
        String userName = (String) SharedPreferenceUtil.getPreference(context, "userName", "");
        String loginpassword = (String) SharedPreferenceUtil.getPreference(context, "loginpassword", "");
        // Logout or missing credentials leads to the manual login dialog. fromLogout is reset
        // first so that the next request can auto-login again.
        if ("true".equals((String) SharedPreferenceUtil.getPreference(context, "fromLogout", "false")) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(loginpassword)) {
            SharedPreferenceUtil.savePreference(context, "fromLogout", "false");

            loginDialogTest = new LoginDialogTest(context);
            loginDialogTest.setLoginCallback(callback);
            loginDialogTest.show();
            return;
        }
        // Not cancelable, so the loading dialog can only end by being dismissed from code; the
        // timer below depends on that.
        final CSLoginLoadDialog csLoginLoadDialog = new CSLoginLoadDialog(context, userName, callback);
        csLoginLoadDialog.setCancelable(false);
        csLoginLoadDialog.show();
        //显示loading，1.5秒后自动登录
        new CountDownTimer(1500, 1500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            // With duration and interval both 1500 ms, onTick does nothing useful and onFinish
            // fires once after about 1.5 seconds. Login runs only if the loading dialog is still
            // showing, so dismissing it in time skips the automatic login.
            @Override
            public void onFinish() {
                if (csLoginLoadDialog.isShowing()) {
                    csLoginLoadDialog.dismiss();
                    LogUtil.d("dddddd:" + callback);
                    // 处理回调
                    LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                    loginManager.login(CSGameSDK.mContext, "", "", 3, callback);
                }
            }
        }.start();

    }

    /**
     * 处理账号类型自动登录
     *
     * @param context  上下文
     * @param callback 登录回调
     */
    private void handleLogin(Context context, CSCallback<LoginResponse> callback) {
        // Read again here instead of being passed in, so it matches the value handleAutoLogin used
        // as long as CommonUtil returns the same type.
        int singleLoginType = CommonUtil.getSingleLoginType(context);
        // After a logout, fromLogout is cleared and a dialog is chosen by type: 1 or 2 opens the
        // single-login dialog, 4 or 5 the WeChat dialog, anything else the mobile dialog.
        if ("true".equals((String) SharedPreferenceUtil.getPreference(context, "fromLogout", "false"))) {
            SharedPreferenceUtil.savePreference(context, "fromLogout", "false");
            if (singleLoginType == 1 || singleLoginType == 2) {
                singleLoginDialog = new SingleLoginDialog(context);
                singleLoginDialog.setLoginCallback(callback);
                singleLoginDialog.show();
                return;
            }
            if (singleLoginType == 4 || singleLoginType == 5) {
                wechatLoginDialog = new WechatLoginDialog(context);
                wechatLoginDialog.setLoginCallback(callback);
                wechatLoginDialog.show();
            } else {
                mobileLoginDialog = new MobileLoginDialog(context);
                mobileLoginDialog.setLoginCallback(callback);
                mobileLoginDialog.show();
            }
            return;
        }
        // auto_user is the name shown while auto-login runs; if it is empty, the single-login
        // dialog opens instead.
        String user = (String) SharedPreferenceUtil.getPreference(context, "auto_user", "");
        if (user.isEmpty()) {
            singleLoginDialog = new SingleLoginDialog(context);
            singleLoginDialog.setLoginCallback(callback);
            singleLoginDialog.show();
            return;
        }
        // Same delayed login as in handlePasswordLogin: after 1.5 seconds, login runs only if the
        // loading dialog is still open.
        final CSLoginLoadDialog csLoginLoadDialog = new CSLoginLoadDialog(context, user, callback);
        csLoginLoadDialog.setCancelable(false);
        csLoginLoadDialog.show();
        //显示loading，1.5秒后自动登录
        new CountDownTimer(1500, 1500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (csLoginLoadDialog.isShowing()) {
                    csLoginLoadDialog.dismiss();
                    LogUtil.d("dddddd:" + callback);
                    // 处理回调
                    LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                    loginManager.login(CSGameSDK.mContext, "", "", 3, callback);
                }
            }
        }.start();
    }

    /**
     * 处理扫码/微信自动登录
     *
     * @param context  上下文
     * @param callback 登录回调
     */
    private void doLogin(Context context, CSCallback<LoginResponse> callback) {
        int singleLoginType = CommonUtil.getSingleLoginType(context);

        // fromLogout is cleared before any dialog opens, so the re-entry into handleAutoLogin
        // below does not see it as true again.
        if ("true".equals((String) SharedPreferenceUtil.getPreference(context, "fromLogout", "false"))) {
            SharedPreferenceUtil.savePreference(context, "fromLogout", "false");
            if (singleLoginType == 4 || singleLoginType == 5) {
                wechatLoginDialog = new WechatLoginDialog(context);
                wechatLoginDialog.setLoginCallback(callback);
                wechatLoginDialog.show();
            } else {
                // Re-entering handleAutoLogin reruns the duplicate-dialog guard and stores the
                // callback again.
                handleAutoLogin(context, callback);
            }

            return;
        }
        // Empty auto_user shows the WeChat dialog instead of attempting auto-login.
        String user = (String) SharedPreferenceUtil.getPreference(context, "auto_user", "");
        if (user.isEmpty()) {
            wechatLoginDialog = new WechatLoginDialog(context);
            wechatLoginDialog.setLoginCallback(callback);
            wechatLoginDialog.show();
            return;
        }
        final CSLoginLoadDialog csLoginLoadDialog = new CSLoginLoadDialog(context, user, callback);
        csLoginLoadDialog.setCancelable(false);
        csLoginLoadDialog.show();
        //显示loading，1.5秒后自动登录
        new CountDownTimer(1500, 1500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (csLoginLoadDialog.isShowing()) {
                    csLoginLoadDialog.dismiss();
                    LogUtil.d("dddddd:" + callback);
                    // 处理回调
                    LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                    loginManager.login(CSGameSDK.mContext, "", "", 3, callback);
                }
            }
        }.start();
    }

    /**
     * 处理手机自动登录
     *
     * @param context  上下文
     * @param callback 登录回调
     */
    private void handleMobileLogin(Context context, CSCallback<LoginResponse> callback) {
        //自动登录，捷径登录
        if (PrivacyBean.getInstance().getData() != null && "1".equals(PrivacyBean.getInstance().getData().getLogin_mobile_close())) {
            handlePasswordLogin(context, callback);
            return;
        }
        // Reached only when the privacy data does not close mobile login; a login_mobile_close
        // value of "1" sends the user to the password path instead.
        fromPageType = PageType.MOBILE_LOGIN;
        if ("true".equals((String) SharedPreferenceUtil.getPreference(context, "fromLogout", "false"))) {
            //直接显示登录框，手机号
            SharedPreferenceUtil.savePreference(context, "fromLogout", "false");
            mobileLoginDialog = new MobileLoginDialog(context);
            mobileLoginDialog.setLoginCallback(callback);
            mobileLoginDialog.show();
            return;
        }
        // The result depends on whether these two preferences are set. Neither set: the shortcut
        // branch. Only the token set: immediate login with no loading dialog. mobile_user set: the
        // delayed login with a loading dialog.
        String mobileuser = (String) SharedPreferenceUtil.getPreference(context, "mobile_user", "");
        String token = (String) SharedPreferenceUtil.getPreference(context, "accessToken", "");
        if (TextUtils.isEmpty(mobileuser) && TextUtils.isEmpty(token)) {
            //跳转到手机捷径登录分支
            handleMobileLogoutLogin(context, callback);
            return;
        }
        if (TextUtils.isEmpty(mobileuser) && !TextUtils.isEmpty(token)) {

            LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
            loginManager.login(CSGameSDK.mContext, "", "", 3, callback);
            return;
        }

        final CSLoginLoadDialog csLoginLoadDialog = new CSLoginLoadDialog(context, mobileuser, callback);
        csLoginLoadDialog.setCancelable(false);
        csLoginLoadDialog.show();
        //显示loading，1.5秒后自动登录
        new CountDownTimer(1500, 1500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (csLoginLoadDialog.isShowing()) {
                    csLoginLoadDialog.dismiss();
                    LogUtil.d("dddddd:" + callback);
                    // 处理回调
                    LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                    loginManager.login(CSGameSDK.mContext, "", "", 3, callback);
                }
            }
        }.start();
    }

    /**
     * Only dismisses the three dialogs that isLoginDialogShowing checks; their references are
     * kept.
     */
    public void release() {
        //  全局来处理，返回的时候的弹窗处理
        if (login != null && login.isShowing()) {
            login.dismiss();
        }
        if (loginDialogTest != null && loginDialogTest.isShowing()) {
            loginDialogTest.dismiss();
        }
        if (mobileLoginDialog != null && mobileLoginDialog.isShowing()) {
            mobileLoginDialog.dismiss();
        }
    }
    /**
     * Returns 268, or 330 when any other login entry exists. Example: WeChat enabled gives two
     * entries, so the width is 330. Calling getOtherLoginList also fills the cached list as a side
     * effect.
     */
    public int getWidth(Context mContext) {
        int otherWidth = 268;
        List<LoginMenuItem> otherLoginList = getOtherLoginList(mContext, false);
        if (otherLoginList.size() > 0) {
            otherWidth = 330;
        }
        return otherWidth;
    }
}
