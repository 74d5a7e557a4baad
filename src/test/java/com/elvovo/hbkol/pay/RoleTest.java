/*
 * Logs in with PaySession.startLoggedIn and submits roleCreate, roleLogin and roleUp through
 * SDKSubmitData, with the shared s1/r100 role data at levels 1, 1 and 2. Each step waits for the
 * matching server line, and entering a server also brings the online and in-game reports. Finally
 * the role data saved in shared preferences must hold the role id and the latest level.
 */
package com.elvovo.hbkol.pay;

import static com.elvovo.hbkol.pay.PaySession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Role data reported to the server as the game sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class RoleTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void roleEventsAreReportedAndEnteringAServerStartsTheOnlineReports() throws Exception {
        PaySession.startLoggedIn(host, transcript, "roler1");
        // All later waits search only from this offset, so lines from login do not count.
        int from = transcript.text().length();
        PaySession.role(host, "roleCreate", 1);
        assertTrue(await(host, transcript, from, "server> role create s1/r100 Hero level 1", 5000));
        PaySession.role(host, "roleLogin", 1);
        assertTrue(await(host, transcript, from, "server> role enter s1/r100 Hero level 1", 5000));
        // The online report with 0 s follows the role login, and the in-game line follows it.
        assertTrue(await(host, transcript, from, "server> online 1 after 0 s", 5000));
        assertTrue(await(host, transcript, from, "server> in game s1/r100", 5000));
        PaySession.role(host, "roleUp", 2);
        assertTrue(await(host, transcript, from, "server> role levelup s1/r100 Hero level 2", 5000));
        // The Entrydata saved under "entrydata" is read back; the default with 13 empty fields is
        // used only when nothing was saved. A level of "2" shows that roleUp overwrote the entry
        // saved by the role login.
        Entrydata saved = (Entrydata) SharedPreferenceUtil.getPreference(host.app(), "entrydata",
                new Entrydata("", "", "", "", "", "", "", "", "", "", "", "", ""));
        assertEquals("2", saved.getRole_level());
        assertEquals("r100", saved.getRole_id());
    }
}
