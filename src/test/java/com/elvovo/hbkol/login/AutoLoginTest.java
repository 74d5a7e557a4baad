/*
 * Logs player03 in by account and password, then notes how long the transcript is, so later checks
 * read only text written after that first OnSDKLogin. A second SDKLogin from Unity must show the
 * saved account's 登录中 page and, with no typing, give a new OnSDKLogin carrying the same uid. A
 * third SDKLogin followed by tapping tv_return_accounts must answer OnSDKSwitchAccount. The
 * SDKLogin after that shows the login page with player03 filled in.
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

/** The saved account logs in by itself ("…登录中"); the switch link leads back to the login page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class AutoLoginTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void savedAccountLogsInAgainAndSwitchReturnsToLoginPage() throws Exception {
        LoginSteps.startAndLogin(host, transcript);
        String uid = AccountApi.createAccount("player03", "secret03", "").getString("user_id");
        tap(host, "tv_have");
        type(host, "et_login_username", "player03");
        type(host, "et_login_password", "secret03");
        tap(host, "btn_login");
        assertTrue(await(host, transcript, "\"api_name\":\"OnSDKLogin\"", 20000));
        // await searches the whole transcript, where the first OnSDKLogin already sits, so the
        // second one is looked for only past this offset.
        int firstEnd = transcript.text().length();

        host.unity("ASYNRequest", "SDKLogin", "");
        LoginSteps.pause(host, 300);
        assertEquals("player03，登录中...", ((TextView) host.find("login_success_name")).getText().toString());
        long end = System.currentTimeMillis() + 20000;
        while (!transcript.text().substring(firstEnd).contains("\"api_name\":\"OnSDKLogin\"")
                && System.currentTimeMillis() < end) {
            // Used only as a 200 ms pause that keeps the app running, since "(nothing)" is not
            // expected to appear.
            await(host, transcript, "(nothing)", 200);
        }
        String second = transcript.text().substring(firstEnd);
        assertTrue(second.contains("\\\"uid\\\":\\\"" + uid + "\\\""));

        host.unity("ASYNRequest", "SDKLogin", "");
        LoginSteps.pause(host, 300);
        tap(host, "tv_return_accounts");
        assertTrue(await(host, transcript, "\"api_name\":\"OnSDKSwitchAccount\"", 5000));
        // Gives the switch time to settle before the next SDKLogin reopens the login page.
        LoginSteps.pause(host, 2000);
        host.unity("ASYNRequest", "SDKLogin", "");
        LoginSteps.pause(host, 800);
        assertEquals("player03", ((TextView) host.find("et_login_username")).getText().toString());
    }
}
