/*
 * Registers a new account through the registration screen, with the captcha type chosen on the
 * stub server, then waits for the automatic login to be answered to Unity. It checks that the
 * reported uid and the stored password match what the stub server holds for the new name.
 */
package com.elvovo.hbkol.login;

import static com.elvovo.hbkol.login.LoginSteps.await;
import static com.elvovo.hbkol.login.LoginSteps.tap;
import static com.elvovo.hbkol.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;

/** Registration with the game config's captcha, then the automatic login answered to Unity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class RegisterTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void registeringWithMathCaptchaLogsTheNewAccountIn() throws Exception {
        // This is set before the app starts so the game config it serves asks for the captcha that
        // solveMath answers.
        AccountApi.captchaType = 3;
        LoginSteps.startAndLogin(host, transcript);
        type(host, "et_register_username", "newbie01");
        type(host, "et_register_pwd", "pass0101");
        tap(host, "btn_register");
        LoginSteps.solveMath(host, transcript);

        // The long wait covers registration followed by the login that comes after it.
        assertTrue(await(host, transcript, "\"api_name\":\"OnSDKLogin\"", 20000));
        String uid = AccountApi.userByName("newbie01").getString("user_id");
        // The login data sits as a JSON string inside the Unity message, so its quotes show in the
        // transcript as \".
        assertTrue(transcript.text().contains("\\\"uid\\\":\\\"" + uid + "\\\""));
        assertEquals("pass0101", AccountApi.userByName("newbie01").getString("password"));
    }
}
