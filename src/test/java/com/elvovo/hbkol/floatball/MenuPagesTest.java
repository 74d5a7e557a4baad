package com.elvovo.hbkol.floatball;

import static com.elvovo.hbkol.floatball.FloatSteps.await;
import static com.elvovo.hbkol.floatball.FloatSteps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvovo.hbkol.runner.Host;
import com.elvovo.hbkol.runner.HostMediaDrm;
import com.elvovo.hbkol.runner.Transcript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AccountApi;
import stubserver.FloatApi;

/**
 * The native float menu's pages (the menu's intent starts it: nothing in the code does): settings
 * rows open bind/change phone, security question, real name and password reset; the gift page's VIP and WeChat
 * entries; the sub menu's web page and "more" entry that asks before opening the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaDrm.class)
public class MenuPagesTest {

    private static final String PORT = "com.cs.csgamesdk.dialog.menu.CSFloatPortActivity";
    private final Transcript transcript = new Transcript();
    private final Host host = new Host(System.out);

    @After
    public void tearDown() {
        host.close();
        transcript.close();
    }

    @Test
    public void settingsPagesGiftPagesAndMenuEntries() throws Exception {
        AccountApi.captchaType = 0;
        FloatApi.offerServiceGifts(true);
        FloatSteps.login(host, transcript, "page01", "");
        host.startByIntent(PORT);
        assertTrue(await(host, transcript, "started " + PORT, 5000));
        pause(host, 800);

        // settings → bind phone with an SMS code, the bind gift, then change the phone in two steps
        tap("ll_bind_mobile");
        type("et_mobile", "13900000801");
        tap("btn_auth_code");
        type("et_code", code("SMS to 13900000801: login code "));
        tap("btn_confirm");
        assertTrue(await(host, transcript, "server> bind gift of page01: BIND-", 5000));
        pause(host, 500);
        assertEquals("绑定手机：139****0801\n您可以通过该号码修改绑定手机", text("tv_mobile"));
        tap("tv_change_mobile");
        assertEquals("139****0801", text("tv_mobile"));
        tap("btn_auth_code");
        type("et_code", "000000");
        tap("btn_next");
        assertTrue(await(host, transcript, "toast> 验证码错误", 3000));
        type("et_code", code("SMS to 13900000801: change mobile code "));
        tap("btn_next");
        type("tv_mobile4", "13900000802");
        tap("btn_auth_code");
        type("et_code4", code("SMS to 13900000802: login code "));
        tap("btn_confirm");
        assertTrue(await(host, transcript, "server> mobile of page01 changed to 13900000802", 5000));
        pause(host, 800);
        assertEquals("绑定礼包码已领取", text("btn_confirm"));   // the bind gift is handed out once

        // security question picked from the server's list, then real name
        host.touch("cs_tv_float_item", "账号");
        pause(host, 500);
        tap("ll_pro");
        tap("img_login_more");
        host.tapItem("您母亲的名字是？");
        type("et_answer", "王芳");
        tap("btn_confirm");
        assertTrue(await(host, transcript, "server> security question of page01: 您母亲的名字是？", 5000));
        pause(host, 500);
        assertEquals("密保设置", text("cs_tv_menu_title"));
        tap("iv_back");
        tap("ll_rename");
        type("et_name", "张三");
        type("et_idcard", "11010519491231002X");
        tap("btn_rename_submit");
        assertTrue(await(host, transcript, "server> real name of page01: age", 5000));
        pause(host, 500);
        host.find("tv_id_card");

        // reset the password with the code sent to the bound phone
        host.touch("cs_tv_float_item", "账号");
        pause(host, 500);
        tap("ll_reset_pwd");
        tap("btn_auth_code");
        type("et_code", code("SMS to 13900000802: login code "));
        type("et_new_password", "newpass08");
        tap("btn_modify_pwd");
        assertTrue(await(host, transcript, "server> account page01 has a new password", 5000));

        // the gift page's VIP service and WeChat account entries
        host.touch("cs_tv_float_item", "礼包");
        pause(host, 1000);
        giftButton(2).performClick();   // VIP专属客服: 查看
        pause(host, 500);
        assertEquals("800088888", text("tv_qq"));
        tap("iv_copy");
        assertEquals("800088888", clip());
        host.touch("cs_tv_float_item", "礼包");
        pause(host, 1000);
        giftButton(3).performClick();   // 关注公众号礼包: 查看
        pause(host, 500);
        assertEquals("九游游戏服务号", text("cs_tv_name"));
        tap("cs_iv_copy");
        assertEquals("九游游戏服务号", clip());

        // sub menu: the web page gets the token; "more" lists the browser entry, which asks first
        host.tapItem("活动");
        pause(host, 500);
        String page = shadowOf((WebView) host.find("webview")).getLastLoadedUrl();
        assertTrue(page, page.matches(".*/float/page\\.html\\?access_token=at_\\w+&game_id=.*"));
        host.tapItem("更多");
        host.tapItem("官网");
        pause(host, 300);
        assertEquals("即将离开游戏，前往浏览器打开页面，是否继续？", text("tv_content"));
        tap("bt_go_to_jump");
        assertTrue(transcript.text().contains("nothing here handles Intent { act=android.intent.action.VIEW"));
    }

    private android.view.View giftButton(int row) {
        ListView list = (ListView) host.find("cs_lv_gift_list");
        return list.getAdapter().getView(row, null, list).findViewById(
                host.app().getResources().getIdentifier("cs_btn_gift_list", "id", host.app().getPackageName()));
    }

    private void tap(String id) {
        host.find(id).performClick();
        pause(host, 500);
    }

    private void type(String id, String text) {
        ((TextView) host.find(id)).setText(text);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The six-digit code the server's log shows after that text. */
    private String code(String logged) {
        assertTrue(await(host, transcript, logged, 5000));
        Matcher m = Pattern.compile(Pattern.quote(logged) + "(\\d{6})").matcher(transcript.text());
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }
}
