package com.elvovo.hbkol.pay;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.Transcript;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountApi;

/** The steps the pay, role, exit and account tests start with: start, consent, a logged-in account. */
final class PaySession {

    static final String ROLE = "\"serverID\":\"s1\",\"serverName\":\"S1\",\"roleID\":\"r100\",\"roleName\":\"Hero\","
            + "\"roleCTime\":\"1700000000\",\"vip\":\"0\",\"power\":\"10\",\"cumulativeDuration\":0";

    private PaySession() {
    }

    /** Launch and SDKInit; the privacy screen shows on the first start in a JVM only (it is agreed once). */
    static void start(Host host, Transcript transcript) throws Exception {
        int from = transcript.text().length();
        assertTrue(host.launch());
        host.unity("ASYNRequest", "GameStart", "SdkObject");
        host.unity("ASYNRequest", "SDKInit", "");
        long end = System.currentTimeMillis() + 15000;
        boolean agreed = false;
        while (!transcript.text().substring(from).contains("\"api_name\":\"OnSDKInit\"") && System.currentTimeMillis() < end) {
            if (!agreed && transcript.text().substring(from).contains("started com.taldalia.sdk.extension.plugin.activity.PrivacyActivity")) {
                host.find("sy_btn_agree").performClick();
                agreed = true;
            }
            step(host, 100);
        }
        assertTrue(transcript.text().substring(from).contains("\"api_name\":\"OnSDKInit\""));
    }

    /** Start, then the account (created on the server) logs in on the login page. */
    static void startLoggedIn(Host host, Transcript transcript, String user) throws Exception {
        start(host, transcript);
        AccountApi.createAccount(user, "pw_" + user, "");
        host.unity("ASYNRequest", "SDKLogin", "");
        pause(host, 800);
        host.find("tv_have").performClick();
        ((TextView) host.find("et_login_username")).setText(user);
        ((TextView) host.find("et_login_password")).setText("pw_" + user);
        int from = transcript.text().length();
        host.find("btn_login").performClick();
        assertTrue(await(host, transcript, from, "\"api_name\":\"OnSDKLogin\"", 20000));
    }

    /** The game reports a role event ("roleCreate", "roleLogin", "roleUp") at the given level. */
    static void role(Host host, String event, int level) throws Exception {
        host.unity("ASYNRequest", "SDKSubmitData", "{\"eventType\":\"" + event + "\"," + ROLE + ",\"roleLevel\":\"" + level + "\"}");
    }

    static String product(String id, int price) {
        return "{\"price\":" + price + ",\"productId\":\"" + id + "\",\"productName\":\"" + id + "\",\"ProductDesc\":\"" + id
                + "\",\"roleId\":\"r100\",\"roleLevel\":1,\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"S1\","
                + "\"payNotifyUrl\":\"\",\"currency\":\"CNY\",\"vipLevel\":0}";
    }

    /** Shown dialogs of that class, oldest first. */
    static List<Dialog> shown(Class<?> type) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                out.add(d);
            }
        }
        return out;
    }

    /** Runs the app until count dialogs of that class are shown; true if they are. */
    static boolean awaitShown(Host host, Class<?> type, int count, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (shown(type).size() != count && System.currentTimeMillis() < end) {
            step(host, 100);
        }
        return shown(type).size() == count;
    }

    /** Runs the app until expected shows in the transcript after offset from; other parts' looper failures are printed. */
    static boolean await(Host host, Transcript transcript, int from, String expected, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!transcript.text().substring(from).contains(expected) && System.currentTimeMillis() < end) {
            step(host, 100);
        }
        return transcript.text().substring(from).contains(expected);
    }

    static void pause(Host host, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step(host, Math.min(100, Math.max(0, end - System.currentTimeMillis())));
        } while (System.currentTimeMillis() < end);
    }

    private static void step(Host host, long ms) {
        try {
            host.waitFor(ms);
        } catch (RuntimeException e) {
            System.out.println("host> looper task failed: " + e);
        }
    }
}
