package com.taldalia.sdk.extension.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taldalia.sdk.log.TaldaLiaLog;

import org.json.JSONObject;

/**
 * Opens an app's detail page in a market app.
 */
public class MarketUtils {

    private static final MarketUtils tools = new MarketUtils();

    private MarketUtils() {
    }

    public static MarketUtils getTools() {
        return tools;
    }

    /**
     * args is either a package name or JSON {"packageName": .., "marketPackage": ..}. An empty
     * package name means this app. Without a market package the system picks the market.
     */
    public void launchAppDetail(Context context, String args) {
        if (context == null) {
            return;
        }
        String appPkg = args;
        String marketPkg = null;
        if (args != null && args.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(args);
                appPkg = json.optString("packageName");
                marketPkg = json.optString("marketPackage");
            } catch (Exception e) {
                TaldaLiaLog.e("launchAppDetail args: " + e);
            }
        }
        if (TextUtils.isEmpty(appPkg)) {
            appPkg = context.getPackageName();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            TaldaLiaLog.e("launchAppDetail failed: " + e);
        }
    }
}
