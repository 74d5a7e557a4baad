/*
 * Drives one login for an account that the stub server asks to verify by real name, through the
 * certification dialogs, with a minor's name and ID. The steps must run in this order: a submit
 * raises the switch-or-keep prompt, and the change branch empties the form and leaves the saved
 * flag at "0". A second submit raises the same prompt again, and only then does the keep branch
 * lead to the not-adult dialog and the anti-addiction limit request. Host, Transcript and
 * AfterSteps are per-test fields, and tearDown closes the first two.
 */
package com.elvovo.hbkol.after;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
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

/** Real-name check after login with a minor's ID: warned, then kept as a minor and limited. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class MinorRealNameTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);
    private final AfterSteps steps = new AfterSteps(host, transcript);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void minorIdIsWarnedThenKeptAsMinor() throws Exception {
        // Set before the login starts, because loginUntil runs the login straight through to the
        // certification dialog.
        AfterLoginApi.askRealName(true);
        steps.loginUntil("minor01", "CertificationDialog");
        steps.type("et_name", "张小明");
        steps.type("et_idcard", "11010120150307123X");
        host.find("bt_submit").performClick();
        assertTrue(steps.await("SwitchBindRealNameDialog", 8000, true));
        // changing the ID after the pre-check clears the boxes and leaves the account unverified
        host.find("bt_change_idcard").performClick();
        host.settle();
        assertEquals("", ((TextView) host.find("et_idcard")).getText().toString());
        // The preference is read from the application context; "0" shows the change path recorded
        // no verification on the device.
        assertEquals("0", SharedPreferenceUtil.getPreference(host.app(), "is_real_name", ""));
        steps.type("et_name", "张小明");
        steps.type("et_idcard", "11010120150307123X");
        host.find("bt_submit").performClick();
        assertTrue(steps.await("SwitchBindRealNameDialog", 8000, true));
        // After the second pre-check, the server log still has no real-name line for minor01, so
        // the pre-check alone does not save it.
        assertFalse(transcript.text().contains("server> real name of minor01"));
        host.find("bt_keep_idcard").performClick();
        assertTrue(steps.await("CertificationNotAgeDialog", 8000, true));
        // The stub server's stored account now has an age under 18, checked after the keep click.
        assertTrue(AccountApi.userByName("minor01").getIntValue("age") < 18);
        // The anti-addiction timer asks whether this minor may play now.
        assertTrue(steps.await("server> POST /nppa/antiaddict/antiAddictionGameLimit", 8000));
    }

}
