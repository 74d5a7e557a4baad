/*
 * Keeps one cached ServerApi and rebuilds it whenever the configured captcha host changes. To do
 * that, each getServerApi call reads the setting first and compares it with the base URL the cache
 * was built for. baseUrl reads the host through the application context, falls back to the default
 * address, and makes sure the URL ends in a slash.
 */
package com.cs.verificationcode.network;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the captcha ServerApi. The server address is the app setting "captchaHost"
 * (sdk.properties or manifest meta-data, read through CommonUtil); without it, ServerApi.BaseUrl.
 */
public class RetrofitUtils {

    private static final String HOST_KEY = "captchaHost";

    private static ServerApi serverApi;
    private static String serverApiBase;

    /**
     * Synchronized, so threads cannot interleave while building the client, and serverApi and
     * serverApiBase are only ever changed together here.
     */
    public static synchronized ServerApi getServerApi() {
        String base = baseUrl();
        if (serverApi == null || !base.equals(serverApiBase)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            serverApi = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ServerApi.class);
            serverApiBase = base;
        }
        return serverApi;
    }

    private static String baseUrl() {
        String host = null;
        // Until CSApplication.application is set, the setting cannot be read and the default
        // address is used.
        Context context = CSApplication.application;
        if (context != null) {
            Object value = CommonUtil.getValueFromProAndManif(context, HOST_KEY, "");
            host = value == null ? null : String.valueOf(value).trim();
        }
        if (TextUtils.isEmpty(host)) {
            host = ServerApi.BaseUrl;
        }
        // Retrofit rejects a base URL without a trailing slash, so a host ending in "/api" becomes
        // "/api/".
        return host.endsWith("/") ? host : host + "/";
    }
}
