// Stand-in for com.bytedance.sdk.open.douyin.DouYinOpenApiFactory (Douyin open SDK). The Douyin
// app is not on this host, so the api this factory makes plays it: a sign-in or share request is
// answered at once, computed from the request, by starting the entry activity the request names
// (default <package>.douyinapi.DouYinEntryActivity) with the answer in the intent; handleIntent in
// that activity reads it back. The signed-in Douyin user is one open id kept per app install;
// the auth code is "<openId>.<16 hex digits of SHA-256 over openId|clientKey|scope|state>".
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerManager;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DouYinOpenApiFactory {

    private static final String TAG = "DouYinOpenApi";
    private static final int SHARE_OK = 20000;
    private static final int SHARE_BAD_PARAMS = 20005;

    private static final String EXTRA_TYPE = "douyin_stand_in.type";
    private static final String EXTRA_CODE = "douyin_stand_in.error_code";
    private static final String EXTRA_MSG = "douyin_stand_in.error_msg";
    private static final String EXTRA_AUTH_CODE = "douyin_stand_in.auth_code";
    private static final String EXTRA_STATE = "douyin_stand_in.state";
    private static final String EXTRA_GRANTED = "douyin_stand_in.granted_permissions";
    private static final String TYPE_AUTH = "auth";
    private static final String TYPE_SHARE = "share";

    private static volatile boolean debuggable;
    private static volatile DouYinOpenSDKConfig config;

    public static void setDebuggable(boolean debug) {
        debuggable = debug;
    }

    public static void initConfig(DouYinOpenSDKConfig sdkConfig) {
        config = sdkConfig;
        if (sdkConfig != null && sdkConfig.isAutoStartTracker()) {
            OpenTrackerManager.start();
        }
    }

    public static DouYinOpenApi create(Activity activity) {
        return activity == null ? null : new Api(activity);
    }

    private static final class Api implements DouYinOpenApi {
        private final Activity activity;

        Api(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean handleIntent(Intent intent, IApiEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            String type = intent.getStringExtra(EXTRA_TYPE);
            BaseResp resp;
            if (TYPE_AUTH.equals(type)) {
                Authorization.Response r = new Authorization.Response();
                r.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
                r.state = intent.getStringExtra(EXTRA_STATE);
                r.grantedPermissions = intent.getStringExtra(EXTRA_GRANTED);
                resp = r;
            } else if (TYPE_SHARE.equals(type)) {
                resp = new ShareToContact.Response();
            } else {
                handler.onErrorIntent(intent);
                return false;
            }
            resp.errorCode = intent.getIntExtra(EXTRA_CODE, -1);
            resp.errorMsg = intent.getStringExtra(EXTRA_MSG);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean authorize(Authorization.Request request) {
            if (request == null) {
                return false;
            }
            Intent answer = new Intent();
            answer.putExtra(EXTRA_TYPE, TYPE_AUTH);
            answer.putExtra(EXTRA_STATE, request.state);
            if (TextUtils.isEmpty(request.scope)) {
                answer.putExtra(EXTRA_CODE, -1);
                answer.putExtra(EXTRA_MSG, "scope is empty");
            } else {
                String openId = openId(activity);
                String clientKey = config == null || config.getClientKey() == null ? "" : config.getClientKey();
                String digest = sha256Hex(openId + "|" + clientKey + "|" + request.scope + "|" + request.state);
                answer.putExtra(EXTRA_CODE, BaseResp.ERROR_CODE_OK);
                answer.putExtra(EXTRA_AUTH_CODE, openId + "." + digest.substring(0, 16));
                answer.putExtra(EXTRA_GRANTED, request.scope);
            }
            return deliver(request, answer);
        }

        @Override
        public boolean isAppInstalled() {
            // This stub always returns true, while the Douyin SDK checks whether the Douyin app is
            // actually installed.
            return true;
        }

        @Override
        public boolean isAppSupportShareToContacts() {
            // This stub always returns true, while the Douyin SDK checks whether the installed
            // Douyin app supports sharing to contacts.
            return true;
        }

        @Override
        public boolean shareToContacts(ShareToContact.Request request) {
            if (request == null) {
                return false;
            }
            boolean hasImage = request.mMediaContent != null && request.mMediaContent.mMediaObject != null
                    && request.mMediaContent.mMediaObject.mImagePaths != null
                    && !request.mMediaContent.mMediaObject.mImagePaths.isEmpty();
            boolean hasLink = request.htmlObject != null && !TextUtils.isEmpty(request.htmlObject.getHtml());
            Intent answer = new Intent();
            answer.putExtra(EXTRA_TYPE, TYPE_SHARE);
            if (hasImage || hasLink) {
                answer.putExtra(EXTRA_CODE, SHARE_OK);
                answer.putExtra(EXTRA_MSG, "");
            } else {
                answer.putExtra(EXTRA_CODE, SHARE_BAD_PARAMS);
                answer.putExtra(EXTRA_MSG, "nothing to share");
            }
            return deliver(request, answer);
        }

        /** Starts the entry activity of the request's app with the answer. */
        private boolean deliver(BaseReq request, Intent answer) {
            String entry = TextUtils.isEmpty(request.callerLocalEntry)
                    ? activity.getPackageName() + ".douyinapi.DouYinEntryActivity"
                    : request.callerLocalEntry;
            answer.setComponent(new ComponentName(activity.getPackageName(), entry));
            try {
                activity.startActivity(answer);
                if (debuggable) {
                    Log.d(TAG, "answered " + answer.getStringExtra(EXTRA_TYPE) + " to " + entry);
                }
                return true;
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot start " + entry + ": " + e);
                return false;
            }
        }
    }

    /** The open id of the Douyin user signed in on this install. */
    private static synchronized String openId(Context context) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences("douyin_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("open_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("open_id", id).apply();
        }
        return id;
    }

    private static String sha256Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
