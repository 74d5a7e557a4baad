package com.elvovo.hbkol.runner;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import stubserver.ThirdPartyApi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * WeChat's QR sign-in service, which the real WeChat SDK's DiffDevOAuth asks for a QR code and
 * polls: it cannot be reached from the host. The SDK's implementation class
 * ({@code com.tencent.mm.opensdk.diffdev.a.a}) cannot be shadowed (Robolectric's rewrite of its
 * constructor fails to verify), so DiffDevOAuthFactory hands out this stand-in instead. A started
 * auth checks the request's signature (SHA-1 over appid, noncestr, sdk_ticket, timestamp, with the
 * ticket WeChat shares with the game's server) and answers onAuthGotQrcode with a picture drawn
 * from the request. The runner's {@code wxqr} step is the phone's WeChat user: scan, confirm as a
 * WeChat user (the service then issues the code
 * "&lt;user&gt;.&lt;16 hex of SHA-256 over user|appId|scope|noncestr&gt;"), or cancel.
 */
@Implements(value = DiffDevOAuthFactory.class, isInAndroidSdk = false)
public class HostWechatQr implements IDiffDevOAuth {

    /** The one DiffDevOAuth (version 1) the factory hands out. */
    private static HostWechatQr last;

    private final List<OAuthListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The running request: appId, scope, noncestr, timestamp, signature; null when none runs. */
    private String[] request;

    @Implementation
    protected static IDiffDevOAuth getDiffDevOAuth(int version) {
        if (version != 1) {
            return null;
        }
        if (last == null) {
            last = new HostWechatQr();
        }
        return last;
    }

    @Resetter
    public static void reset() {
        last = null;
    }

    @Override
    public boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
            OAuthListener listener) {
        if (appId == null || appId.isEmpty() || scope == null || scope.isEmpty()) {
            return false;
        }
        addListener(listener);
        if (request != null) {
            return true;   // already running: the shown code stays
        }
        String[] r = {appId, scope, nonceStr, timeStamp, signature};
        request = r;
        String expected = hex("SHA-1", "appid=" + appId + "&noncestr=" + nonceStr + "&sdk_ticket="
                + ThirdPartyApi.sdkTicket() + "&timestamp=" + timeStamp);
        if (!expected.equals(signature)) {
            request = null;
            System.out.println("host> wechat qr refused: bad signature for noncestr=" + nonceStr);
            deliver(l -> l.onAuthFinish(OAuthErrCode.WechatAuth_Err_NormalErr, null));
            return true;
        }
        String uuid = hex("SHA-256", String.join("|", r)).substring(0, 16);
        byte[] png = qrPicture("https://open.weixin.qq.com/connect/confirm?uuid=" + uuid);
        System.out.println("host> wechat qr code " + uuid + " for " + appId + " (" + png.length + " bytes png)");
        deliver(l -> l.onAuthGotQrcode(null, png));
        return true;
    }

    @Override
    public boolean stopAuth() {
        boolean running = request != null;
        request = null;
        return running;
    }

    @Override
    public void addListener(OAuthListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(OAuthListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void removeAllListeners() {
        listeners.clear();
    }

    @Override
    public void detach() {
        listeners.clear();
        request = null;
    }

    /** The phone's WeChat user: {@code scan}, {@code confirm <user>} or {@code cancel}. */
    static void user(String action, String user, PrintStream out) {
        HostWechatQr s = last;
        if (s == null || s.request == null) {
            out.println("host> no WeChat QR code is shown");
            return;
        }
        String[] r = s.request;
        if ("scan".equals(action)) {
            out.println("host> wechat user scanned the QR code");
            s.deliver(OAuthListener::onQrcodeScanned);
        } else if ("confirm".equals(action) && user != null) {
            String code = user + "." + hex("SHA-256", user + "|" + r[0] + "|" + r[1] + "|" + r[2]).substring(0, 16);
            s.request = null;
            out.println("host> wechat user " + user + " confirmed the sign-in");
            s.deliver(l -> l.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, code));
        } else if ("cancel".equals(action)) {
            s.request = null;
            out.println("host> wechat user cancelled the sign-in");
            s.deliver(l -> l.onAuthFinish(OAuthErrCode.WechatAuth_Err_Cancel, null));
        } else {
            out.println("host> wxqr scan | confirm <user> | cancel");
        }
    }

    private void deliver(java.util.function.Consumer<OAuthListener> call) {
        main.post(() -> {
            for (OAuthListener l : new ArrayList<>(listeners)) {
                call.accept(l);
            }
        });
    }

    /** A 25x25-module picture of the text's digest, 8 px a module with a 4-module margin, as PNG. */
    private static byte[] qrPicture(String text) {
        byte[] bits;
        try {
            bits = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            BufferedImage img = new BufferedImage(264, 264, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 264; y++) {
                for (int x = 0; x < 264; x++) {
                    int mx = x / 8 - 4;
                    int my = y / 8 - 4;
                    int i = my * 25 + mx;
                    boolean dark = mx >= 0 && my >= 0 && mx < 25 && my < 25
                            && (bits[(i / 8) % bits.length] >> (i % 8) & 1) == 1;
                    img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(String algorithm, String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
