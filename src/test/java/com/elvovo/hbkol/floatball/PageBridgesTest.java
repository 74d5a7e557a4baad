/*
 * Exercises the JavaScript bridges of the SDK's web pages. After login as page01 it reports a
 * roleLogin, then sends SDKPay and waits for the order-id POST. On the page that follows,
 * CSImpl.getAccessToken must return a token the stub server maps back to page01, and
 * CSImpl.jumpToServiceOnline must start CSServerActivity, which posts to /sdk/questions. It then
 * shows a QQLoginDialog itself and feeds QQLoginJSObject.qqCallback first a failing and then a
 * succeeding result. Each time it records what reaches the CSCallback.
 */
package com.elvovo.hbkol.floatball;

import static com.elvovo.hbkol.floatball.FloatSteps.await;
import static com.elvovo.hbkol.floatball.FloatSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.widget.QQLoginDialog;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountApi;

/**
 * The pay page's script calls CSImpl: it reads the login token and opens customer service. The
 * QQ login page (nothing in the code opens its dialog) hands its login result to QQLoginJSObject.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class PageBridgesTest {

    /**
     * A fragment with no braces, spliced into the SDKSubmitData JSON after eventType; roleID r100
     * and serverID s1 match the roleId and serverId the pay request names.
     */
    private static final String ROLE = "\"serverID\":\"s1\",\"serverName\":\"S1\",\"roleID\":\"r100\",\"roleName\":\"Hero\","
            + "\"roleCTime\":\"1700000000\",\"vip\":\"0\",\"power\":\"10\",\"cumulativeDuration\":0";

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void payPageReadsTheTokenAndOpensServiceAndQqPageLogsIn() throws Exception {
        FloatSteps.login(host, transcript, "page01", "");
        host.unity("ASYNRequest", "SDKSubmitData", "{\"eventType\":\"roleLogin\"," + ROLE + ",\"roleLevel\":\"3\"}");
        pause(host, 1000);
        host.unity("ASYNRequest", "SDKPay", "{\"price\":600,\"productId\":\"gem_60\",\"productName\":\"gem_60\",\"ProductDesc\":\"gem_60\","
                + "\"roleId\":\"r100\",\"roleLevel\":1,\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"S1\","
                + "\"payNotifyUrl\":\"\",\"currency\":\"CNY\",\"vipLevel\":0}");
        assertTrue(await(host, transcript, "POST /taldalia/pay/getOrderID", 5000));
        // The pause lets the pay page load before its bridge methods are called through host.js.
        pause(host, 1500);
        String token = (String) host.js("CSImpl.getAccessToken");
        assertEquals("page01", AccountApi.userOfToken(token).getString("username"));
        host.js("CSImpl.jumpToServiceOnline");
        assertTrue(await(host, transcript, "started com.cs.csgamesdk.util.CSServerActivity", 5000));
        assertTrue(await(host, transcript, "POST /sdk/questions", 5000));

        // One-element array so the anonymous callback can write a result that the test reads
        // afterwards; a plain local would have to be effectively final.
        final String[] result = new String[1];
        QQLoginDialog qq = new QQLoginDialog(host.top(), new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int code, LoginResponse response) {
                result[0] = "ok " + response.getData().getUsername();
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = "fail " + code + " " + msg;
            }
        });
        qq.show();
        pause(host, 300);
        // Code "0" is the failing case: onFailure gets code 0 and the message, and the dialog
        // stays open.
        host.js("QQLoginJSObject.qqCallback", "{\"code\":\"0\",\"msg\":\"QQ授权失败\"}");
        assertEquals("fail 0 QQ授权失败", result[0]);
        assertTrue(qq.isShowing());
        // Code "1" with data reuses the real token from the pay page; onSuccess then reports the
        // username from data, qq_page01, not the token's owner page01, and the dialog closes.
        host.js("QQLoginJSObject.qqCallback", "{\"code\":\"1\",\"msg\":\"ok\",\"data\":{\"username\":\"qq_page01\",\"access_token\":\""
                + token + "\"}}");
        pause(host, 300);
        assertEquals("ok qq_page01", result[0]);
        assertFalse(qq.isShowing());
    }
}
