/*
 * Computes the SHA-1 of the app's signing certificate on a background thread and exposes it as a
 * small JSON string. init, or a getSignatureJson call made while no digest is stored, triggers
 * fetchSignatures. That method runs computeSha1Signature on a single-thread executor and posts the
 * result to the main looper, where the callback stores it in the static apkSign and pmsSign
 * fields. Until that post has run, getSignatureJson returns "" and starts another fetch, so
 * callers must ask again later; both fields receive the same digest.
 */
package com.cs.report.center;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UtilExtractor {
    /**
     * Double-checked locking in getInstance relies on this being volatile to publish a fully built
     * instance.
     */
    public static volatile UtilExtractor utilExtractor;
    /**
     * Set together by the fetch callback on the main thread; while both are empty,
     * getSignatureJson triggers a fetch instead of answering.
     */
    public static String apkSign,pmsSign;
    // Callback interface for signature results
    public interface SignatureCallback {
        void onResult(String apkCertSHA1, String pmsSignKey);
        void onError(String error);
    }
    public static UtilExtractor getInstance(){
        if (utilExtractor == null) {
            synchronized (UtilExtractor.class) {
                if (utilExtractor == null) {
                    utilExtractor = new UtilExtractor();
                }
            }
        }
        return utilExtractor;
    }
    
    /**
     * Example: with "AB12" stored in both fields, the result is
     * {"apksign":"AB12","pmssign":"AB12"}. A missing half is replaced by an empty string so the
     * JSON never contains null.
     */
    public String getSignatureJson(Context context) {
        if(TextUtils.isEmpty(apkSign)){
            if(TextUtils.isEmpty(pmsSign)){
                fetchSignatures(context);
                return "";
            }
            apkSign = "";
        }
        if(TextUtils.isEmpty(pmsSign)){
            pmsSign = "";
        }
        String apkSignStr = "\"apksign\":\""+apkSign+"\"";
        String pmsSignStr = "\"pmssign\":\""+pmsSign+"\"";
        String signInfo = "{"+apkSignStr+","+pmsSignStr+"}";
        return signInfo;
    }
    
    /**
     * Returns early if either value is already known; otherwise each call creates its own
     * executor, which shuts itself down in finally after its single task.
     */
    public void fetchSignatures(Context context) {
        if(!TextUtils.isEmpty(apkSign)){
            return;
        }
        if(!TextUtils.isEmpty(pmsSign)){
            return;
        }
        final SignatureCallback callback = new SignatureCallback(){
            @Override
            public void onResult(String apkCertSHA1, String pmsSignKey) {
                apkSign = apkCertSHA1;
                pmsSign = pmsSignKey;
            }

            @Override
            public void onError(String error) {
                System.out.println("signatureInfo-error:" + error);
            }
        };
        // Executor for background tasks
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 1. Find APK path
                    String apkPath = null;
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        apkPath = packageInfo.applicationInfo.sourceDir;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Fall back to null path
                        e.printStackTrace();
                    }

                    // apkPath serves only as a success check; the digest comes from the signing
                    // info read separately.
                    if (apkPath != null) {
                        // 2. Calculate SHA1 of signing certificate, reported as both values
                        final String finalSawed = computeSha1Signature(UtilExtractor.this,context);

                        // Return results on main thread
                        handler.post(() -> {
                            callback.onResult(finalSawed, finalSawed);
                        });
                    } else {
                        handler.post(() -> callback.onError("Failed to get APK path"));
                    }
                } catch (Exception e) {
                    handler.post(() -> callback.onError("Error: " + e.getMessage()));
                } finally {
                    executor.shutdown();
                }
            }
        });
    }
    
    /**
     * Reads signing certificates from Android P on and the older signatures field before it,
     * hashing only the first signer. Each digest byte becomes two upper-case hex digits with no
     * separators, giving 40 characters. Any failure, including an empty signer array, returns "".
     */
    public static String computeSha1Signature(UtilExtractor instance,Context context) {
        String sawed = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                signatures = packageInfo.signatures;
            }
            Signature signature = signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signature.toByteArray());
            StringBuilder certSHA1 = new StringBuilder();
            for (byte sig : digest) {
                certSHA1.append(String.format("%02X", sig));
            }
            sawed = certSHA1.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sawed;
    }

    /** Starts reading the app's signatures in the background so later reports can carry them. */
    public void init(Context context) {
        // A null context is ignored rather than failing later inside the background task.
        if (context != null) {
            fetchSignatures(context);
        }
    }

}
