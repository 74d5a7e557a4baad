package com.cs.report.center;

import com.cs.csgamesdk.util.CommonUtil;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC (PKCS5) encryption of report-center bodies and the Grpc-Metadata-key header, Base64
 * output. The key and IV are settings: sdk.properties or manifest meta-data "reportAesKey" /
 * "reportAesIv" (16, 24 or 32 byte key, 16 byte IV), and "reportAesKeyTest" / "reportAesIvTest"
 * for the test server (the formal pair is used when the test pair is absent).
 */
public class CSAes {
    private static volatile CSAes instance;

    private CSAes() {
    }

    public static CSAes getInstance() {
        if (instance == null) {
            synchronized (CSAes.class) {
                if (instance == null) {
                    instance = new CSAes();
                }
            }
        }
        return instance;
    }

    public String encrypt(String text) throws Exception {
        return encryptWithMode(false, text);
    }

    public String encryptWithMode(boolean test, String text) throws Exception {
        String key = test ? CommonUtil.getValueFromProAndManif(ReportCenterManager.getInstance().context, "reportAesKeyTest", "") : "";
        String iv = test ? CommonUtil.getValueFromProAndManif(ReportCenterManager.getInstance().context, "reportAesIvTest", "") : "";
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            key = CommonUtil.getValueFromProAndManif(ReportCenterManager.getInstance().context, "reportAesKey", "");
            iv = CommonUtil.getValueFromProAndManif(ReportCenterManager.getInstance().context, "reportAesIv", "");
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            throw new IllegalStateException("report AES key not configured");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

}
