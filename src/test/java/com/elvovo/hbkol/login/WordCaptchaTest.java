/*
 * Registers an account with the click-word captcha. The positions of the words, which the stub
 * logs, are replayed as touches on the captcha image. The stub's captcha type is static, so it is
 * set at the start of the test and reset to 3 in tearDown for the other tests.
 */
package com.elvovo.hbkol.login;

import static com.elvovo.hbkol.login.LoginSteps.await;
import static com.elvovo.hbkol.login.LoginSteps.tap;
import static com.elvovo.hbkol.login.LoginSteps.type;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The click-word captcha the game config can ask for: the words tapped in order pass. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class WordCaptchaTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        // The static captcha type outlives this test, so it is put back to the value the other
        // registration tests rely on.
        AccountApi.captchaType = 3;
        host.close();
        transcript.close();
    }

    @Test
    public void clickWordsTappedInOrderLetTheRegistrationThrough() throws Exception {
        AccountApi.captchaType = 2;
        LoginSteps.startAndLogin(host, transcript);
        type(host, "et_register_username", "clicker1");
        type(host, "et_register_pwd", "pass0101");
        tap(host, "btn_register");
        // The stub logs the words to click together with their positions, and the test waits for
        // that line to appear.
        assertTrue(await(host, transcript, "(click words):", 5000));
        // This pause gives the captcha view time to be laid out, so its width and height are known
        // when the touches are scaled.
        LoginSteps.pause(host, 600);
        String where = LoginSteps.lastLogged(host, transcript, "\\(click words\\):(.*)");

        View cover = host.find("word_iv_cover");
        // Each "@(x,y)" in the logged text is one word position, and they are matched in the
        // logged order.
        Matcher m = Pattern.compile("@\\((\\d+),(\\d+)\\)").matcher(where);
        while (m.find()) {
            // Positions are given in a 310 by 155 image space and scaled to the view; for example,
            // x 155 on a cover 620 wide gives 155*620/310f = 310.
            float vx = Integer.parseInt(m.group(1)) * cover.getWidth() / 310f;
            float vy = Integer.parseInt(m.group(2)) * cover.getHeight() / 155f;
            // Only an ACTION_UP is sent for each word, one per position in order, as the captcha
            // view is expected to react to it.
            cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, vx, vy, 0));
        }
        assertTrue(await(host, transcript, "account clicker1 created", 8000));
    }
}
