package com.taldalia.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;

import org.json.JSONArray;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Push tags and notification-click data (extended functions 7001-7004). No push service is
 * packaged, so tags are kept on the device (SharedPreferences "taldalia_push") and the click data
 * is the "push_data" extra of the intent that opened the game activity.
 */
public class TaldaLiaPush {

    private static final String PREFS = "taldalia_push";
    private static final String KEY_TAGS = "tags";
    private static final String EXTRA_PUSH_DATA = "push_data";

    private static TaldaLiaPush instance;

    private TaldaLiaPush() {
    }

    public static synchronized TaldaLiaPush getInstance() {
        if (instance == null) {
            instance = new TaldaLiaPush();
        }
        return instance;
    }

    /** Adds one tag. */
    public void setTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Set<String> tags = readTags();
        tags.add(tag.trim());
        saveTags(tags);
    }

    /** Replaces the tags with a comma-separated list. */
    public void setBatchTag(String tags) {
        Set<String> set = new LinkedHashSet<String>();
        if (tags != null) {
            for (String tag : tags.split(",")) {
                if (!tag.trim().isEmpty()) {
                    set.add(tag.trim());
                }
            }
        }
        saveTags(set);
    }

    /** The tags as a JSON array. */
    public void getTagList(ResultListener listener) {
        Context context = context();
        if (context == null) {
            listener.onFailResult(-1, "sdk not initialised");
            return;
        }
        listener.onSuccessResult(0, new JSONArray(readTags()).toString());
    }

    /** Click data of the notification that opened the game, or null. */
    public String getPushData() {
        Activity activity = TaldaLiaSDK.getInstance().getContext();
        if (activity == null || activity.getIntent() == null) {
            return null;
        }
        return activity.getIntent().getStringExtra(EXTRA_PUSH_DATA);
    }

    private Context context() {
        Context context = TaldaLiaSDK.getInstance().getContext();
        return context != null ? context : TaldaLiaSDK.getInstance().getApplication();
    }

    private Set<String> readTags() {
        Set<String> tags = new LinkedHashSet<String>();
        Context context = context();
        if (context == null) {
            return tags;
        }
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TAGS, "");
        for (String tag : saved.split(",")) {
            if (!tag.isEmpty()) {
                tags.add(tag);
            }
        }
        return tags;
    }

    private void saveTags(Set<String> tags) {
        Context context = context();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TAGS, TextUtils.join(",", tags));
        editor.apply();
    }
}
