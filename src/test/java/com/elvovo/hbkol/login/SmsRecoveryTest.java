/*
 * Recovers a password by SMS code and then logs in with it. The stub server's mobile lookup, the
 * SMS it logs and its password update are each awaited in the transcript before the next step. The
 * recovery screen is expected to fill the new password into the login page, and logging in with it
 * must report the account's own uid to Unity.
 */
package com.elvovo.hbkol.login;

import static com.elvovo.hbkol.login.LoginSteps.await;
import static com.elvovo.hbkol.login.LoginSteps.tap;
import static com.elvovo.hbkol.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;

/** Password recovery by SMS: the new password is filled into the login page and logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class SmsRecoveryTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void smsRecoveryFillsTheNewPasswordAndItLogsIn() throws Exception {
        LoginSteps.startAndLogin(host, transcript);
        // The stub's user_id is kept so the uid in the login answer can be compared with it.
        String uid = AccountApi.createAccount("player02", "secret02", "13900002222").getString("user_id");
        tap(host, "tv_have");
        type(host, "et_login_username", "player02");
        tap(host, "tv_forget_pass");
        type(host, "et_find_username", "player02");
        tap(host, "btn_next");
        assertTrue(await(host, transcript, "POST /user/mobileByUserName", 5000));
        LoginSteps.pause(host, 500);
        // Only the first three and last four digits of 13900002222 are shown, which gives
        // 139****2222.
        assertEquals("139****2222", ((TextView) host.find("et_find_phone")).getText().toString());
        tap(host, "btn_auth_code");
        // The stub server does not send an SMS but logs one, and the code is read back from that
        // log line through the regex group.
        assertTrue(await(host, transcript, "SMS to 13900002222: password recovery code ", 5000));
        String code = LoginSteps.lastLogged(host, transcript, "password recovery code (\\d+)");
        type(host, "et_find_code", code);
        type(host, "et_new_pwd", "newpass2");
        tap(host, "btn_submit");
        assertTrue(await(host, transcript, "has a new password", 5000));
        LoginSteps.pause(host, 500);

        // Going back to the login page is where the filled-in new password should be.
        tap(host, "iv_back");
        assertEquals("newpass2", ((TextView) host.find("et_login_password")).getText().toString());
        tap(host, "btn_login");
        assertTrue(await(host, transcript, "\"api_name\":\"OnSDKLogin\"", 20000));
        // The quotes are escaped because the login data is a string nested in the JSON sent to
        // Unity.
        assertTrue(transcript.text().contains("\\\"uid\\\":\\\"" + uid + "\\\""));
    }
}
