/*
 * Logs in a real-named account with the stub's bind prompt switched on, opens the bind dialog and
 * requests an SMS code. It reads the code from the transcript and first submits a wrong code,
 * which the server refuses. It then requests a new code and submits it, which binds the number,
 * closes the dialog and sends one bind-phone broadcast. The stub's switches and captcha type are
 * static state, so tearDown restores them.
 */
package com.elvovo.hbkol.after;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AccountApi;
import stubserver.AfterLoginApi;

/** The daily bind-phone prompt after login: SMS code, BIND_MOBILE, the bind-phone broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class BindMobileTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    private final AfterSteps steps = new AfterSteps(host, transcript);

    @After
    public void tearDown() {
        // Puts back the static stub settings this test changed, so later tests see the switches at
        // "0","0","0" and captchaType at 3.
        AfterLoginApi.initSwitches("0", "0", "0");
        AccountApi.captchaType = 3;
        host.close();
        transcript.close();
    }

    @Test
    public void promptBindsThePhoneWithItsSmsCode() throws Exception {
        // Sets the stub's after-login switches and captcha type for this test only, before the
        // login that reads them.
        AfterLoginApi.initSwitches("0", "0", "1");
        AccountApi.captchaType = 0;
        AccountApi.createAccount("bind01", "secret01", "").put("is_real_name", "1");
        List<String> broadcasts = new ArrayList<>();
        // Records the phoneNumber extra of each bind-phone broadcast. Newer API levels require
        // RECEIVER_NOT_EXPORTED or RECEIVER_EXPORTED for a receiver registered at runtime.
        host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("phoneNumber"));
            }
        }, new IntentFilter("com.cs.csgamesdk.bindphonereceiver"), Context.RECEIVER_NOT_EXPORTED);

        steps.loginUntil("bind01", "BindMobileDialog");
        host.find("bt_go_to_bind").performClick();
        assertTrue(steps.await("MobileBindDialog", 3000, true));

        steps.type("et_mobile", "13912345678");
        host.find("tv_mobile_auth_code").performClick();
        assertTrue(steps.await("server> SMS to 13912345678", 8000));
        // The code is known only from the stub server's SMS line in the transcript, so it is
        // parsed from there.
        Matcher m = Pattern.compile("SMS to 13912345678: login code (\\d+)").matcher(transcript.text());
        assertTrue(m.find());
        String code = m.group(1);

        // A wrong code is refused by the server and nothing is bound.
        steps.type("et_code", "000000".equals(code) ? "111111" : "000000");
        host.find("btn_commit").performClick();
        assertTrue(steps.await("toast> 验证码错误", 8000));
        // After the refusal the stored mobile is still "" and the bind dialog stays open.
        assertEquals("", AccountApi.userByName("bind01").getString("mobile"));
        assertTrue(steps.shown("MobileBindDialog"));

        // The code was not used up by the wrong try: send a new one anyway, then the right one binds.
        host.find("tv_mobile_auth_code").performClick();
        steps.pause(2000);
        // The transcript now holds both SMS lines, so the loop keeps the last match, which is the
        // newest code.
        m = Pattern.compile("SMS to 13912345678: login code (\\d+)").matcher(transcript.text());
        while (m.find()) {
            code = m.group(1);
        }
        steps.type("et_code", code);
        host.find("btn_commit").performClick();
        assertTrue(steps.await("server> mobile 13912345678 bound to bind01", 8000));
        assertTrue(steps.await("toast> 手机绑定成功", 5000));
        steps.pause(500);
        assertEquals("13912345678", AccountApi.userByName("bind01").getString("mobile"));
        assertFalse(steps.shown("MobileBindDialog"));
        // Exactly one broadcast is sent, for the successful bind only. Its phoneNumber extra must
        // not contain the middle digits 12345 of the bound number.
        assertEquals(1, broadcasts.size());
        assertFalse(broadcasts.get(0).contains("12345"));
    }
}
