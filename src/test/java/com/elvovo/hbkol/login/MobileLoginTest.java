/*
 * With the math captcha set (captchaType 3), it asks for an SMS code for 13800001111, solves the
 * captcha and reads the code the server logged. A wrong code must toast 验证码错误. After SDKLogin
 * reopens the login page, the number and the right code are typed again. OnSDKLogin must then
 * carry the uid of m13800001111, the account the server holds for that phone.
 */
package com.elvovo.hbkol.login;

import static com.elvovo.hbkol.login.LoginSteps.await;
import static com.elvovo.hbkol.login.LoginSteps.tap;
import static com.elvovo.hbkol.login.LoginSteps.type;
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

/** SMS login: captcha, the code the server printed, then OnSDKLogin for the phone's account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class MobileLoginTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void smsCodeLogsThePhoneIn() throws Exception {
        AccountApi.captchaType = 3;
        LoginSteps.startAndLogin(host, transcript);
        tap(host, "tv_have");
        tap(host, "tv_phone_login");
        type(host, "et_mobile", "13800001111");
        tap(host, "tv_mobile_auth_code");
        LoginSteps.solveMath(host, transcript);
        assertTrue(await(host, transcript, "SMS to 13800001111: login code ", 5000));
        // The last match is taken, so a code sent earlier to the same number cannot be picked up.
        String code = LoginSteps.lastLogged(host, transcript, "SMS to 13800001111: login code (\\d+)");

        // Always differs from the real code: 000000 is typed unless the real code is 000000, in
        // which case 111111 is typed.
        type(host, "et_code", "000000".equals(code) ? "111111" : "000000");
        tap(host, "btn_login");
        assertTrue(await(host, transcript, "toast> 验证码错误", 8000));

        host.unity("ASYNRequest", "SDKLogin", "");
        LoginSteps.pause(host, 800);
        // The phone number is typed again after SDKLogin rather than assumed to be kept.
        type(host, "et_mobile", "13800001111");
        type(host, "et_code", code);
        tap(host, "btn_login");
        assertTrue(await(host, transcript, "\"api_name\":\"OnSDKLogin\"", 20000));
        String uid = AccountApi.userByName("m13800001111").getString("user_id");
        assertTrue(transcript.text().contains("\\\"uid\\\":\\\"" + uid + "\\\""));
    }
}
