/*
 * After the shared start and consent, sends code 1027, waits for PrivacyDetailActivity to start
 * and checks its title. It then expects sy_btn_protocol to leave GameMainActivity on top. Finally
 * it shows the AlterDialogUtils dialog on the top activity and reads its message back.
 */
package com.elvovo.hbkol.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.taldalia.sdk.extension.plugin.utils.AlterDialogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The privacy page (code 1027) opens over the game and closes again; the shell's notice dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class PrivacyPagesTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void privacyPageOpensAndCloses() throws Exception {
        ExtendedFunctionTest.startAndInit(host, transcript);

        host.unity("ASYNRequest", "SDKCallFunction", "{\"type\":1027,\"extension\":\"\"}");
        assertTrue(transcript.await(host, "started com.taldalia.sdk.extension.plugin.activity.PrivacyDetailActivity", 3000));
        assertEquals("隐私协议", ((TextView) host.find("privacy_title")).getText().toString());
        host.find("sy_btn_protocol").performClick();
        // settle lets the detail page close, so top() reports the game activity again.
        host.settle();
        assertEquals("com.obmelor.fswy.GameMainActivity", host.top().getClass().getName());

        AlterDialogUtils.getInstance().showDialog(host.top(), "网络异常");
        // settle before find, so the dialog's views exist when dialog_message is looked up.
        host.settle();
        assertEquals("网络异常", ((TextView) host.find("dialog_message")).getText().toString());
    }
}
