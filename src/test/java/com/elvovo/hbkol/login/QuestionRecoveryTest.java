/*
 * Drives the login screens under Robolectric through password recovery by security question,
 * against the stub account server in AccountApi. Each test gets its own Host and Transcript, and
 * tearDown closes both. The LoginSteps helpers tap and type on views found by their names, and
 * wait for text to show in the transcript. The test submits a wrong answer first and checks that
 * the stored password is unchanged, then submits the right answer and checks that the password was
 * replaced.
 */
package com.elvovo.hbkol.login;

import static com.elvovo.hbkol.login.LoginSteps.await;
import static com.elvovo.hbkol.login.LoginSteps.tap;
import static com.elvovo.hbkol.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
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

/** Password recovery by security question: only the right answer sets the new password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class QuestionRecoveryTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void questionRecoveryNeedsTheRightAnswer() throws Exception {
        LoginSteps.startAndLogin(host, transcript);
        // The account is created after the app is already running, so the stub server holds it
        // before the recovery form asks for it. Its question and answer are written straight into
        // the stub's user record.
        AccountApi.createAccount("player04", "secret04", "").put("question", "您的出生地是？");
        AccountApi.userByName("player04").put("answer", "hangzhou");
        tap(host, "tv_have");
        tap(host, "tv_forget_pass");
        type(host, "et_find_username", "player04");
        tap(host, "img_find_method");
        ListView methods = (ListView) host.find("lv_selectquestion");
        // Position 1 of the method list is the security-question method, as the assertion on the
        // field text below confirms.
        methods.performItemClick(null, 1, 1);
        // A zero pause still gives the host a turn to run pending work before the field is read.
        LoginSteps.pause(host, 0);
        assertEquals("密保找回", ((TextView) host.find("et_find_method")).getText().toString());
        tap(host, "btn_next");
        // The question request has to reach the stub server before the question list has anything
        // to show.
        assertTrue(await(host, transcript, "POST /User/mibaoQuestion", 5000));
        LoginSteps.pause(host, 500);

        // Item 0 of the reopened list is the question stored on the account above.
        tap(host, "img_login_more");
        ((ListView) host.find("lv_selectquestion")).performItemClick(null, 0, 0);
        LoginSteps.pause(host, 0);
        assertEquals("您的出生地是？", ((TextView) host.find("et_find_question")).getText().toString());
        type(host, "et_find_answer", "beijing");
        type(host, "et_new_pwd", "newpass4");
        tap(host, "btn_submit");
        // With the wrong answer the stub refuses the change, so the stored password must still be
        // the original one.
        assertTrue(await(host, transcript, "toast> 密保问题或答案错误", 5000));
        assertEquals("secret04", AccountApi.userByName("player04").getString("password"));

        // Only the answer is retyped, and the new password stays in its field from the failed
        // attempt.
        type(host, "et_find_answer", "hangzhou");
        tap(host, "btn_submit");
        assertTrue(await(host, transcript, "toast> 密码设置成功", 5000));
        assertEquals("newpass4", AccountApi.userByName("player04").getString("password"));
    }
}
