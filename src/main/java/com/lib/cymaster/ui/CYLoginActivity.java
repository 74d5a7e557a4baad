/*
 * Simulated login screen whose layout is built in code with the test credentials prefilled. Login
 * passes the trimmed fields to LoginUtil.login2AppGame, forwards success or failure to the
 * callback stored by createIntent, and then finishes. Cancel and the back key report a
 * cancellation error instead. The callback lives in a static field, so createIntent must run
 * before the activity starts, and a later call replaces the callback for any open instance.
 * Orientation is read from CYMasterSDK's current config in onCreateByBase, before the views are
 * built.
 */
package com.lib.cymaster.ui;

import static com.lib.cymaster.Test.TEST_ACCOUNT;
import static com.lib.cymaster.Test.TEST_PWD;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.entity.CYMasterConfig;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.entity.user.CYMasterGotUserInfo;
import com.lib.cymaster.sdk.CYMasterSDK;
import com.lib.cymaster.utils.LoginUtil;

/**
 * 模拟authSDK登录界面,包含登录账号和取消登录功能
 */
public class CYLoginActivity extends CYMasterBaseActivity {
    
    /**
     * 模拟登录完成回调
     */
    private static CYMasterCallBack<CYMasterGotUserInfo> masterLoginCallBack;
    private EditText etUser, etPsw;
    private Button btnLogin, btnCancel;
    private boolean isSwitch;


    /**
     * Kept as a field so that onDestroy can dismiss it. It is set only once a login is attempted.
     */
    LoginUtil loginUtil;

    /***
     * 根据配置,创建对应的intent对象
     * @param loginCallBack 模拟登录回跳
     */
    public static Intent createIntent(Context context, CYMasterConfig masterConfig,
                                      CYMasterCallBack<CYMasterGotUserInfo> loginCallBack) {
        // Held statically rather than in the intent, and each call overwrites the previous
        // callback.
        masterLoginCallBack = loginCallBack;
        Intent intent = new Intent(context, CYLoginActivity.class);
        // onCreateByBase does not read this extra. It takes orientation from the SDK singleton's
        // config instead.
        intent.putExtra("isLandscape", masterConfig.isLandscape());

        return intent;
    }

    @Override
    void onCreateByBase(Bundle savedInstanceState) {
        boolean isLandscape = CYMasterSDK.getInstance().getMasterConfig().isLandscape();
        // getExtras() is non-null for intents built by createIntent because that method always
        // adds isLandscape. A missing isSwitch reads as false.
        isSwitch =getIntent().getExtras().getBoolean("isSwitch");
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
    }

    @Override
    void initViews() {
        LinearLayout allLayout = new LinearLayout(this);//主布局
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        allLayout.setLayoutParams(lp);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(this);
        tvTitle.setText("模拟用户登录");
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        // lp is one LayoutParams object shared by the title and both fields, so each later
        // setMargins changes it for all three. They all end up with the last call's margins, (0,
        // 10, 0, 0).
        lp.setMargins(0, 40, 0, 30);
        tvTitle.setLayoutParams(lp);
        View line = new View(this);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.setMargins(0, 20, 0, 10);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.GRAY);
        etUser = new EditText(this);
        lp.setMargins(0, 50, 0, 20);
        etUser.setLayoutParams(lp);
        etUser.setHint("输入用户名");
        etPsw = new EditText(this);
        lp.setMargins(0, 10, 0, 0);
        etPsw.setLayoutParams(lp);
        etPsw.setHint("输入密码");
        etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout childLL = new LinearLayout(this);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childLL.setLayoutParams(ll);
        childLL.setOrientation(LinearLayout.HORIZONTAL);
        btnLogin = new Button(this);
        btnLogin.setText("登录");
        btnLogin.setTextColor(Color.BLACK);
        btnLogin.setBackgroundColor(Color.GRAY);
        // Width 0 with weight 1 splits the row equally between the two buttons. Both buttons share
        // this params object, so both get margins of 10, 40, 10 and 20.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 115, 1);
        params.setMargins(10, 40, 10, 20);
        btnLogin.setLayoutParams(params);
        // The id is resolved from a resource name at runtime, and getIdentifier returns 0 when the
        // package has no such id.
        btnLogin.setId(getResources().getIdentifier("cy_btn_login", "id", getPackageName()));
        childLL.addView(btnLogin);
        btnCancel = new Button(this);
        btnCancel.setText("取消");
        btnCancel.setTextColor(Color.BLACK);
        btnCancel.setBackgroundColor(Color.GRAY);
        btnCancel.setLayoutParams(params);
        btnCancel.setId(getResources().getIdentifier("cy_btn_cancel", "id", getPackageName()));
        childLL.addView(btnCancel);
        allLayout.addView(tvTitle);
        allLayout.addView(line);
        allLayout.addView(etUser);
        allLayout.addView(etPsw);
        allLayout.addView(childLL);
        setContentView(allLayout);
        // Prefilling after setContentView means the form opens ready to submit with the test
        // account.
        etUser.setText(TEST_ACCOUNT);
        etPsw.setText(TEST_PWD);
    }

    @Override
    void setMyListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CYLoginActivity.this, "登录", Toast.LENGTH_LONG).show();
                // The check uses trimmed text, so whitespace-only input is rejected. The toast
                // above shows on every tap regardless of the outcome.
                if (TextUtils.isEmpty(etUser.getText().toString().trim()) || TextUtils.isEmpty(etPsw.getText().toString().trim())) {
                    Toast.makeText(CYLoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // Without a stored callback, a tap does nothing beyond the toasts.
                    if (masterLoginCallBack != null) {
                        // Each attempt creates a new LoginUtil and overwrites the field, so
                        // onDestroy dismisses only the latest one.
                        loginUtil = new LoginUtil(CYLoginActivity.this);
                        loginUtil.login2AppGame(etUser.getText().toString().trim(), etPsw.getText().toString().trim(), new CYMasterCallBack<CYMasterGotUserInfo>() {
                            @Override
                            public void onSuccess(CYMasterGotUserInfo csMasterGotUserInfo) {
                                // Both outcomes forward to the caller and then finish, so the
                                // activity closes after any completed attempt.
                                masterLoginCallBack.onSuccess(csMasterGotUserInfo);
                                CYLoginActivity.this.finish();

                            }

                            @Override
                            public void onFailed(CYMasterErrorInfo masterErrorInfo) {
                                masterLoginCallBack.onFailed(masterErrorInfo);
                                CYLoginActivity.this.finish();
                            }
                        });
                    }
                }
            }
        });
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Routing through onBackPressed makes Cancel and the back key share one path,
                 // which reports the cancellation error.
                 CYLoginActivity.this.onBackPressed();
               
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the callback then receives error code -100101.
        super.onBackPressed();
        if (masterLoginCallBack != null) {
            masterLoginCallBack.onFailed(new CYMasterErrorInfo(-100101, "登陆取消"));
        }
    }

    @Override
    void operate() {
    
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loginUtil is null if no login was ever attempted.
        if(loginUtil != null){
            loginUtil.dismiss();
        }

    }
}
