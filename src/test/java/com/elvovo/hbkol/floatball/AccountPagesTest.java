/*
 * Logs in a new account, whose password FloatSteps.login sets to secret08, and opens the account
 * page by intent. It then fills the change-password form through host.step commands. A wrong old
 * password must give the error toast and leave the server's password at secret08. On the second
 * try only the old password is retyped; the tap then updates both the server account and the last
 * saved account for the cslogin game id.
 */
package com.elvovo.hbkol.floatball;

import static com.elvovo.hbkol.floatball.FloatSteps.await;
import static com.elvovo.hbkol.floatball.FloatSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;

/**
 * The account page (FloatButtonOptionsActivity, started by its intent: nothing in the code opens
 * it) changes the password: a wrong old password is refused by the server and nothing changes; the
 * right one changes it on the server and in the saved account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class AccountPagesTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void modifyPasswordRefusesAWrongOldPasswordThenChangesIt() throws Exception {
        FloatSteps.login(host, transcript, "acct01", "");
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the application
        // context rather than from an activity.
        host.app().startActivity(new Intent(host.app(), com.cs.csgamesdk.ui.FloatButtonOptionsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pause(host, 500);
        // host.step takes a whole command string, "tap <id>" or "type <id> <text>".
        host.step("tap rlayout_accountmanager_modifypassword");
        host.step("type et_old_password wrong99");
        host.step("type et_new_password newpass08");
        host.step("type et_con_password newpass08");
        host.step("tap btn_modifypwd_modify");
        assertTrue(await(host, transcript, "toast> 原密码错误", 5000));
        // The stub server's log names the reason for the refusal.
        assertTrue(transcript.text().contains("modify password of acct01: wrong old password"));
        assertEquals("secret08", AccountApi.userByName("acct01").getString("password"));

        // The new and confirm fields still hold newpass08 from the first try, so only the old
        // password changes.
        host.step("type et_old_password secret08");
        host.step("tap btn_modifypwd_modify");
        assertTrue(await(host, transcript, "toast> 密码修改成功", 5000));
        assertEquals("newpass08", AccountApi.userByName("acct01").getString("password"));
        // Reads the locally saved account for "cslogin" to show the client stored the new password
        // as well as the server.
        assertEquals("newpass08",
                com.cs.csgamesdk.util.CommonUtil.getLastAccountFormGameid("cslogin").getPassword());
    }
}
