/*
 * After the shared start-up steps it creates player01 on the stub server, keeps its uid and moves
 * to the account login page. It checks that the agreement box is unticked again after a trip back
 * from the password view. It then tries three passwords. An empty one must toast 账号密码不能为空 without
 * any POST /user/login. A wrong one must toast 账号或密码错误 and keep the username. The right one must
 * answer Unity with OnSDKLogin carrying the same uid and code 0.
 */
package com.elvovo.hbkol.login;

import static com.elvovo.hbkol.login.LoginSteps.await;
import static com.elvovo.hbkol.login.LoginSteps.tap;
import static com.elvovo.hbkol.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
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

/** Account and password login from the login page, answered to Unity as OnSDKLogin with the uid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class AccountLoginTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void wrongPasswordStaysThenRightOneAnswersOnSdkLogin() throws Exception {
        LoginSteps.startAndLogin(host, transcript);
        String uid = AccountApi.createAccount("player01", "secret01", "").getString("user_id");
        tap(host, "tv_have");
        // the agreement taken back stays so when the password is shown
        tap(host, "cbx_register_jq_procotol");
        tap(host, "cbx_pwd");
        tap(host, "iv_back");
        tap(host, "tv_have_account");
        assertFalse(((CheckBox) host.find("cbx_register_jq_procotol")).isChecked());
        // Ticks the agreement again before the login attempts below.
        tap(host, "cbx_register_jq_procotol");

        type(host, "et_login_username", "player01");
        type(host, "et_login_password", "");
        tap(host, "btn_login");
        assertTrue(await(host, transcript, "toast> 账号密码不能为空", 5000));
        // The empty password is refused on the device: no login request reaches the server at all.
        assertFalse(transcript.text().contains("POST /user/login"));

        type(host, "et_login_password", "wrong99");
        tap(host, "btn_login");
        assertTrue(await(host, transcript, "toast> 账号或密码错误", 8000));
        assertEquals("player01", ((TextView) host.find("et_login_username")).getText().toString());

        type(host, "et_login_password", "secret01");
        tap(host, "btn_login");
        assertTrue(await(host, transcript, "\"api_name\":\"OnSDKLogin\"", 20000));
        // The login data is a JSON string inside the Unity message, so its quotes show up
        // backslash-escaped in the transcript; hence the escaped pattern around the uid.
        assertTrue(transcript.text().contains("\\\"uid\\\":\\\"" + uid + "\\\""));
        assertTrue(transcript.text().contains("unity> SdkObject UnityCallback {\"code\":0,"));
    }
}
