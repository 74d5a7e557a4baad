/*
 * Creates inviter08 before logging in js02, then calls the bridge's fillInvitationCode and submits
 * the invite dialog twice. A name with no account gets the invalid toast. The other account's name
 * succeeds and is logged by the server against js02. showInteractiveDialog with "1" and a message
 * then shows that message in tv_des.
 */
package com.elvovo.hbkol.floatball;

import static com.elvovo.hbkol.floatball.FloatSteps.await;
import static com.elvovo.hbkol.floatball.FloatSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The page's account actions through the bridge: fillInvitationCode opens CSInviteCodeDialog (an
 * unknown code is refused, another account's name is taken), showInteractiveDialog a tips dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class JsDialogsTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    private void openFloatCentre(String user) throws Exception {
        FloatSteps.login(host, transcript, user, "");
        host.touch("cs_iv_float", null);
        assertTrue(await(host, transcript, "started com.cs.csgamesdk.widget.floatview.CSFloatViewActivity", 5000));
    }

    @Test
    public void invitationCodeAndTipsDialogs() throws Exception {
        // Created before login so the name already exists on the server when it is typed as the
        // code.
        stubserver.AccountApi.createAccount("inviter08", "secret08", "");
        openFloatCentre("js02");
        host.js("CSFloatWebviewJSImpl.fillInvitationCode");
        pause(host, 300);
        // No account named nobody is ever created, so the server has to refuse it.
        host.step("type et_invite_code nobody");
        host.step("tap btn_invite_submit");
        assertTrue(await(host, transcript, "toast> 邀请码无效", 5000));
        host.step("type et_invite_code inviter08");
        host.step("tap btn_invite_submit");
        assertTrue(await(host, transcript, "toast> 邀请码填写成功", 5000));
        // The server log records the accepted code against js02, the logged-in account.
        assertTrue(transcript.text().contains("server> invite code of js02: inviter08"));

        host.js("CSFloatWebviewJSImpl.showInteractiveDialog", "1", "活动已结束");
        pause(host, 300);
        assertEquals("活动已结束", ((android.widget.TextView) host.find("tv_des")).getText().toString());
    }
}
