package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.cs.csgamesdk.http.response.LoginResponse;

/**
 * Hosts the account page (AccountManagerFragment) opened from the float button. Extra
 * "isBindPhone" (boolean) overrides the bound-phone state of the current login.
 */
public class FloatButtonOptionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            AccountManagerFragment fragment = new AccountManagerFragment();
            fragment.setAccountManagerListener(new AccountManagerFragment.AccountManagerListener() {
                @Override
                public void onLogoutListener() {
                    finish();
                }
            });
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /** Whether the logged-in account already has a phone bound. */
    public boolean getIsBindPhone() {
        if (getIntent().hasExtra("isBindPhone")) {
            return getIntent().getBooleanExtra("isBindPhone", false);
        }
        LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        return data != null && "1".equals(data.getIs_bind_mobile());
    }
}
