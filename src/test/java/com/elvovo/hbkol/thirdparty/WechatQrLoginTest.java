/*
 * Brings the SDK to the login grid and opens QR sign-in, which must print a QR line and put a
 * bitmap in the qr_code view. A scan then cancel must bring a fresh code and no combineLogin or
 * OnSDKLogin. A scan then confirm must reach OnSDKLogin. The request must carry reg_client_mode=3,
 * and the confirmed user maps to a wx-prefixed account.
 */
package com.elvovo.hbkol.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elvovo.hbkol.login.LoginSteps;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.HostWechatQr;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * WeChat QR sign-in: the dialog asks the server for a signed package, WeChat's QR service (the
 * runner's stand-in) checks its signature and shows a QR code; a cancel on the phone logs nobody
 * in, a confirm hands the code to combineLogin and Unity gets OnSDKLogin. From the login grid
 * (QRLoginDialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMediaDrm.class, HostWechatQr.class})
public class WechatQrLoginTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    private void startAndLogin() throws Exception {
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(await("started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(await("\"api_name\":\"OnSDKInit\"", 15000));
        host.step("wait 3000");
        host.unity("ASYNRequest", "SDKLogin", "");
        host.step("wait 1500");
    }

    @Test
    public void gridQrCodeShowsCancelLogsNobodyInConfirmLogsIn() throws Exception {
        startAndLogin();
        host.tapItem("扫码登录");
        assertTrue(await("host> wechat qr code ", 5000));
        // The casts require an ImageView holding a BitmapDrawable, and a wrong type fails here
        // with ClassCastException.
        assertNotNull(((BitmapDrawable) ((ImageView) host.find("qr_code")).getDrawable()).getBitmap());

        // Scan and then cancel are separate steps with a pause, so the cancel acts on a scanned
        // code.
        host.step("wxqr scan");
        host.step("wait 1000");
        host.step("wxqr cancel");
        host.step("wait 1500");
        // Counting with a limit -1 split: two QR lines give three pieces.
        assertEquals(2, count("host> wechat qr code "));   // a new code after the cancel
        // These whole-transcript absence checks must come before the confirm, which adds both
        // strings.
        assertFalse(transcript.text().contains("POST /user/combineLogin"));
        assertFalse(transcript.text().contains("\"api_name\":\"OnSDKLogin\""));

        host.step("wxqr scan");
        host.step("wait 1000");
        host.step("wxqr confirm alice");
        assertTrue(await("\"api_name\":\"OnSDKLogin\"", 15000));
        // This parameter is expected in the combineLogin request that the confirmed code triggers.
        assertTrue(transcript.text().contains("reg_client_mode=3"));
        assertTrue(transcript.text().contains("wx login alice -> wxalice"));
        // Escaped twice because the username is JSON nested inside a string in the transcript.
        assertTrue(transcript.text().contains("\\\"username\\\":\\\"wxalice\\\""));
    }

    private int count(String s) {
        return transcript.text().split(java.util.regex.Pattern.quote(s), -1).length - 1;
    }

    private boolean await(String expected, long ms) {
        return LoginSteps.await(host, transcript, expected, ms);
    }
}
