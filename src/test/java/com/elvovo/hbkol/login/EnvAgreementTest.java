/*
 * From the first login page it opens the user agreement, checks its title and closes it. On the
 * forgot-password page it then taps the mobile-recovery text ten times. After nine taps no window
 * may hold radio_group. The tenth must open 环境切换 with radio_prod ticked, and the dialog is left
 * with cancel.
 */
package com.elvovo.hbkol.login;

import static com.elvovo.hbkol.login.LoginSteps.tap;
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


/** The protocol pages and the developer environment switch open from the login screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class EnvAgreementTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void protocolPageAndTenTapEnvironmentSwitchOpen() throws Exception {
        LoginSteps.startAndLogin(host, transcript);
        tap(host, "tv_have");
        tap(host, "tv_register_jq_protocol");
        assertEquals("用户协议", ((TextView) host.find("tv_title")).getText().toString());
        tap(host, "txt_agreement_close");

        tap(host, "tv_forget_pass");
        // Nine taps, one short of what opens the switch.
        for (int i = 0; i < 9; i++) {
            tap(host, "cs_tv_find_pass_mobile");
        }
        // Searches every open window for radio_group, so the switch dialog counts as shown
        // wherever it is attached.
        assertTrue(host.windows().stream().noneMatch(v -> v.findViewById(
                host.app().getResources().getIdentifier("radio_group", "id", host.app().getPackageName())) != null));
        tap(host, "cs_tv_find_pass_mobile");
        assertEquals("环境切换", ((TextView) host.find("tv_title")).getText().toString());
        assertTrue(((android.widget.RadioButton) host.find("radio_prod")).isChecked());
        tap(host, "bt_jump_cancel");
    }
}
