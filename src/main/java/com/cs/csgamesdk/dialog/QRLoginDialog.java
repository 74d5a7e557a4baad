/*
 * Shows a WeChat QR-code login screen with a grid of other login methods beneath it. When the
 * views are set up, a server request returns a nonce, timestamp and signature, which start
 * WeChat's diff-device OAuth. The QR image that comes back is drawn in the dialog, and a finished
 * scan hands the auth code to WechatLoginUtil's static callback. The stored protocol checkbox
 * gates button logins and QR completion, and a refresh row appears whenever a QR code could not be
 * obtained. Grid entries and the back button dismiss this dialog and open another login screen,
 * passing mLoginCallback along.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.adapter.LoginMenuItemAdapter;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.LoginMenuItem;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.login.LoginManager;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.LoginUtils;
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
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.douyinlogin.DouyinLoginCallback;
import com.cs.douyinlogin.DouyinLoginUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OAuthListener methods drive the QR flow, while the CSCallback methods react to a finished
 * login by showing the float menu.
 */
@Content("cs_dialog_scan")
public class QRLoginDialog extends AbsDialog implements CSCallback<LoginResponse>, OAuthListener {
    @ViewField("qr_code")
    private ImageView qrcode;
    @ViewField("tv_refresh")
    private TextView refresh;
    @ViewField("tv_ll")
    private LinearLayout tvll;
    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCheckBox;
    @ViewField("iv_back")
    private ImageView iv_back;
    @ViewField("cdl_gv")
    private GridView cdl_gv;
    @ViewField("tv_other_login")
    private TextView tv_other_login;
    /**
     * Holds the login methods shown in the grid. The same list instance is given to the adapter,
     * so a clicked position indexes the entry the user saw.
     */
    private List<LoginMenuItem> item = new ArrayList<>();
    private Context mContext;
    private Dialog dialog;
    private String gitCode;
    private String gitName;
    private String gitMsg;
    private String sourcePage;
    private Map<String, Object> extraInfo;
    private GameParams mGameParams;

    private CSCallback<LoginResponse> mCallback;
    /**
     * Obtained in initViews. The dismiss override and the dismiss listeners stop it or detach its
     * listeners, so a closed dialog stops receiving QR events.
     */
    private IDiffDevOAuth oauth;

    /**
     * WeChat app id read from manifest meta-data. It is sent with the QR request and passed to
     * oauth.auth.
     */
    private String appid;


    private String title, referer, gameId, password;
    private boolean isRegister = false, isMobileLogin = false, isLocalMobileLogin = false;
    private boolean isTokenfailure = false, isMobileLoginbyToken = false, isShowPwd = false;

    public QRLoginDialog(Context context) {
        super(context, 0.9506173f);
        mContext = context;
        appid = (String) CommonUtil.getMetaValueByKey(context, "WX_APPID", "");
        // Only this constructor also removes all OAuth listeners on dismissal; the other two only
        // stop authorization, leaving removal to the dismiss override.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (oauth != null) {
                    oauth.stopAuth();
                    oauth.removeAllListeners();
                }

            }
        });
    }

    public QRLoginDialog(Context context, String sourcePage) {
        super(context, 0.88580245f);
        mContext = context;
        this.sourcePage = sourcePage;
        appid = (String) CommonUtil.getMetaValueByKey(context, "WX_APPID", "");
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (oauth != null) {
                    oauth.stopAuth();
                }
            }
        });
    }


    //带参数的构造函数
    public QRLoginDialog(Context context, String sourcePage, Map<String, Object> extraInfo) {
        super(context, 0.88580245f);
        mContext = context;
        this.sourcePage = sourcePage;
        this.extraInfo = extraInfo;

        appid = (String) CommonUtil.getMetaValueByKey(context, "WX_APPID", "");
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (oauth != null) {
                    oauth.stopAuth();
                }
            }
        });
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        this.mCallback = callback;
    }

    @Override
    protected void initViews() {

        // Restores the agreement state saved by protocolChecked, so the user's earlier choice
        // carries across dialogs.
        mCheckBox.setChecked(SpConfig.getProtocolState(mContext));

        "1".equals(DevicesUtil.loadGradleConfig(mContext, "capr"));
        // 添加其他登录方式的菜单
        List<LoginMenuItem> otherLoginList = LoginUtils.getInstance().getOtherLoginList(mContext, true);
        // Entries of type 6, which the click handler maps to wechatLogin(true), are dropped, so
        // the grid never offers QR login from inside this QR screen.
        for (int i = 0; i < otherLoginList.size(); i++) {
            LoginMenuItem menuItem = otherLoginList.get(i);
            if (menuItem.getLoginType() != 6) {
                item.add(menuItem);
            }
        }
        // Reports that the login popup was shown, with the QR login label.
        ReportCenterManager.getInstance().reportEvent(new EventItem(422, "login_popup", 0, "", "二维码登录", true), null);

        mGameParams = CSGameSDK.mGameParams;

        // Must be assigned before getQrcode, because its response handler calls oauth.auth.
        oauth = DiffDevOAuthFactory.getDiffDevOAuth();
        Log.e("wechat", "initViews=====");
        getQrcode();
        if (item.size() > 0) {
            // Caps the grid at four columns: 3 entries give 3 columns, while 6 entries give 4
            // columns and two rows.
            int num_columns = item.size() < 5 ? item.size() : 4;
            cdl_gv.setNumColumns(num_columns);

            // Splits the screen width evenly, e.g. 1080 px over 4 columns gives 270 px per column.
            cdl_gv.setColumnWidth(mContext.getResources().getDisplayMetrics().widthPixels / num_columns);
            cdl_gv.setVisibility(View.VISIBLE);
            tv_other_login.setVisibility(View.VISIBLE);
        } else {
            cdl_gv.setVisibility(View.GONE);
            tv_other_login.setVisibility(View.GONE);
        }
        cdl_gv.setAdapter(new LoginMenuItemAdapter(mContext, item));
        cdl_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps login type to handler: 1 one-key, 2 account, 3 mobile, 4 register, 5 WeChat
                // button, 6 WeChat QR, 7 Douyin. Any other type is ignored.
                switch (item.get(position).getLoginType()) {
                    case 1:
                        oneKeyLogin(view);
                        break;
                    case 2:
                        account(view);
                        break;
                    case 3:
                        mobileLogin(view);
                        break;
                    case 4:
                        userLogin(view);
                        break;
                    case 5:
                        wechatLogin(false);
                        break;
                    case 6:
                       wechatLogin(true);
                        break;
                    case 7:
                        douyinLogin();
                        break;
                }
            }
        });
        // Drops every listener currently on the OAuth instance; oauth.auth in getQrcode's response
        // handler is the call that registers this dialog.
        oauth.removeAllListeners();

    }


    private void wechatLogin(boolean isQRCode) {
        if (!isQRCode) {//按钮登录，先判断协议，不是就toast并return
            if (!mCheckBox.isChecked()) {
                CommonUtil.showToast(mContext, "请先同意用户协议");
                return;
            }
        }
        // Applies to both paths. Without a network nothing is reported or started.
        if (!NetWorkUtil.isConnected(mContext)) {
            CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
            return;
        }
        // The QR path records RegisterDialog on the page stack, only if absent, so back navigation
        // has somewhere to return. It closes this dialog before handing off to WechatLoginUtil.
        if (isQRCode) {
            if (!LoginUtils.containsPage(RegisterDialog.class)) {
                LoginUtils.pushPage(RegisterDialog.class);
            }
            this.dismiss();
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("nickname", "");
        data.put("login_type", isQRCode ? "微信二维码登录" : "微信登录");
        data.put("phone", "");
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", isQRCode ? "微信二维码登录" : "微信登录", true), data);
        // On success the WeChat data goes to the server as a "wx" third-party login, and the
        // result reaches mLoginCallback. Cancel reports code -1; failures forward WeChat's code
        // and message.
        WechatLoginUtil.doWechatLogin(mContext, isQRCode, mLoginCallback, new WechatLoginCallback() {
            @Override
            public void onLoginWechatSuccess(HashMap<String, String> data) {
                LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                loginManager.thirdPartyLogin(data, "wx", mLoginCallback);
                dismiss();
            }

            @Override
            public void onLoginWechatCancel() {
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
        //如果没有安装微信界面消失，否则留着
        if (!WechatLoginUtil.isWXInstalled()) {
            dismiss();
        }

    }

    private void douyinLogin() {
        // Unlike wechatLogin, the agreement check always applies here, and there is no network
        // check.
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("nickname", "");
        data.put("login_type", "抖音登录");
        data.put("phone", "");
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", "抖音登录", true), data);
        Activity mAct = ScreenUtils.getInstance().getForActivity(mContext);
        // Douyin login needs an Activity; if none can be resolved from mContext, the click does
        // nothing, after the event is already reported.
        if (mAct == null) return;
        DouyinLoginUtil.getInstance().login(mAct, new DouyinLoginCallback() {
            @Override
            public void onLoginDouyinSuccess(HashMap<String, String> data) {
                LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                // Same server path as WeChat, but tagged "douyin".
                loginManager.thirdPartyLogin(data, "douyin", mLoginCallback);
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

    private void getQrcode() {
        Map<String, Object> param = new HashMap<>();
        // The request carries the WeChat app id and the SDK-wide game id, not the mGameParams
        // field.
        param.put("app_id", appid);
        param.put("game_id", CSGameSDK.mGameParams.getGameId());
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.QR_LOGIN_REGUEST, param, "二维码生成中", new CSMasterHttpCallBack() {
            @Override
            public void onCancel() {
                // A cancelled request shows the refresh row so the user can retry.
                tvll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                // Ignores late responses once the dialog is closed, so auth is not started for a
                // screen that is gone.
                if (!QRLoginDialog.this.isShowing()) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(response);
                    // Only code 1 counts as success. A missing "data" object makes getJSONObject
                    // throw, which the catch turns into the refresh row.
                    if (jo.optInt("code") == 1) {
                        String nonceStr = jo.getJSONObject("data").optString("nonceStr");
                        String timeStamp = jo.getJSONObject("data").optString("timestamp");
                        String signature = jo.getJSONObject("data").optString("signature");
                        Log.e("wechat", response);
                        // Starts WeChat diff-device auth with the server's signature, registering
                        // this dialog as listener; the QR image then arrives in onAuthGotQrcode.
                        oauth.auth(appid, "snsapi_userinfo", nonceStr, timeStamp, signature, QRLoginDialog.this);
                        tvll.setVisibility(View.GONE);
                    } else {
                        tvll.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    tvll.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

            }
        });

    }

    @Click({"tv_register_jq_protocol", "tv_register_ys_protocol"})
    private void protocol(View view) {
        TextView tv = (TextView) view;
        String type = "yhxy";
        // Chooses the document by the clicked label's text: a label containing the privacy wording
        // opens "ysxy", anything else "yhxy".
        if (tv.getText().toString().contains("隐私")) {
            type = "ysxy";
        }
        showNoticeDialog(type);
    }

    //type :yhxy展示用户协议  ysxy展示隐私协议
    private void showNoticeDialog(String type) {
        Agreement agreement = new Agreement(getContext(), type);
        agreement.show();
    }

    @CheckedChange("cbx_register_jq_procotol")
    private void protocolChecked(CompoundButton buttonView, boolean isChecked) {
        // Persists every toggle immediately; initViews reads it back on the next dialog.
        SpConfig.storeProtocolState(mContext, isChecked);
    }

    /**
     * 一键登录
     *
     * @param v
     */
    private void oneKeyLogin(View v) {
        // This and the following navigation helpers dismiss first, then open the next login screen
        // with the same mLoginCallback.
        dismiss();
        AppUtil.appBehavior("2", "点一键登录", "");
        ShanyanSDKUtil.openLoginActivity(getContext(), mLoginCallback);
    }

    /**
     * 手机登录
     *
     * @param v
     */
    private void mobileLogin(View v) {
        dismiss();
        AppUtil.appBehavior("2", "点手机登录", "");
        MobileLoginDialog mobileLogin = new MobileLoginDialog(this.getContext());
        mobileLogin.setLoginCallback(mLoginCallback);
        mobileLogin.show();
    }

    /**
     * 用户注册
     *
     * @param v
     */
    private void userLogin(View v) {
        dismiss();
        AppUtil.appBehavior("6", "点账号注册", "");
        RegisterDialog registerDialog = new RegisterDialog(mContext);
        registerDialog.setLoginCallback(mLoginCallback);
        registerDialog.show();
    }


    private void account(View v) {
        dismiss();
        LoginDialogTest loginDialogTest = new LoginDialogTest(getContext());
        loginDialogTest.setLoginCallback(mLoginCallback);
        loginDialogTest.show();
    }

    //返回
    @Click("iv_back")
    private void back(View v) {


        // Takes the previous page class off the shared page stack; with an empty stack nothing is
        // reopened, but the dialog still closes.
        Class<?> previousPage = LoginUtils.popPage();
        if (previousPage != null) {
            try {
                if (previousPage.getName().contains("Dialog")) {
                    // Rebuilds the previous dialog by reflection. The class must have a public
                    // (Context) constructor and extend AbsDialog, or the exception is caught and
                    // only printed.
                    AbsDialog dialog = (AbsDialog) previousPage.getConstructor(Context.class).newInstance(mContext);
                    Log.e("previousPage", "QR-previousPage: " + previousPage.getName());
                    dialog.setLoginCallback(mLoginCallback);
                    dialog.show();
                } else {
                    LoginUtils.getInstance().handleMobileLogoutLogin(mContext, mLoginCallback); // 处理上一个页面不是弹窗的情况
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every path, including when the previous page failed to open.
        dismiss();
    }

    //忘记密码
    @Click("tv_forget_pass")
    private void forgetPwd(View v) {
        accessForgetPassword();
    }

    // 刷新二维码
    @Click("tv_refresh")
    private void refresh(View v) {
        // Hides the refresh row while the new request runs; getQrcode shows it again on cancel or
        // failure.
        tvll.setVisibility(View.GONE);
        getQrcode();

    }

    //客服
    @Click("iv_login_kefu")
    private void service(View v) {
        //启动客服界面
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    //调起忘记密码界面
    private void accessForgetPassword() {
        AppUtil.appBehavior("8", "点忘记密码", "");
        FindPasswordDialog findPasswordDialog = new FindPasswordDialog(mContext, "");
        findPasswordDialog.show();
    }

    /**
     * 获取jsonToken
     *
     * @param parmas
     * @return
     */
    private String getJsonToken(Map<String, String> parmas) {
        // Copies each entry into a JSON object, e.g. {code=abc} becomes {"code":"abc"}. Entries
        // that put rejects are skipped silently.
        JSONObject obj = new JSONObject();
        for (String key : parmas.keySet()) {
            try {
                obj.put(key, parmas.get(key));
            } catch (JSONException e) {

            }
        }
        String jsonToken = obj.toString();
        return jsonToken;
    }


    public void setmGameParams(GameParams mGameParams) {
        // initViews reassigns this field from CSGameSDK.mGameParams.
        this.mGameParams = mGameParams;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports a -1 failure to mLoginCallback, then the default key handling still
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoginCallback != null) {
                mLoginCallback.onFailure(-1, "用户返回键取消");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(int code, LoginResponse data) {

        LogUtil.d("登录成功 显示浮标：" + data);
        // The float menu is shown only when login data came back.
        if (data != null) {
            LogUtil.d("登录成功 显示浮标");
            FloatMenuManager.getInstance().showFloatMenu(mContext);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
    }

    @Override
    public void onAuthGotQrcode(String string, byte[] bys) {
        Log.e("wechat", "onAuthGotQrcode=====");

        // Turns the image bytes from WeChat into a bitmap. If the bytes cannot be decoded,
        // decodeByteArray yields null and the view is cleared.
        Bitmap bmp = BitmapFactory.decodeByteArray(bys, 0, bys.length);
        qrcode.setImageBitmap(bmp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Detaches the OAuth listeners after closing, so later scan or finish events don't reach
        // this dialog.
        oauth.removeAllListeners();
    }

    @Override
    public void onQrcodeScanned() {
        // A scan triggers a fresh QR request, replacing the code on screen.
        getQrcode();
    }

    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
        // A completed scan is rejected while the agreement is unchecked. A new QR code is
        // requested so the user can scan again after agreeing.
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议!");
            getQrcode();
            return;
        }
        // With no network, the scanned code is dropped and no new QR code is requested; the
        // refresh row is shown so the user can ask for one.
        if (!NetWorkUtil.isConnected(mContext)) {
            CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
            tvll.setVisibility(View.VISIBLE);
            return;
        }
        Log.e("wechat", "oAuthErrCode=" + oAuthErrCode.getCode() + "===" + oAuthErrCode.toString() + "qr--code=" + authCode);
        // The outcome rests on authCode alone; oAuthErrCode is only logged.
        if (!TextUtils.isEmpty(authCode)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("code", authCode);
            Log.e("wechat", "qr--code=" + authCode);
            // Passes the code to the static WeChat callback, the one wechatLogin registers.
            // Without it the code is dropped and the dialog stays open.
            if (WechatLoginUtil.wechatLoginCallback != null) {
                WechatLoginUtil.wechatLoginCallback.onLoginWechatSuccess(data);
                dismiss();
            }
        } else {
            // An empty code means authorization failed or was refused, so the user is told and a
            // new QR code is fetched.
            Toast.makeText(getContext(), "授权异常或拒绝授权，请重新扫码授权", Toast.LENGTH_LONG).show();
            getQrcode();
        }

    }
}
