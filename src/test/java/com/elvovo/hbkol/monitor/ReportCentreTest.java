/*
 * Drives the app through Host with the calls Unity would make, and checks the transcript for the
 * lines the stub report server writes. The first test starts the SDK and logs in one account. It
 * then sends a role creation and a shop event, waits out the 10 s repeat window and switches to a
 * second account. The second test clears the server's key table, then expects a refusal, a newly
 * issued key and a later report that goes through. Each test gets a fresh Host and Transcript,
 * which tearDown closes.
 */
package com.elvovo.hbkol.monitor;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cs.csgamesdk.util.LoginTools;
import com.elvovo.hbkol.login.LoginSteps;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.AccountApi;
import stubserver.ReportApi;

/**
 * The report centre and CSTracking reach the report server (stats.example over HTTPS, pointed at
 * this machine): signed, encrypted reports with the account, and a key the server no longer knows
 * replaced by a new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the servers are up before the app starts, as on a phone
public class ReportCentreTest {

    /**
     * The transcript's text is what await and the regex checks search, so each test reads only
     * output gathered since its own start.
     */
    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void startEventAndTwoAccountsWithRoleAndGameEventsAreReported() throws Exception {
        start();
        // The start event is the first report expected, and it arrives before any account exists.
        assertTrue(await("server> report start_game_id: action_id=153 "));
        login("reporter1", false);
        assertTrue(await("account=reporter1 "));
        // The role data carries roleID r7, and the open_shop check below expects role_id=r7, so
        // this submission has to reach the report centre before the shop event.
        host.unity("ASYNRequest", "SDKSubmitData", "{\"eventType\":\"roleCreate\",\"serverID\":\"s1\",\"serverName\":\"S1\","
                + "\"roleID\":\"r7\",\"roleName\":\"Hero\",\"roleCTime\":\"1700000000\",\"vip\":\"0\",\"power\":\"1\",\"roleLevel\":\"1\"}");
        // The uid comes from the stub server's record for the account name, so the report must
        // carry the same user_id that AccountApi stored at login.
        assertTrue(await("server> report create_gamerole: action_id=0 uid=" + uid("reporter1") + " account=reporter1 "));
        host.unity("com.cs.tracking.CSTracking.openShop", "shop1");
        // openShop is called as a static Unity call on CSTracking, and its report picks up the
        // account and role from the earlier steps.
        assertTrue(await("server> report open_shop: action_id=0 uid=" + uid("reporter1") + " account=reporter1 role_id=r7 "));
        // the app's own signing certificate, as the reports' apksign
        assertTrue(transcript.text().matches("(?s).*server> report open_shop: [^\n]*apksign=\\{\"apksign\":\"[0-9A-F]{40}\".*"));

        host.waitFor(10000); // the report centre drops an event id sent again within 10 s
        // After the switch, login is called with again=true, so it leaves out the tv_have tap that
        // the first login needs.
        LoginTools.getInstance().switchAccounts();
        login("reporter2", true);
        assertTrue(await("uid=" + uid("reporter2") + " account=reporter2 "));
    }

    @Test
    public void reportWithAKeyTheServerForgotIsRefusedAndANewKeyIsFetched() throws Exception {
        start();
        // Waiting for the start report means a key is already in use before the table is cleared.
        assertTrue(await("server> report start_game_id:"));
        host.waitFor(1000);
        // Clearing the server's key table under its lock makes the server forget every key issued
        // so far, so the next report is sent with a key it no longer knows.
        synchronized (ReportApi.KEYS) {
            ReportApi.KEYS.clear();
        }
        // The offset keeps the ordering check at the end to text written after the keys were
        // cleared.
        int from = transcript.text().length();
        host.unity("com.cs.tracking.CSTracking.openShop", "shop2");
        assertTrue(await("server> report refused: unknown key"));
        assertTrue(await("server> report key issued"));
        host.waitFor(500);
        host.unity("com.cs.tracking.CSTracking.joinUnion", "u1");
        assertTrue(await("server> report join_union:"));
        // The order matters as well as the presence: the refusal first, then the new key, then a
        // report that is accepted with that key.
        assertTrue(transcript.text().substring(from).matches("(?s).*refused: unknown key.*key issued.*server> report join_union: .*"));
    }

    /**
     * Launch, GameStart with SdkObject, then SDKInit, with the privacy screen agreed if it appears
     * within 3 s; start finishes with the OnSDKInit callback.
     */
    private void start() throws Exception {
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        // the privacy screen shows on the first start in a JVM only (it is agreed once)
        if (LoginSteps.await(host, transcript, "started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 3000)) {
            host.find("sy_btn_agree").performClick();
        }
        assertTrue(await("\"api_name\":\"OnSDKInit\""));
    }

    private void login(String user, boolean again) throws Exception {
        // The account is created on the stub server first, with the password pw_ plus the name,
        // which is the same text typed below.
        AccountApi.createAccount(user, "pw_" + user, "");
        host.unity("ASYNRequest", "SDKLogin", "");
        host.waitFor(800);
        if (!again) {
            // Only the first login taps tv_have before the form fields are filled.
            host.find("tv_have").performClick();
        }
        ((TextView) host.find("et_login_username")).setText(user);
        ((TextView) host.find("et_login_password")).setText("pw_" + user);
        host.find("btn_login").performClick();
        // The quotes are escaped because the username appears inside a JSON string nested in the
        // transcript line; the pattern is \"username\":\"reporter1\".
        assertTrue(await("\\\"username\\\":\\\"" + user + "\\\""));
    }

    private static String uid(String user) {
        // The uid is the user_id field of the account the stub server holds under that name.
        return AccountApi.userByName(user).getString("user_id");
    }

    private boolean await(String expected) {
        // Every wait in this class shares a 15000 ms budget.
        return LoginSteps.await(host, transcript, expected, 15000);
    }
}
