package com.elvovo.hbkol.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;
import com.unity3d.notchadaptation.DeviceUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;

/** Float windows, push, notch and APK install as a game script calls them on the game screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class GameScreenServicesTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    private static int x(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).x;
    }

    /** One start: the SDK keeps its state for the JVM, so the jobs share it. */
    @Test
    public void floatWindowsPushNotchAndApkInstall() throws Exception {
        ExtendedFunctionTest.startAndInit(host, transcript);
        int width = host.top().getResources().getDisplayMetrics().widthPixels;

        // MainFloatWindow in a window of its own: a tap opens the ball and its popup; a release
        // left of the middle slides it to the left edge, right of it to the right edge
        View main = (View) host.unity("new", "com.taldalia.game.floatwindow.MainFloatWindow", "activity", "activity", "0,300");
        host.drag("MainFloatWindow");
        host.step("press 礼包");
        assertEquals("gifts", host.top().getIntent().getStringExtra("page"));
        host.step("back");
        host.drag("MainFloatWindow", "100", "40");
        host.waitFor(300);
        assertTrue(x(main) <= 0);
        host.drag("MainFloatWindow", "250", "40");
        host.waitFor(300);
        assertTrue(x(main) >= width);

        // FloatingMagnetManager's ball in the content frame: snaps to the right edge, tap, popup
        String manager = "com.taldalia.game.view.floatview.FloatingMagnetManager.";
        host.unity(manager + "container", "content");
        host.unity(manager + "addFloatView", "activity");
        host.waitFor(100);   // drawn before the finger comes
        host.drag("EnFloatingView", "200", "0");
        View ball = findBall();
        assertEquals(width - ball.getWidth(), Math.round(ball.getX()));
        host.drag("EnFloatingView");
        host.step("press 公告");
        assertEquals("news", host.top().getIntent().getStringExtra("page"));
        host.step("back");
        host.unity(manager + "dismissFloatView");
        host.waitFor(100);
        assertNull(ball.getParent());

        // the extension FloatingMagnetView reports a tap to its listener
        host.unity("new", "com.taldalia.sdk.extension.plugin.utils.FloatingMagnetView", "activity");
        host.unity("com.taldalia.sdk.extension.plugin.utils.FloatingMagnetView.setMagnetViewListener", "l");
        host.drag("FloatingMagnetView");
        assertTrue(transcript.text().contains("callback> onClick"));

        // push: GeTui client id, tags through extended functions 7001/7003/7004
        assertNull(host.unity("com.obmelor.fswy.GeTuiManager.getClientid", "activity"));
        host.unity("com.obmelor.fswy.GeTuiManager.initialize", "activity");
        assertNotNull(host.unity("com.obmelor.fswy.GeTuiManager.getClientid", "activity"));
        call(7003, "[\"vip\",\"s1\"]");
        call(7001, "guild");
        call(7003, "vip");   // not a JSON array: refused, the tags stay
        call(7004, "");
        assertEquals(1, Answers.await(host, transcript, 7003, 2, 2000).code);
        assertEquals("[\"vip\",\"s1\",\"guild\"]", Answers.await(host, transcript, 7004, 1, 2000).data);

        // notch: only the Nubia NX606J has one, as high as the status bar
        host.unity("new", "com.unity3d.notchadaptation.NubiaAdapter");
        assertEquals(0, host.unity("com.unity3d.notchadaptation.NubiaAdapter.getNotchHeigth"));
        ShadowBuild.setModel("NX606J");
        assertEquals(DeviceUtility.getStatusBarHeight(), host.unity("com.unity3d.notchadaptation.NubiaAdapter.getNotchHeigth"));
        assertEquals(false, host.unity("com.unity3d.notchadaptation.NubiaAdapter.isHideNotch"));

        // APK install (1043): the path outlives the install-unknown-apps screen
        File apk = new File(host.app().getFilesDir(), "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("PK".getBytes());
        }
        call(1043, apk.getPath());
        host.settle();
        host.answerPermissions(true, "grant", "android.permission.REQUEST_INSTALL_PACKAGES");
        host.settle();
        Answers.Answer opened = Answers.await(host, transcript, 1043, 1, 2000);
        assertEquals(0, opened.code);   // the file at the path was found and handed to the installer
        assertEquals("install page opened", opened.data);
        assertTrue(transcript.text().contains("act=android.intent.action.VIEW"));
    }

    private View findBall() {
        android.view.ViewGroup content = (android.view.ViewGroup) host.find("content");
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getClass().getSimpleName().equals("EnFloatingView")) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    private void call(int type, String extension) throws Exception {
        host.unity("ASYNRequest", "SDKCallFunction", "{\"type\":" + type + ",\"extension\":"
                + org.json.JSONObject.quote(extension) + "}");
    }
}
