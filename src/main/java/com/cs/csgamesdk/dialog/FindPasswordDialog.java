/*
 * Runs the forgot-password dialog, which has two tabs: a list of recent accounts for the running
 * game that have saved passwords, and a form where the user enters an account and picks a recovery
 * method. The next button reads the name and then branches on type. For type 1 it confirms a bound
 * mobile, fetches the user info and opens MobileFindDialog. Otherwise it fetches security
 * questions and opens QuestionFindDialog. The method popup sets type, which next reads; tab
 * switches and request results go to the report center, and ten rapid taps on the mobile tab open
 * EnvDialog.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.adapter.LoginAccountAdapter;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.Find;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.CheckBindMobileResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.SendFindPasswordSmsResponse;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.popupwindow.MultiFindPopupWindow;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Content("cs_dialog_find_password")
public class FindPasswordDialog extends AbsDialog {

    @ViewField("iv_back")
    ImageView ivBack;
    @ViewField("et_find_username")
    EditText et_find_username;
    @ViewField("cs_tv_find_pass_history")
    TextView cs_tv_find_pass_history;
    @ViewField("cs_tv_find_pass_mobile")
    TextView cs_tv_find_pass_mobile;
    @ViewField("view2")
    View view2;
    @ViewField("view3")
    View view3;
    @ViewField("ll_find_account")
    LinearLayout ll_find_account;
    @ViewField("layout_find_pass_mobile")
    LinearLayout layout_find_pass_mobile;
    @ViewField("lv_account")
    ListView lv_account;
    @ViewField("ll_find_method")
    LinearLayout ll_find_method;
    @ViewField("et_find_method")
    TextView et_find_method;

    private Context mContext;
    /**
     * Set by the constructor, then overwritten from the input field by next and checkBindMobile
     * before any request uses it.
     */
    private String mUserName;
    private LoginAccountAdapter mAdapter;
    private CSCallback<LoginResponse> mCallback;
    /**
     * Created in initViews and started by sendValidateCodeToPhone after a successful send.
     */
    private AuthCodeTimer timer;
    private int type = 1;  //1表示绑定手机号找回，其他表示通过密保找回

    public FindPasswordDialog(Context context, String userName) {
        super(context, 0.8240741f);
        this.mContext = context;
        this.mUserName = userName;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        this.mCallback = callback;
    }

    protected void processLogic() {
    }

    @Override
    protected void initViews() {
        // Runs 60,000 ms in total with a 1,000 ms step, bound to the verification-code button that
        // is looked up by resource name.
        timer = new AuthCodeTimer(60 * 1000, 1000, (android.widget.Button) findViewById(ResourceUtil.getId(mContext, "btn_mobilefindpwd_validatecode")));
        ReportCenterManager.getInstance().reportEvent(new EventItem(223, "forget_password", 0, "", "", true), null);
        ivBack.setVisibility(View.VISIBLE);
        List<Account> allAccount = CommonUtil.getAllAccount("csloginhistory");
        List<Account> accounts = new ArrayList<>();
        // With no stored history the method returns here, so the list gets no adapter and the
        // second report below is not sent.
        if (allAccount == null) {
            return;
        }
        // Reverses the stored list in place, so it is walked from its last entry back to its
        // first.
        Collections.reverse(allAccount);

        // This local counter hides the tap-counter field count; here it caps the list at 10
        // entries.
        int count = 0;
        for (Account account : allAccount) {
            String gameid = account.getGameid();
            // Keeps an account only if its game id equals the running game's id; with no game
            // params nothing is kept. Once 10 accounts are kept, every later entry fails the count
            // test.
            if (!TextUtils.isEmpty(gameid) && CSGameSDK.mGameParams != null
                    && gameid.equals(CSGameSDK.mGameParams.getGameId()) && count < 10) {
                // Accounts without a saved password are skipped and do not count toward the 10.
                if (!TextUtils.isEmpty(account.getPassword())) {
                    accounts.add(account);
                    count++;
                }
            }
        }

        mAdapter = new LoginAccountAdapter(mContext, accounts);
        lv_account.setAdapter(mAdapter);
        ReportCenterManager.getInstance().reportEvent(new EventItem(223, "forget_password", 0, "", "", true), null);

    }

    @Click("iv_back")
    private void back(View view) {
        dismiss();
    }

    @Click("iv_login_kefu")
    private void service(View view) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    @Click("cs_tv_find_pass_mobile")
    private void findPwd(View view) {
        // Shows the recovery-method panel, highlights its label and underline, and dims the
        // history tab; findHistory does the mirror image.
        layout_find_pass_mobile.setVisibility(View.VISIBLE);
        lv_account.setVisibility(View.GONE);
        cs_tv_find_pass_mobile.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,
                "cs_text_blue2")));
        view2.setVisibility(View.VISIBLE);
        cs_tv_find_pass_history.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,
                "cs_text_black0")));
        view3.setVisibility(View.GONE);
        // Each tap on this tab also feeds the environment-switch counter.
        addSwitchEnv();
    }

    /**
     * Uptime of the previous tap on the mobile tab.
     */
    long lastClickTime = 0;
    /**
     * Number of taps in the current rapid run; it resets to 1 when a gap reaches 500 ms.
     */
    int count = 0;

    /**
     * 点击10次，弹出环境切换页面
     */
    private void addSwitchEnv() {
        long currentTime = SystemClock.uptimeMillis();
        // Uptime does not change with the wall clock. Taps under 500 ms apart extend the run, and
        // one gap of 500 ms or more restarts it at 1. For example, ten taps at 0, 300, ... 2700 ms
        // reach 10 on the last tap.
        if ((currentTime - lastClickTime) < 500) {
            count++;
        } else {
            count = 1;
        }
        lastClickTime = currentTime;
        // This tests equality, not >=, so an eleventh rapid tap gives 11 and opens nothing; only
        // one dialog appears per run.
        if (count == 10) {
            LogUtil.d("连续点击 10 次");
            // The dialog is built on the activity that ScreenUtils resolves from mContext.
            EnvDialog envDialog = new EnvDialog(ScreenUtils.getInstance().getForActivity(mContext), "");
            envDialog.show();
        }
    }

    @Click("cs_tv_find_pass_history")
    private void findHistory(View view) {
        ReportCenterManager.getInstance().reportEvent(new EventItem(245, "forget_account", 0, "", "", true), null);
        lv_account.setVisibility(View.VISIBLE);
        layout_find_pass_mobile.setVisibility(View.GONE);
        cs_tv_find_pass_history.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,
                "cs_text_blue2")));
        view3.setVisibility(View.VISIBLE);

        cs_tv_find_pass_mobile.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,
                "cs_text_black0")));
        view2.setVisibility(View.GONE);
        ReportCenterManager.getInstance().reportEvent(new EventItem(245, "forget_account", 0, "", "", true), null);
    }

    @Click("img_find_method")
    private void moreMethod(View view) {
        multiAccountShow();
    }

    @Click("btn_next")
    private void next(View view) {
        // Read without trimming; checkBindMobile reads the field again, trimmed.
        mUserName = et_find_username.getText().toString();
        if (TextUtils.isEmpty(mUserName)) {
            Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        } else {
            ReportCenterManager.getInstance().reportEvent(new EventItem(228, "forget_password_next", 0, "",
                    "打开‘忘记密码’界面后，点击‘下一步’时上报" + mUserName + ",type:" + type, true), null);
            // type is 1 unless the method popup has picked another method.
            if (type == 1) {
                checkBindMobile();
            } else {
                checkMibao();
            }
        }

    }

    private void checkMibao() {
        // A name that fails this check ends the method with no message and no request.
        if (CommonUtil.isUserNameCorrect(mUserName)) {
            CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.MIBAO_QUESTION,
                    new HashMap<String, Object>(), null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String s) {
                            JSONObject jsonObject = JSON.parseObject(s);
                            int code = jsonObject.getInteger("code");
                            JSONArray data = jsonObject.getJSONArray("data");
                            LogUtil.d("jsonArray:" + data);
                            // Opens the question dialog only when code is 1 and the data array is
                            // not empty; otherwise it reports a failure with the raw response and
                            // shows a toast.
                            if (code == 1 && data.size() > 0) {
                                QuestionFindDialog questionFindDialog = new QuestionFindDialog(mContext, data,
                                        mUserName);
                                questionFindDialog.show();
                                ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 0, "", "检查密保成功：" + mUserName, true), null);
                            } else {
                                ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查密保失败：" + mUserName + ":" + s, true), null);
                                Toast.makeText(mContext, "该账号没有设置密保问题", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {
                            // This path only sends a failure report; the user sees no message.
                            ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查密保失败：" + mUserName, true), null);
                        }
                    });
        }
    }

    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "img_back")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(mContext, "btn_mobilefindpwd_validatecode")
                || v.getId() == ResourceUtil.getId(mContext, "btn_register_register")) {

        } else if (v.getId() == ResourceUtil.getId(getContext(), "cs_btn_find_pass_mobile")) {

        }
    }

    private void checkBindMobile() {
        mUserName = et_find_username.getText().toString().trim();
        if (CommonUtil.isUserNameCorrect(mUserName)) {
            Map<String, Object> map = new HashMap<>();
            map.put("username", mUserName);
            // Sends only the username; the response decides between getUserInfo and the not-bound
            // message.
            CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.CHECK_BIND_MOBILE, map, null,
                    new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String s) {
                            CheckBindMobileResponse checkBindMobileResponse = JSON.parseObject(s, CheckBindMobileResponse.class);
                            // Both code and is_bind_mobile are compared with the string "1"; any
                            // other value, including a null is_bind_mobile, shows the not-bound
                            // message.
                            if ("1".equals(checkBindMobileResponse.getCode()) && "1".equals(checkBindMobileResponse.getData().getIs_bind_mobile()))
                                getUserInfo();
                            else {
                                CommonUtil.showMessage(mContext, "没有绑定手机号");
                                ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查绑定手机失败：" + mUserName + ":" + s, true), null);
                            }
                        }

                        @Override
                        public void onCancel() {
                            ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查绑定手机失败：" + mUserName, true), null);
                        }
                    });
        } else {
            // Names that fail isUserNameCorrect get this format hint, and no request is sent.
            CommonUtil.showMessage(mContext, "用户名4-20位字母 数字 下划线");
            return;
        }
    }

    private void getUserInfo() {

        Map<String, Object> map = new HashMap<>();
        map.put("username", mUserName);

        // 签名与上送的时间戳使用同一个值
        long time = System.currentTimeMillis();
        map.put("time", time);
        // The MD5 input is username, time and the fixed suffix joined in that order with no
        // separators; for example, name "abc" at time 1000 hashes "abc1000" followed by the
        // suffix.
        map.put("sign", MD5.getMD5(mUserName + time + "#YOUR_SIGN_SALT"));

        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.GET_USER_INFO, map, null,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        UserInfoResponse response = JSON.parseObject(s, UserInfoResponse.class);
                        // The mobile number from the response goes to MobileFindDialog together
                        // with the user name, and the success report is sent after the dialog is
                        // shown.
                        String mobile = response.getData().getMobile();
                        MobileFindDialog mobileFindDialog = new MobileFindDialog(mContext, mobile, mUserName);
                        mobileFindDialog.show();
                        ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 0, "", "检查绑定手机成功：" + mUserName, true), null);
                    }

                    @Override
                    public void onCancel() {
                        ReportCenterManager.getInstance().reportEvent(new EventItem(398, "forget_password_next_result", 1, "", "检查绑定手机失败：" + mUserName + "；获取用户信息失败", true), null);
                    }
                });

    }

    private void sendValidateCodeToPhone() {
        Map<String, Object> map = new HashMap<>();
        map.put("username", mUserName);
        // Asks the server to send a recovery SMS for the account in mUserName.
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.SEND_FIND_PASSWORD_SMS, map, null,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String s) {
                        SendFindPasswordSmsResponse sendFindPasswordSmsResponse = JSON.parseObject(s, SendFindPasswordSmsResponse.class);
                        // The timer starts only when code and is_send are both "1"; otherwise the
                        // server's msg is shown.
                        if ("1".equals(sendFindPasswordSmsResponse.getCode()) && "1".equals(sendFindPasswordSmsResponse.getData().getIs_send())) {
                            CommonUtil.showMessage(mContext, "发送成功");
                            timer.start();
                        } else {
                            CommonUtil.showMessage(mContext, sendFindPasswordSmsResponse.getMsg());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    private void multiAccountShow() {
        // The row gets a gray background while the popup is open, and the dismiss listener below
        // restores the input background.
        ll_find_method.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_gray_bg1")));
        // The popup is as wide as the method row is at the moment of the tap.
        MultiFindPopupWindow popupWindow = new MultiFindPopupWindow(getContext(), ll_find_method.getWidth());
        popupWindow.setOnItemClickListener(new MultiFindPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Find find) {
                et_find_method.setText(find.getName());
                // The chosen type is what next uses to pick the recovery path.
                type = find.getType();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_find_method.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_et_input")));
            }
        });
        // Opens the popup directly below the method row.
        popupWindow.showAsDropDown(ll_find_method);
    }

}
