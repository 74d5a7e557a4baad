/*
 * Shared steps for the master SDK tests: starting the app up to OnSDKInit, turning on the master
 * SDK's debug flag, and logging in through the simulated login screen. Each step notes the
 * transcript length before it acts and checks only the text written after that point, so output
 * from earlier steps or an earlier start can't satisfy a wait. The waits run the host in 100 ms
 * steps until the expected text shows or the time limit passes.
 */
package com.elvovo.hbkol.master;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.Transcript;
import com.lib.cymaster.sdk.CYMasterSDK;
import com.rentetix.master.api.CYMasterBaseSDK;
import com.rentetix.master.entity.CYMasterSDKConfigInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The start every master test shares: launch, SDKInit, privacy consent. */
final class MasterSession {

    private MasterSession() {
    }

    /** Launch and SDKInit; the privacy screen shows on the first start only (it is agreed once). */
    static void start(Host host, Transcript transcript) throws Exception {
        // Only output written after this offset counts, so a second start in the same transcript
        // can't be satisfied by the first start's OnSDKInit.
        int from = transcript.text().length();
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        // The loop polls for up to 15 s, and consent is clicked at most once, as soon as the
        // privacy activity is reported started.
        long end = System.currentTimeMillis() + 15000;
        boolean agreed = false;
        while (!since(transcript, from).contains("\"api_name\":\"OnSDKInit\"") && System.currentTimeMillis() < end) {
            if (!agreed && since(transcript, from).contains("started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity")) {
                host.find("sy_btn_agree").performClick();
                agreed = true;
            }
            host.waitFor(100);
        }
        // If OnSDKInit never came within the limit, the start fails here.
        assertTrue(since(transcript, from).contains("\"api_name\":\"OnSDKInit\""));
    }

    /**
     * from must not be larger than the transcript's current length, or substring throws.
     */
    static String since(Transcript transcript, int from) {
        return transcript.text().substring(from);
    }

    /** Runs the host until {@code expected} shows in the transcript after offset {@code from}. */
    static boolean awaitAfter(Host host, Transcript transcript, int from, String expected, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!since(transcript, from).contains(expected) && System.currentTimeMillis() < end) {
            host.waitFor(100);
        }
        return since(transcript, from).contains(expected);
    }

    /** sdk.properties "debug" other than "0", as a test build of the game sets it. */
    static void testMode(boolean on) throws Exception {
        // The config is a private field declared on CYMasterBaseSDK, read from the CYMasterSDK
        // instance through reflection.
        Field f = CYMasterBaseSDK.class.getDeclaredField("configInfo");
        f.setAccessible(true);
        ((CYMasterSDKConfigInfo) f.get(CYMasterSDK.getInstance())).setProDebug(on);
    }

    /** Unity login through the simulated login screen with the given password. */
    static void simulatedLogin(Host host, Transcript transcript, String password) throws Exception {
        int from = transcript.text().length();
        host.unity("ASYNRequest", "SDKLogin", "");
        // Only text after from is searched, so an earlier login's started line does not count.
        assertTrue(awaitAfter(host, transcript, from, "started com.lib.cymaster.ui.CYLoginActivity", 5000));
        if (password != null) {
            List<EditText> fields = new ArrayList<>();
            // The EditTexts are collected in tree order, and the second one found is taken as the
            // password field. A null password leaves the fields as the screen filled them.
            collect(host.top().getWindow().getDecorView(), fields);
            fields.get(1).setText(password);
        }
        host.find("cy_btn_login").performClick();
        // The login counts as done once the login activity is reported finished.
        assertTrue(awaitAfter(host, transcript, from, "finished com.lib.cymaster.ui.CYLoginActivity", 10000));
    }

    /**
     * Walks the view tree depth-first in child order and does not look inside an EditText.
     */
    private static void collect(View v, List<EditText> into) {
        if (v instanceof EditText) {
            into.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
