package com.elvovo.hbkol.after;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.Transcript;

import stubserver.AccountApi;

/** Start, login and waiting, shared by the after-login tests (one login per class: statics persist). */
class AfterSteps {

    private final Host host;
    private final Transcript transcript;

    AfterSteps(Host host, Transcript transcript) {
        this.host = host;
        this.transcript = transcript;
    }

    /** Start, privacy consent, then a password login of a fresh account until CertificationDialog shows. */
    void loginUntil(String name, String dialogClass) throws Exception {
        AccountApi.createAccount(name, "secret01", "");
        start();
        login(name);
        assertTrue(await(dialogClass, 12000, true));
    }

    /** A password login of an existing account through the login dialog. */
    void login(String name) throws Exception {
        host.unity("ASYNRequest", "SDKLogin", "");
        pause(1000);
        host.find("tv_have").performClick();
        pause(500);
        type("et_login_username", name);
        type("et_login_password", "secret01");
        host.find("btn_login").performClick();
    }

    /** Launch, GameStart, SDKInit and privacy consent, until OnSDKInit reaches Unity. */
    void start() throws Exception {
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(await("started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(await("\"api_name\":\"OnSDKInit\"", 15000));
    }

    boolean await(String expected, long ms) {
        return await(expected, ms, false);
    }

    /** Waits for a transcript line, or (onScreen) for a shown window of that class. */
    boolean await(String expected, long ms, boolean onScreen) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (onScreen ? shown(expected) : transcript.text().contains(expected)) {
                return true;
            }
            pause(100);
        }
        return onScreen ? shown(expected) : transcript.text().contains(expected);
    }

    boolean shown(String dialogClass) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass().getSimpleName().equals(dialogClass)) {
                return true;
            }
        }
        return false;
    }

    void type(String id, String text) {
        ((TextView) host.find(id)).setText(text);
    }

    /** Runs the app for ms, printing (not throwing) other parts' looper failures (the float ball). */
    void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                host.waitFor(Math.min(100, Math.max(0, end - System.currentTimeMillis())));
            } catch (RuntimeException e) {
                System.out.println("host> looper task failed: " + e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
