/*
 * Answers install questions through the PackageManager. It gives the first install time of a
 * package chosen by a short key, checks one package's presence through the context held by the
 * TaldaLiaSDK singleton, and lists which RISK_PACKAGES are installed. getAppInstallTime and
 * isAppExist swallow failures. getPackagesInfo does not, so an exception from getInstalledPackages
 * reaches its caller.
 */
package com.fendavel.tools.utils.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.taldalia.sdk.TaldaLiaSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Install facts about well-known apps and risky tools.
 */
public class PackageInfoUtils {
    private static final String[] RISK_PACKAGES = {
            "com.topjohnwu.magisk", "de.robv.android.xposed.installer", "org.lsposed.manager",
            "com.saurik.substrate", "eu.chainfire.supersu", "com.cyjh.gundam", "com.touchsprite.android",
            "com.zhangkongapp.joke.bamboo", "com.xxAssistant", "org.sbtools.gamehack", "com.huluxia.gametools",
            "cn.mc.sq", "com.muzhiwan.gamehelper.memorymanager", "io.va.exposed", "com.lbe.parallel.intl",
            "com.excelliance.dualaid", "com.bly.dkplat"
    };

    /**
     * First install time (ms) of "wechat", "qq", "zhifubao", "taobao" or "oneself" (this app); 0
     * when not installed.
     */
    public static long getAppInstallTime(Context context, String which) {
        String pkg;
        // Unrecognised keys are used as the package name themselves, so a full package name also
        // works. A null key throws NullPointerException from the switch, before the try is
        // reached.
        switch (which) {
            case "wechat":
                pkg = "com.tencent.mm";
                break;
            case "qq":
                pkg = "com.tencent.mobileqq";
                break;
            case "zhifubao":
                pkg = "com.eg.android.AlipayGphone";
                break;
            case "taobao":
                pkg = "com.taobao.taobao";
                break;
            case "oneself":
                pkg = context.getPackageName();
                break;
            default:
                pkg = which;
                break;
        }
        try {
            // firstInstallTime is in epoch milliseconds and keeps the original install time across
            // updates. A missing package throws and yields 0.
            return context.getPackageManager().getPackageInfo(pkg, 0).firstInstallTime;
        } catch (Throwable e) {
            return 0;
        }
    }

    /** Whether the package is installed (checked with the SDK's context). */
    public static boolean isAppExist(String packageName) {
        try {
            // Relies on the SDK singleton already holding a context. A null context throws inside
            // the try and reads as not installed.
            Context context = TaldaLiaSDK.getInstance().getContext();
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Installed packages from the risk-tool list. */
    public static List<String> getPackagesInfo(Context context) {
        List<String> found = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            for (String risk : RISK_PACKAGES) {
                // Exact equality against every risk name. Installed package names are unique and
                // the list has no duplicates, so each match appears once, in installed-list order.
                if (risk.equals(info.packageName)) {
                    found.add(info.packageName);
                }
            }
        }
        return found;
    }
}
