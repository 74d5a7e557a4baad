/*
 * Logs in an account with a bound phone, starts the portrait native menu by its intent, and opens
 * customer service from its 客服 item. That screen fetches the FAQ with POST /sdk/questions, and the
 * list must hold two questions with the expected one first. Tapping its title shows its answer,
 * and the human-service link shows the web view. Back returns to the menu, whose 协议 entry opens
 * the agreement activity on the user page; the same link id there switches the web view to the
 * privacy page.
 */
package com.elvovo.hbkol.floatball;

import static com.elvovo.hbkol.floatball.FloatSteps.await;
import static com.elvovo.hbkol.floatball.FloatSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Question;
import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The native float menu's 客服 item opens CSServerActivity: the server's FAQ, sorted, folds open
 * on a tap; its 协议 item opens CSAgreementActivity on the user agreement, the other tab on privacy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class CustomerServiceTest {

    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void faqFromTheMenuThenTheAgreements() throws Exception {
        FloatSteps.login(host, transcript, "kefu01", "13800000008");
        host.startByIntent("com.cs.csgamesdk.dialog.menu.CSFloatPortActivity");
        assertTrue(await(host, transcript, "started com.cs.csgamesdk.dialog.menu.CSFloatPortActivity", 5000));
        pause(host, 500);

        host.touch("cs_tv_float_item", "客服");
        assertTrue(await(host, transcript, "started com.cs.csgamesdk.util.CSServerActivity", 5000));
        // The FAQ comes from this request; the pause after it lets the answer reach the list
        // before it is counted.
        assertTrue(await(host, transcript, "POST /sdk/questions", 5000));
        pause(host, 500);
        ListView faq = (ListView) host.find("lv_kefu_list");
        // Two questions from the stub server; item 0 shows the sort order.
        assertEquals(2, faq.getCount());
        assertEquals("忘记密码怎么办？", ((Question) faq.getItemAtPosition(0)).getTitle());
        host.touch("cs_txt_kefu_question_title", "忘记密码怎么办？");
        pause(host, 300);
        // getChildAt(0) is the first visible row; the answer's id is looked up by name in the app
        // package's resources.
        TextView answer = (TextView) faq.getChildAt(0).findViewById(
                host.app().getResources().getIdentifier("cs_txt_kefu_question_content", "id", host.app().getPackageName()));
        assertEquals(View.VISIBLE, answer.getVisibility());
        host.find("tv_rengong_kefu").performClick();
        pause(host, 200);
        assertEquals(View.VISIBLE, host.find("server_webview").getVisibility());
        // Leaves the customer-service screen so the menu's 协议 entry can be tapped.
        host.find("img_back").performClick();
        pause(host, 500);

        host.touch("cs_tv_float_sub", "协议");
        assertTrue(await(host, transcript, "started com.cs.csgamesdk.util.CSAgreementActivity", 5000));
        pause(host, 300);
        WebView page = (WebView) host.find("server_webview");
        // endsWith checks only the path, not the server part of the URL.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/agreement/user.html"));
        // In the agreement activity this id acts as the second tab, reloading the same WebView.
        host.find("tv_rengong_kefu").performClick();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/agreement/privacy.html"));
    }
}
