/*
 * Fills the post-login welcome banner from two sources. The user name comes from the constructor,
 * and the avatar URL from the login data held in the LoginResponse singleton. The banner takes no
 * input, so its listener and click hooks are empty.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.http.response.LoginResponse;

/**
 * "Welcome back" banner shown for a moment after a successful login (layout
 * cs_login_success_dialog). LoginSuccessHandler dismisses it after 1.5 s.
 */
public class CSLoginSuccessDialog extends BaseLoginSuccessDialog {

    private final String mUserName;
    private TextView login_success_name;
    private ImageView cs_circle_imageview;

    public CSLoginSuccessDialog(Context context, String userName) {
        super(context);
        mUserName = userName;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_login_success_dialog");
    }

    @Override
    protected void findViewById() {
        login_success_name = (TextView) findViewById("login_success_name");
        cs_circle_imageview = (ImageView) findViewById("cs_circle_imageview");
    }

    @Override
    protected void processLogic() {
        // A null user name is shown as empty text rather than the word "null".
        String name = mUserName == null ? "" : mUserName;
        // Long names are cut to 8 characters, as on the logging-in banner.
        if (name.length() > 8) {
            // Example: "abcdefghij" (10 characters) becomes "abcdefgh..."; a name of exactly 8
            // characters is left whole.
            name = name.substring(0, 8) + "...";
        }
        login_success_name.setText(name + "，欢迎回来");
        LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        // The avatar is loaded only when the image view exists and the login data has a non-empty
        // avatar URL; otherwise the layout's own image stays.
        if (cs_circle_imageview != null && data != null && !TextUtils.isEmpty(data.getAvatar())) {
            Glide.with(getContext()).load(data.getAvatar()).into(cs_circle_imageview);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
