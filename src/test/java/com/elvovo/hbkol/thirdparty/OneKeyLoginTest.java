/*
 * Sets a SIM number, brings the SDK to the login page, and opens the one-key auth page from the
 * phone link. It checks three routes in order, all on one transcript. Back returns to
 * registration, and "another number" opens the SMS dialog; neither may call localMobileLogin. The
 * auth button then logs the number in, creating exactly one "m"-prefixed account.
 */
package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elvovo.hbkol.login.LoginSteps;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.HostResources;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * One-key carrier login from the account page's phone link: with a SIM that reports its number the
 * auth page shows it, its button logs that number's account in through localMobileLogin; going back
 * or choosing another number falls back to the SDK's own dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMediaDrm.class, HostResources.class})
public class OneKeyLoginTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    // The SIM is set right after launch and before SDKInit; a null sim is passed straight to
    // host.sim.
    private void startToAccountPage(String sim) throws Exception {
        assertTrue(host.launch());
        host.sim(sim);
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(await("started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(await("\"api_name\":\"OnSDKInit\"", 15000));
        host.step("wait 3000");
        host.unity("ASYNRequest", "SDKLogin", "");
        host.step("wait 1500");
        host.step("tap tv_have");
        host.step("wait 500");
    }

    @Test
    public void backAndAnotherNumberFallBackThenTheAuthPageLogsTheNumberIn() throws Exception {
        startToAccountPage("13812345678");
        host.step("tap tv_phone_login");
        host.step("wait 1500");
        host.step("screen");
        // The auth page masks the middle digits: 13812345678 shows as 138****5678.
        assertTrue(transcript.text().contains("TextView \"138****5678\""));
        // Back leaves the auth page for the registration page, which is why tv_have must be tapped
        // again to reach the phone link.
        host.step("back");
        host.step("wait 1000");
        assertEquals(View.VISIBLE, host.find("et_register_username").getVisibility());
        host.step("tap tv_have");
        host.step("wait 500");
        host.step("tap tv_phone_login");
        host.step("wait 1500");
        host.press("使用其他号码");
        host.step("wait 1000");
        host.step("screen");
        assertTrue(transcript.text().contains("window dialog com.cs.csgamesdk.dialog.MobileLoginDialog"));
        // Searches the whole transcript, so it covers both the back and the other-number routes.
        assertFalse(transcript.text().contains("/user/localMobileLogin"));

        // The link inside MobileLoginDialog reopens the auth page.
        host.step("tap tv_mobile_auth_login");
        host.step("wait 1500");
        host.press("本机号码一键登录");
        assertTrue(await("\"api_name\":\"OnSDKLogin\"", 20000));
        assertTrue(transcript.text().contains("shanyan login 13812345678 -> m13812345678"));
        // The username sits in JSON nested inside a string, so its quotes are escaped in the
        // transcript; the Java literal escapes both the backslash and the quote.
        assertTrue(transcript.text().contains("\\\"username\\\":\\\"m13812345678\\\""));
        // Counts occurrences by splitting with limit -1: one creation gives two pieces.
        assertEquals(1, transcript.text().split("account m13812345678 created", -1).length - 1);
    }

    private boolean await(String expected, long ms) {
        return LoginSteps.await(host, transcript, expected, ms);
    }
}
