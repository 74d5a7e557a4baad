/*
 * Logs in switcher1, then tests two kinds of account switch. With SDKSwitchAccount from the game,
 * OnSDKSwitchAccount reaches Unity and OnSDKLogin follows for the same user with nothing typed in
 * between. With LoginTools.switchAccounts inside the SDK, only OnSDKSwitchAccount is awaited. A
 * manual SDKLogin through the form must then produce a new OnSDKLogin.
 */
package com.elvovo.hbkol.pay;

import static com.elvovo.hbkol.pay.PaySession.await;
import static com.elvovo.hbkol.pay.PaySession.pause;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cs.csgamesdk.util.LoginTools;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Account switch from the game and logout from inside the SDK reach Unity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class SwitchAccountTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void switchFromTheGameAndLogoutInsideTheSdkReachUnityAndANewLoginWorks() throws Exception {
        PaySession.startLoggedIn(host, transcript, "switcher1");
        // Each phase keeps its own offset, so earlier callbacks do not satisfy later waits.
        int from = transcript.text().length();
        host.unity("ASYNRequest", "SDKSwitchAccount", "");
        assertTrue(await(host, transcript, from, "\"api_name\":\"OnSDKSwitchAccount\"", 3000));
        // The second login after the switch completes for switcher1 with nothing typed in between.
        assertTrue(await(host, transcript, from, "\"api_name\":\"OnSDKLogin\"", 20000));
        assertTrue(transcript.text().substring(from).contains("\\\"username\\\":\\\"switcher1\\\""));

        // the SDK's own switch (float menu, ban): the logout listener tells Unity
        pause(host, 1000);
        int inside = transcript.text().length();
        // This switch comes from inside the SDK, not from a Unity call, yet Unity still gets
        // OnSDKSwitchAccount.
        LoginTools.getInstance().switchAccounts();
        assertTrue(await(host, transcript, inside, "\"api_name\":\"OnSDKSwitchAccount\"", 3000));
        int login = transcript.text().length();
        host.unity("ASYNRequest", "SDKLogin", "");
        // There is no tv_have tap here: the username and password fields are filled directly after
        // the pause.
        pause(host, 800);
        ((TextView) host.find("et_login_username")).setText("switcher1");
        ((TextView) host.find("et_login_password")).setText("pw_switcher1");
        host.find("btn_login").performClick();
        assertTrue(await(host, transcript, login, "\"api_name\":\"OnSDKLogin\"", 20000));
    }
}
