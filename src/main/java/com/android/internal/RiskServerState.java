/*
 * Holds the risk server address and device token in a lazily created singleton. getInstance calls
 * load every time, but load reads the preferences only once, and only after SYRiskControl has a
 * context; until then each call retries. save writes both values back to the same preferences, so
 * a token issued at registration is there on the next start.
 */
package com.android.internal;

import com.cs.csgamesdk.util.CommonUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sy.check.plugin.SYRiskControl;


/**
 * Persistent state of the risk SDK (preferences "sy_risk_control"): the server base address ending
 * in '/', set by setDomainName or else taken from the setting "riskHost" (asset sdk.properties,
 * then manifest meta-data), and the device token the server issued.
 */
public class RiskServerState {
    private static final String PREFS = "sy_risk_control";
    private static volatile RiskServerState instance;
    /**
     * Set only once a context was found, so a load tried too early is retried by the next
     * getInstance.
     */
    private boolean loaded;

    public volatile String baseUrl = "";
    public volatile String deviceToken = "";

    public static RiskServerState getInstance() {
        if (instance == null) {
            synchronized (RiskServerState.class) {
                if (instance == null) {
                    instance = new RiskServerState();
                }
            }
        }
        // Runs on every call, but after the first successful load the loaded flag makes it return
        // at once.
        instance.load();
        return instance;
    }

    /** Saves the address and token. */
    public void save() {
        Context context = context();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("domain", baseUrl == null ? "" : baseUrl)
                .putString("token", deviceToken == null ? "" : deviceToken)
                .apply();
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        Context context = context();
        if (context == null) {
            return;
        }
        loaded = true;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A value already set in memory wins over the stored one.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = sp.getString("domain", "");
        }
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = sp.getString("token", "");
        }
        // The configured host is read only when neither memory nor preferences hold an address.
        if (TextUtils.isEmpty(baseUrl)) {
            String host = CommonUtil.getValueFromProAndManif(context, "riskHost", "");
            if (!TextUtils.isEmpty(host)) {
                if (!host.startsWith("http://") && !host.startsWith("https://")) {
                    host = "https://" + host;
                }
                baseUrl = host.endsWith("/") ? host : host + "/";
            }
        }
    }

    private static Context context() {
        Context context = SYRiskControl.getInstance().getContext();
        // The application context is preferred so the preferences are not tied to an activity.
        return context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

}
