/*
 * Drives the SDK in Robolectric against the stub server, with MediaDrm shadowed. It logs in a
 * fresh account until the real-name dialog shows, then submits it twice. The first submit has only
 * an ID number, and the dialog refuses it without sending anything. The second adds a name, and
 * the server records the account as real-named and adult. The login then reaches Unity as
 * OnSDKLogin.
 */
package com.elvovo.hbkol.after;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSONObject;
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

/** Real-name check after login with an adult's ID (and an empty name first): passed, kept by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class AdultRealNameTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    private final AfterSteps steps = new AfterSteps(host, transcript);

    @After
    public void tearDown() {
        // Closes the host and transcript after each test, so the next test class starts without
        // them.
        host.close();
        transcript.close();
    }

    @Test
    public void adultIdPassesAndTheServerKeepsIt() throws Exception {
        // Sets the stub server to ask for the real-name step before loginUntil waits for
        // CertificationDialog.
        AfterLoginApi.askRealName(true);
        steps.loginUntil("adult01", "CertificationDialog");
        // An empty name is refused by the dialog itself: nothing is sent.
        steps.type("et_idcard", "110101199003071233");
        host.find("bt_submit").performClick();
        steps.pause(500);
        assertTrue(transcript.text().contains("toast> 请输入姓名或身份证"));
        // No request to the real-name check path appears in the transcript, which proves the
        // refusal happened in the dialog.
        assertFalse(transcript.text().contains("antiaddictidcardcheck"));

        steps.type("et_name", "王大明");
        host.find("bt_submit").performClick();
        // The server line is awaited first and the success dialog second. The longer timeouts
        // leave room for the HTTP round trip.
        assertTrue(steps.await("server> real name of adult01", 8000));
        assertTrue(steps.await("CertificationSuccDialog", 5000, true));
        JSONObject account = AccountApi.userByName("adult01");
        assertEquals("1", account.getString("is_real_name"));
        // The server's stored record, not the UI, must show the account as real-named with an age
        // of 18 or more.
        assertTrue(account.getIntValue("age") >= 18);
        assertTrue(steps.await("\"api_name\":\"OnSDKLogin\"", 8000));
    }

}
