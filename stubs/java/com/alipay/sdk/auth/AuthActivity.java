// Stand-in for com.alipay.sdk.auth.AuthActivity (Alipay SDK). The code uses it only as a class
// marker on its login page stack, so it is an empty Activity.
package com.alipay.sdk.auth;

import android.app.Activity;

public class AuthActivity extends Activity {
}
