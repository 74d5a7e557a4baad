/*
 * Logs in an account and waits for its first userInfo POST, then bans the account on the stub
 * server. It then advances Robolectric's main looper clock to show that the 120 s heartbeat asks
 * again only when it is due. After 100 s there is no new request. After 20 s more the request goes
 * out, the ban toast shows, and OnSDKSwitchAccount reaches Unity.
 */
package com.elvovo.hbkol.after;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.AccountApi;
import stubserver.AfterLoginApi;

/** The 120 s heartbeat (USERINFO): an account the server bans after login is switched out at the next beat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class HeartbeatBanTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    private final AfterSteps steps = new AfterSteps(host, transcript);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void accountBannedAfterLoginIsSwitchedOutAtTheNextBeat() throws Exception {
        AccountApi.createAccount("banned01", "secret01", "");
        steps.start();
        steps.login("banned01");
        assertTrue(steps.await("\"api_name\":\"OnSDKLogin\"", 12000));
        assertTrue(steps.await("server> POST /user/userInfo", 5000));
        steps.pause(500);
        AfterLoginApi.ban("banned01");
        // Marks the transcript length at the ban, so substring(banned) looks only at output
        // produced afterwards.
        int banned = transcript.text().length();

        // Well before two minutes have passed on the looper clock, no beat asks again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        steps.pause(500);
        assertFalse(transcript.text().substring(banned).contains("/user/userInfo"));

        // 20 s more brings the clock to 120 s past the ban, which is when the next beat is due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(steps.await("toast> 您的账号被禁止登录，如有疑问请联系客服！", 8000));
        assertTrue(steps.await("\"api_name\":\"OnSDKSwitchAccount\"", 5000));
        // Checks that a userInfo request really went out after the ban, so the switch-out came
        // from a new beat.
        assertTrue(transcript.text().substring(banned).contains("server> POST /user/userInfo"));
    }
}
