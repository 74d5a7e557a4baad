/*
 * Logs in and sends a role login, then makes SDKPay calls as Unity would and checks the pay page.
 * gem_60 opens a PaymentDialog, and gem_61, sent within 3 s, is ordered but opens no second
 * dialog. The dialog's WebView URL must carry the amount, the TaldaLia order id and the role, and
 * the stub server's page must show the amount. Closing through the page's JS bridge sends nothing
 * to Unity. After the 3 s window, gem_300 opens a page, and a price of 0 is refused through
 * OnSDKPay. The second test starts WeixinPayActivity directly and checks that closing it reports a
 * cancel to CSGameSDK.payCallback.
 */
package com.elvovo.hbkol.pay;

import static com.elvovo.hbkol.pay.PaySession.await;
import static com.elvovo.hbkol.pay.PaySession.awaitShown;
import static com.elvovo.hbkol.pay.PaySession.pause;
import static com.elvovo.hbkol.pay.PaySession.product;
import static com.elvovo.hbkol.pay.PaySession.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cs.csgamesdk.dialog.PaymentDialog;
import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.widget.PayActivity;
import com.cs.csgamesdk.widget.WeixinPayActivity;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** SDKPay from Unity down to the pay page, with the TaldaLia order, the rate limit and a refused order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class PayTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void twoProductsOpenThePayPageAtTheirPricesAndAFreeOneIsRefused() throws Exception {
        PaySession.startLoggedIn(host, transcript, "payer1");
        PaySession.role(host, "roleLogin", 3);
        // The pause lets the role login settle before the first pay.
        pause(host, 1000);

        int from = transcript.text().length();
        host.unity("ASYNRequest", "SDKPay", product("gem_60", 600));
        // The transcript line has a leading space before the product id, for example " gem_60
        // price 600".
        assertTrue(await(host, transcript, from, " gem_60 price 600", 5000));
        assertTrue(awaitShown(host, PaymentDialog.class, 1, 5000));
        // a second pay within 3 s: ordered on the TaldaLia server, then dropped by the master SDK
        host.unity("ASYNRequest", "SDKPay", product("gem_61", 600));
        assertTrue(await(host, transcript, from, " gem_61 price 600", 5000));
        pause(host, 500);
        // Only one dialog is showing, so the second pay opened no page of its own.
        assertEquals(1, shown(PaymentDialog.class).size());

        // The TL order number that the server issued for gem_60 is taken from the transcript.
        String order = orderOf(transcript.text().substring(from), "gem_60", 600);
        WebView page = webView(shown(PaymentDialog.class).get(0));
        String url = loadedUrl(host, page);
        // A price of 600 appears as amount=6 and 3000 as amount=30. The pattern needs the whole
        // parameter value, so amount=60 would not match.
        assertTrue(url, url.matches(".*[?&]amount=6(&.*)?"));
        assertTrue(url, url.contains(order));
        assertTrue(url, url.matches(".*[?&]role_id=r100(&.*)?"));
        // The page served at that URL, fetched over the network, must render the same amount.
        assertTrue(fetch(url).contains("amount: 6<"));

        // the player closes the page: the order stays unpaid and nothing reaches Unity
        ((CSJSImpl) shadowOf(page).getJavascriptInterface("CSImpl")).closePayUI("");
        // Waits for the dialog to be dismissed after closePayUI.
        pause(host, 300);
        assertEquals(0, shown(PaymentDialog.class).size());
        assertFalse(transcript.text().substring(from).contains("OnSDKPay"));

        // This waits out the 3 s window before the next pay; without it, gem_300 could be dropped
        // like gem_61.
        pause(host, 2500);
        int second = transcript.text().length();
        host.unity("ASYNRequest", "SDKPay", product("gem_300", 3000));
        assertTrue(await(host, transcript, second, " gem_300 price 3000", 5000));
        assertTrue(awaitShown(host, PaymentDialog.class, 1, 5000));
        assertTrue(loadedUrl(host, webView(shown(PaymentDialog.class).get(0))).matches(".*[?&]amount=30(&.*)?"));

        int free = transcript.text().length();
        // A price of 0 is answered through OnSDKPay with an error, and the gem_300 dialog is still
        // the only one shown.
        host.unity("ASYNRequest", "SDKPay", product("gem_0", 0));
        assertTrue(await(host, transcript, free, "\"api_name\":\"OnSDKPay\"", 5000));
        assertTrue(transcript.text().substring(free).contains("price must be above 0"));
        assertEquals(1, shown(PaymentDialog.class).size());
    }

    @Test
    public void closingTheBankCardPageReportsACancelAndClosesItsHolder() throws Exception {
        // Only launch is needed here, as the activity is started directly without SDK init or
        // login.
        assertTrue(host.launch());
        // A one-element array lets the anonymous callback hand back its result.
        final String[] result = new String[1];
        // payCallback is a static field, so this replaces whatever callback was set before for the
        // rest of the run.
        CSGameSDK.payCallback = new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String orderId) {
                result[0] = "paid " + orderId;
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = code + " " + msg;
            }
        };
        // The extras give total_fee 6, which the page URL must show as amount=6; the top activity
        // is then checked to be a PayActivity.
        Intent intent = new Intent(host.app(), WeixinPayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("total_fee", "6").putExtra("userName", "payer9").putExtra("gameID", "1001");
        host.app().startActivity(intent);
        pause(host, 500);
        assertTrue(host.top() instanceof PayActivity);
        assertTrue(shadowOf(host.find("jq_yibaopay_webview") instanceof WebView ? (WebView) host.find("jq_yibaopay_webview") : null)
                .getLastLoadedUrl().contains("amount=6"));
        host.find("txt_pay_close").performClick();
        pause(host, 300);
        // The close button ends in onFailure with code -1 and the app's message.
        assertEquals("-1 用户点击关闭按钮取消支付", result[0]);
        // The static payActivity holder is cleared when the page closes.
        assertNull(WeixinPayActivity.payActivity);
        assertFalse(host.top() instanceof PayActivity);
    }

    private static String orderOf(String log, String product, int price) {
        // For example, "order TL123 gem_60 price 600" yields TL123. assertTrue fails the test if
        // no such line exists.
        Matcher m = Pattern.compile("order (TL\\d+) " + product + " price " + price).matcher(log);
        assertTrue(m.find());
        return m.group(1);
    }

    /** The page the pay dialog loads (it loads shortly after it is shown). */
    private static String loadedUrl(Host host, WebView page) {
        // Polls up to 30 times, 100 ms apart (about 3 s), and may still return null if nothing has
        // loaded.
        for (int i = 0; i < 30 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            pause(host, 100);
        }
        return shadowOf(page).getLastLoadedUrl();
    }

    private static WebView webView(Dialog dialog) {
        // The container id is looked up by name through resources, and its first child is taken to
        // be the pay page's WebView.
        int id = dialog.getContext().getResources().getIdentifier("layout_container", "id", dialog.getContext().getPackageName());
        return (WebView) ((ViewGroup) dialog.findViewById(id)).getChildAt(0);
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body as UTF-8; the try closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
