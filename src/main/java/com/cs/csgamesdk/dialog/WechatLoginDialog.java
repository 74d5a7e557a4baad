/*
 * Shows a login dialog with one large icon for a single third-party login and a grid of other
 * login methods. The icon means WeChat when the single login type is 4 and Douyin otherwise. Views
 * and handlers are bound by resource name through the @ViewField, @Click and @CheckedChange
 * annotations. The protocol checkbox is loaded from and saved to SpConfig, and the icon and Douyin
 * paths stop while it is unchecked. The callback from setLoginCallback is handed to whichever
 * dialog or login flow is chosen, so it should be set before the user can tap anything.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.adapter.LoginMenuItemAdapter;
import com.cs.csgamesdk.entity.LoginMenuItem;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.login.LoginManager;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LoginUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ScreenUtils;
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

@Content("cs_dialog_wechat")
public class WechatLoginDialog extends AbsDialog {

    @ViewField("iv_login")
    private ImageView iv_login;
    @ViewField("tv_other_login")
    private TextView tv_other_login;
    @ViewField("cdl_gv")
    private GridView cdl_gv;
    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCheckBox;
    private List<LoginMenuItem> item = new ArrayList<>();
    /**
     * Read once in the constructor. The icon and the grid filter treat 4 as WeChat and 5 as
     * Douyin, but singleLogin sends every value other than 4 to Douyin.
     */
    private int singleType;
    private Context mContext;
    private CSCallback<LoginResponse> mLoginCallback;

    public WechatLoginDialog(Context context) {
        // The scale passed to AbsDialog is the width from LoginUtils divided by 360, so a width of
        // 1080 gives 3.0.
        super(context, LoginUtils.getInstance().getWidth(context) / 360f);
        mContext = context;
        singleType = CommonUtil.getSingleLoginType(context);
    }

    @Override
    public void setLoginCallback(CSCallback<LoginResponse> callback) {
        this.mLoginCallback = callback;
    }

    @Override
    protected void initViews() {
        // Restoring the saved state means consent given in an earlier dialog still counts here.
        boolean protocolState = SpConfig.getProtocolState(mContext);
        mCheckBox.setChecked(protocolState);

        //单独支持的微信登录或者抖音登录图标
        iv_login.setImageResource(ResourceUtil.getDrawableId(mContext, singleType == 5 ? "cs_douyin_login" : "cs_wechat_login"));

        List<LoginMenuItem> list = LoginUtils.getInstance().getOtherLoginList(mContext, false);
        for (int i = 0; i < list.size(); i++) {
            LoginMenuItem loginItem = list.get(i);
            //登录方式类型为4(微信登录)时，不显示类型5和抖音登录(7)
            if (loginItem.getLoginType() != 5 && singleType == 4 && loginItem.getLoginType() != 7) {
                item.add(loginItem);
            } else if (loginItem.getLoginType() != 7 && singleType == 5 && loginItem.getLoginType() != 5 && loginItem.getLoginType() != 6) {
                item.add(loginItem);
            }
        }

        //追加手机登录和账号登录
        item.add(new LoginMenuItem(3, ResourceUtil.getDrawableId(mContext, "cs_ic_login_mobile"), "手机登录"));
        item.add(new LoginMenuItem(2, ResourceUtil.getDrawableId(mContext, "cs_ic_login_account"), "账号登录"));

        int column = 0;
        if (item.size() > 0) {
            // The column count is the item count capped at 4. For example, 3 items give 3 columns,
            // and 6 items give 4 columns in two rows. Each column is the screen width divided by
            // that count, so 1080 pixels over 4 columns gives 270.
            column = item.size() < 5 ? item.size() : 4;
            cdl_gv.setNumColumns(column);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int columnWidth = (int) (dm.widthPixels / column);
            cdl_gv.setColumnWidth(columnWidth);
            cdl_gv.setVisibility(View.VISIBLE);
            tv_other_login.setVisibility(View.VISIBLE);
        } else {
            cdl_gv.setVisibility(View.GONE);
            tv_other_login.setVisibility(View.GONE);
        }
        LoginMenuItemAdapter adapter = new LoginMenuItemAdapter(mContext, item);
        cdl_gv.setAdapter(adapter);
        cdl_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from. Login types other
                // than 2, 3, 6 and 7 do nothing when tapped.
                switch (item.get(position).getLoginType()) {
                    case 2:
                        account();
                        break;
                    case 3:
                        mobileLogin();
                        break;
                    case 6:
                        // This dialog is pushed onto the page stack only if it is absent, so the
                        // user can come back to it without duplicates. The dialog is not dismissed
                        // here, and this call passes true where singleLogin passes false.
                        if (!LoginUtils.containsPage(WechatLoginDialog.class)) {
                            LoginUtils.pushPage(WechatLoginDialog.class);
                        }
                        LoginUtils.getInstance().wechatLogin(mContext, WechatLoginDialog.this, true, mLoginCallback);
                        break;
                    case 7:
                        douyinLogin();
                        break;
                }
            }
        });
    }

    @Click({"tv_register_jq_protocol", "tv_register_ys_protocol"})
    private void protocol(View view) {
        String protocol = "yhxy";
        // The label text picks the document: a label containing the privacy word opens "ysxy", and
        // any other label opens "yhxy".
        if (((TextView) view).getText().toString().contains("隐私")) {
            protocol = "ysxy";
        }
        showNoticeDialog(protocol);
    }

    private void showNoticeDialog(String protocol) {
        Agreement agreement = new Agreement(getContext(), protocol);
        agreement.show();
    }

    @CheckedChange(value = {"cbx_register_jq_procotol"})
    private void protocolChecked(CompoundButton buttonView, boolean isChecked) {
        // Each toggle is saved at once, so initViews in a later dialog sees the latest choice.
        SpConfig.storeProtocolState(mContext, isChecked);
    }

    @Click("iv_login_kefu")
    private void service(View view) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    @Click("iv_login")
    private void singleLogin(View view) {
        // Connectivity is checked before consent, so with no network the user sees the network
        // toast even when the box is unchecked.
        boolean isConnected = NetWorkUtil.isConnected(mContext);
        if (!isConnected) {
            CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
            return;
        }
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;
        }
        if (singleType == 4) {
            LoginUtils.getInstance().wechatLogin(mContext, this, false, mLoginCallback);
        } else {
            //打开抖音登录
            douyinLogin();
        }
    }

    private void mobileLogin() {
        // This dialog closes before the phone dialog opens, and it is pushed onto the page stack
        // so the flow can return to it.
        dismiss();
        //点手机登录按钮
        AppUtil.appBehavior("2", "点手机登录", "");
        if (!LoginUtils.containsPage(WechatLoginDialog.class)) {
            LoginUtils.pushPage(WechatLoginDialog.class);
        }
        MobileLoginDialog loginDialog = new MobileLoginDialog(getContext());
        loginDialog.setLoginCallback(mLoginCallback);
        loginDialog.show();
    }

    private void account() {
        dismiss();
        if (!LoginUtils.containsPage(WechatLoginDialog.class)) {
            LoginUtils.pushPage(WechatLoginDialog.class);
        }
        // The same callback is passed on so the account flow reports its result to whoever opened
        // this dialog.
        LoginDialogTest loginDialog = new LoginDialogTest(getContext());
        loginDialog.setLoginCallback(mLoginCallback);
        loginDialog.show();
    }


    private void douyinLogin() {
        // Consent is checked here too because a grid tap on type 7 reaches this method without
        // passing through singleLogin. That path has no network check.
        if (!mCheckBox.isChecked()) {
            CommonUtil.showToast(mContext, "请先同意用户协议");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", "");
        map.put("login_type", "抖音登录");
        map.put("phone", "");
        // The click event is reported before the Activity lookup, so it is sent even when no
        // Activity is found and the login then stops without telling the callback.
        ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", "抖音登录", true), map);
        Activity mAct = ScreenUtils.getInstance().getForActivity(mContext);
        if (null == mAct) {
            return;
        }

        DouyinLoginUtil.getInstance().login(mAct, new DouyinLoginCallback() {

            @Override
            public void onLoginDouyinSuccess(HashMap<String, String> data) {
                //第三方登录
                LoginManager loginManager = new LoginManager(CSGameSDK.mContext);
                // The login uses the SDK-wide context rather than this dialog's context. The
                // dialog closes only on success, and a cancel or failure leaves it open so the
                // user can retry.
                loginManager.thirdPartyLogin(data, "douyin", mLoginCallback);
                dismiss();
            }

            @Override
            public void onLoginDouyinCancel() {
                if (mLoginCallback != null) {
                    // A cancel is reported as failure code -1. A null callback means the cancel is
                    // dropped.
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


}
