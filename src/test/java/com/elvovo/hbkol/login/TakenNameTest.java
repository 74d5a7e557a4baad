/*
 * Tries to register a name the stub server already holds and expects the server's refusal toast.
 * It also checks that no login request follows and that the existing account's password stays as
 * it was.
 */
package com.elvovo.hbkol.login;

import static com.elvovo.hbkol.login.LoginSteps.await;
import static com.elvovo.hbkol.login.LoginSteps.tap;
import static com.elvovo.hbkol.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;

/** A user name already registered is refused by the server; no login follows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class TakenNameTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void takenNameIsRefusedAndNoLoginFollows() throws Exception {
        AccountApi.captchaType = 3;
        LoginSteps.startAndLogin(host, transcript);
        // The account is created after start but before registering, so the stub sees a duplicate
        // name.
        AccountApi.createAccount("taken01", "secret01", "");
        type(host, "et_register_username", "taken01");
        type(host, "et_register_pwd", "other001");
        tap(host, "btn_register");
        LoginSteps.solveMath(host, transcript);

        assertTrue(await(host, transcript, "toast> 该账号已被注册", 10000));
        // A refused registration must not go on to the login request that a successful one
        // triggers.
        assertFalse(transcript.text().contains("POST /user/login"));
        assertEquals("secret01", AccountApi.userByName("taken01").getString("password"));
    }
}
