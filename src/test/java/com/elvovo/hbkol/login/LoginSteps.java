package com.elvovo.hbkol.login;

import static org.junit.Assert.assertTrue;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.Transcript;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The steps every login test starts with, and reading codes the server printed to its log. */
public final class LoginSteps {

    private LoginSteps() {
    }

    /** Launch, GameStart, SDKInit, privacy consent, SDKLogin: the first login page is shown. */
    static void startAndLogin(Host host, Transcript transcript) throws Exception {
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        assertTrue(await(host, transcript, "started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity", 10000));
        host.find("sy_btn_agree").performClick();
        assertTrue(await(host, transcript, "\"api_name\":\"OnSDKInit\"", 15000));
        host.unity("ASYNRequest", "SDKLogin", "");
        pause(host, 800);
    }

    /**
     * Like Transcript.await, but a failing main-looper task of another part (the floating ball has
     * no layout yet) is printed and the wait goes on, as the runner does.
     */
    public static boolean await(Host host, Transcript transcript, String expected, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!transcript.text().contains(expected) && System.currentTimeMillis() < end) {
            try {
                host.waitFor(100);
            } catch (RuntimeException e) {
                System.out.println("host> looper task failed: " + e);
            }
        }
        return transcript.text().contains(expected);
    }

    /** The last value the server printed in a line matching regex (group 1). */
    static String lastLogged(Host host, Transcript transcript, String regex) {
        await(host, transcript, "", 0);
        Matcher m = Pattern.compile(regex).matcher(transcript.text());
        String found = null;
        while (m.find()) {
            found = m.group(1);
        }
        return found;
    }

    /** Waits until the server printed a math captcha and answers it in the shown MathDialog. */
    static void solveMath(Host host, Transcript transcript) {
        assertTrue(await(host, transcript, "(math): ", 5000));
        pause(host, 600);   // the picture and its token reach the dialog after the server's log line
        String sum = lastLogged(host, transcript, "\\(math\\): \\d+\\+\\d+ = (\\d+)");
        ((android.widget.TextView) host.find("edit_result")).setText(sum);
        host.find("check").performClick();
        await(host, transcript, "\"msg\":\"验证成功\"", 5000);
    }

    static void type(Host host, String id, String text) {
        ((android.widget.TextView) host.find(id)).setText(text);
    }

    static void tap(Host host, String id) {
        host.find(id).performClick();
        pause(host, 0);
    }

    /** Runs the app for about ms milliseconds, printing (not throwing) other parts' looper failures. */
    static void pause(Host host, long ms) {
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
