/*
 * Starts with the WeChat app installed and shares a web page through shareToWechat. It then shares
 * a saved picture twice, answering allow and then cancel. Each step records a transcript offset
 * before acting, so waits match only lines that follow. Allow must reach onSuccess, and cancel
 * must reach onError with the cancel text.
 */
package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Sharing a web page and a picture through the WeChat app stand-in: the share callback hears WeChat's
 * answer, and a cancelled share reports an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are drawn and decoded as on a phone
public class WechatShareTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void sharedPageAndImageReportTheAnswerAndACancelReportsAnError() throws Exception {
        WechatAppSteps.start(host, transcript);
        int from = transcript.text().length();
        // Between the page and picture shares the two boolean strings switch from false to true,
        // and the request lines change from web page to session to image to timeline.
        host.unity("com.lib.cymaster.sdk.CYMasterSDK.shareToWechat", "false", "https://game.example/event", "活动", "来玩",
                "", "false", "callback");
        assertTrue(WechatAppSteps.awaitAfter(host, transcript, from,
                "wechat> share request from com.elvovo.hbkol (wx0000stand0in01): web page \"活动\" to session"));
        // Taken after the request appears, so only the answer's own callback line satisfies the
        // next wait.
        int answered = transcript.text().length();
        host.step("wechat allow");
        assertTrue(WechatAppSteps.awaitAfter(host, transcript, answered, "callback> onSuccess"));

        // a picture the game saved
        java.io.File picture = new java.io.File(host.app().getFilesDir(), "screenshot.png");
        // Native graphics mode makes compress write real PNG bytes that the share can decode.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String answer : new String[]{"allow", "cancel"}) {
            from = transcript.text().length();
            host.unity("com.lib.cymaster.sdk.CYMasterSDK.shareToWechat", "true", picture.getPath(), "", "", "", "true", "callback");
            // The picture share is sent with an empty title, and the request line prints it as
            // "null".
            assertTrue(WechatAppSteps.awaitAfter(host, transcript, from, "image \"null\" to timeline"));
            answered = transcript.text().length();
            host.step("wechat " + answer);
            assertTrue(WechatAppSteps.awaitAfter(host, transcript, answered,
                    answer.equals("allow") ? "callback> onSuccess" : "callback> onError"));
        }
        // answered comes from the last pass, the cancel, so the cancel text must follow that
        // answer.
        assertTrue(transcript.text().substring(answered).contains("用户取消"));
    }
}
