/*
 * Brings the SDK to the login page with no SIM, taps the phone link and prints the screen. The SMS
 * login dialog must be open and no plain android.app.Dialog window may appear.
 */
package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * One-key carrier login without a SIM: the number pre-fetch fails at init, so the account page's
 * phone link opens SMS login instead of the auth page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMediaDrm.class, HostResources.class})
public class OneKeyNoSimTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    // A null sim is passed as-is, which leaves the device without a number.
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
    public void withoutASimThePhoneLinkOpensSmsLogin() throws Exception {
        startToAccountPage(null);
        host.step("tap tv_phone_login");
        host.step("wait 1000");
        host.step("screen");
        // The SMS dialog shows as its own class, while the auth page would show as a plain
        // android.app.Dialog window.
        assertTrue(transcript.text().contains("window dialog com.cs.csgamesdk.dialog.MobileLoginDialog"));
        assertFalse(transcript.text().contains("window dialog android.app.Dialog"));   // the auth page
    }

    private boolean await(String expected, long ms) {
        return LoginSteps.await(host, transcript, expected, ms);
    }
}
