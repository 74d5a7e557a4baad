/*
 * Drives the native float menu against the stub server, confirming each step by text the
 * transcript records. After FloatSteps.login for gift01 with an empty phone, it starts
 * CSFloatPortActivity by intent, taps the 礼包 item and expects a POST to /User/myCard and a gift
 * list of exactly two rows. Tapping a claim button must make the server log that gift01 claimed
 * g2, show the copied message and leave a code starting with G2- on the clipboard. The my-gifts
 * tab must then list exactly one gift, and its code text must be 礼包码 followed by that same
 * clipboard code.
 */
package com.elvovo.hbkol.floatball;

import static com.elvovo.hbkol.floatball.FloatSteps.await;
import static com.elvovo.hbkol.floatball.FloatSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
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

/**
 * The native float menu (CSFloatPortActivity, started by its intent: nothing in the code opens it)
 * lists the server's menu; its gift page lists the two gifts, claiming one copies its code and
 * "my gifts" then lists it with that code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class NativeMenuGiftTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void twoGiftsClaimOneThenItIsInMyGifts() throws Exception {
        FloatSteps.login(host, transcript, "gift01", "");
        host.startByIntent("com.cs.csgamesdk.dialog.menu.CSFloatPortActivity");
        assertTrue(await(host, transcript, "started com.cs.csgamesdk.dialog.menu.CSFloatPortActivity", 5000));
        // Lets the app run for about half a second so the menu rows are in place before touch
        // looks up the 礼包 item.
        pause(host, 500);

        host.touch("cs_tv_float_item", "礼包");
        assertTrue(await(host, transcript, "POST /User/myCard", 5000));
        pause(host, 500);
        ListView gifts = (ListView) host.find("cs_lv_gift_list");
        assertEquals(2, gifts.getCount());

        host.touch("cs_btn_gift_list", null);   // the lowest row: 每日礼包
        // The server line ends in the code itself, but only its prefix is awaited here; the code
        // is read from the clipboard below.
        assertTrue(await(host, transcript, "server> gift g2 claimed by gift01: ", 5000));
        assertTrue(await(host, transcript, "已复制，请前往游戏内使用", 3000));
        ClipboardManager clip = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing was copied, getPrimaryClip gives no clip and this line throws instead of
        // failing an assertion.
        String code = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code.startsWith("G2-"));

        host.touch("tv_my_gift", null);
        pause(host, 1000);
        assertEquals(1, ((ListView) host.find("cs_lv_my_gift")).getCount());
        // Comparing against the clipboard text shows the code handed out at claim time is the one
        // my-gifts displays.
        assertEquals("礼包码" + code, ((TextView) host.find("cs_tv_gift_code")).getText().toString());
    }
}
