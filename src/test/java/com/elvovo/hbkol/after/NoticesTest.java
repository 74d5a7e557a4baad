/*
 * Sets game 1001's notice on the stub server and checks it as the launch bulletin. It then swaps
 * in a login notice, which must appear after a password login and hold back the login callback
 * until it is closed. An unread message queued for the account must show as a banner on the game
 * screen first. tearDown calls notice again with null fields before closing the host.
 */
package com.elvovo.hbkol.after;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import stubserver.AfterLoginApi;

/** The launch notice (CSBulletinDialog), the login notice (NoticeDialog) and the unread-message banner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class NoticesTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    private final AfterSteps steps = new AfterSteps(host, transcript);

    @After
    public void tearDown() {
        AfterLoginApi.notice("1001", null, null, null, -1);
        host.close();
        transcript.close();
    }

    @Test
    public void launchNoticeThenLoginNoticeBeforeTheLoginReachesUnity() throws Exception {
        // In this test the second argument is "1" for the notice shown at launch and "2" for the
        // one shown at login; -1 is passed in every call.
        AfterLoginApi.notice("1001", "1", "开服公告", "<p>今日开服</p>", -1);
        AccountApi.createAccount("notice01", "secret01", "");
        AfterLoginApi.addMessage("notice01", "m1", "充值返利开启", "系统");

        steps.start();
        assertTrue(steps.await("CSBulletinDialog", 8000, true));
        assertEquals("开服公告", ((TextView) host.find("tv_bullet_title")).getText().toString());
        host.find("cs_bulletin_close").performClick();
        steps.pause(300);
        // A fixed pause rather than await, because the check is that the dialog has gone.
        assertFalse(steps.shown("CSBulletinDialog"));

        // Switched only after the launch bulletin is closed, so the new notice can come only from
        // the login path.
        AfterLoginApi.notice("1001", "2", "登录公告", "<p>维护补偿已发放</p>", -1);
        host.unity("ASYNRequest", "SDKLogin", "");
        steps.pause(1000);
        // Tapped to reach the form that holds et_login_username and et_login_password.
        host.find("tv_have").performClick();
        steps.pause(500);
        steps.type("et_login_username", "notice01");
        steps.type("et_login_password", "secret01");
        host.find("btn_login").performClick();
        // banner() polls until the view exists, so this also waits for the login to reach the game
        // screen.
        assertEquals("【系统】充值返利开启", banner());
        assertTrue(steps.await("NoticeDialog", 12000, true));
        assertEquals("登录公告", ((TextView) host.find("tv_notic_title")).getText().toString());
        // The login waits for the notice to be closed.
        steps.pause(1000);
        // A fixed 1 s pause followed by this negative check shows OnSDKLogin is still held back
        // while the notice is open.
        assertFalse(transcript.text().contains("\"api_name\":\"OnSDKLogin\""));
        host.find("bt_notice").performClick();
        assertTrue(steps.await("\"api_name\":\"OnSDKLogin\"", 8000));
    }

    /** The unread-message banner's text once it shows on the game screen (null if it never does). */
    private String banner() {
        // Makes 80 tries with 100 ms pauses, giving up after about 8 s; host.find throws
        // IllegalArgumentException while the view is missing.
        for (int i = 0; i < 80; i++) {
            try {
                return ((TextView) host.find("tv_cs_msg_notify")).getText().toString();
            } catch (IllegalArgumentException notYet) {
                steps.pause(100);
            }
        }
        return null;
    }
}
