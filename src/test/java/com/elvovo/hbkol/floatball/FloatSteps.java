package com.elvovo.hbkol.floatball;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvovo.hbkol.login.LoginSteps;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.Transcript;

import stubserver.AccountApi;

/** Start, SDK init, consent, and a login of a new account: the floating ball is then fetched. */
final class FloatSteps {

    private FloatSteps() {
    }

    /** Logs in a new account with that phone ("" for none) and waits for the float menu. */
    static void login(Host host, Transcript transcript, String user, String mobile) throws Exception {
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(await(host, transcript, "started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 15000));
        host.find("sy_btn_agree").performClick();
        assertTrue(await(host, transcript, "\"api_name\":\"OnSDKInit\"", 15000));
        AccountApi.createAccount(user, "secret08", mobile);
        host.unity("ASYNRequest", "SDKLogin", "");
        pause(host, 800);
        host.find("tv_have").performClick();
        pause(host, 300);
        ((TextView) host.find("et_login_username")).setText(user);
        ((TextView) host.find("et_login_password")).setText("secret08");
        host.find("btn_login").performClick();
        assertTrue(await(host, transcript, "\"api_name\":\"OnSDKLogin\"", 20000));
        assertTrue(await(host, transcript, "server> float menu for " + user, 10000));
        pause(host, 500);
    }

    static boolean await(Host host, Transcript transcript, String expected, long ms) {
        return LoginSteps.await(host, transcript, expected, ms);
    }

    /** Runs the app for about ms milliseconds, printing (not throwing) other parts' looper failures. */
    static void pause(Host host, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                host.waitFor(Math.min(100, Math.max(1, end - System.currentTimeMillis())));
            } catch (RuntimeException e) {
                System.out.println("host> looper task failed: " + e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
