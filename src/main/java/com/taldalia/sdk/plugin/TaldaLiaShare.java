/*
 * Builds a system share intent from ShareParams. share first stores the fields as JSON in MidData.
 * It then joins the title, content, summary and source URL into the text and attaches a local
 * video or a local image when that file exists. Last, it opens a chooser titled with the app name.
 * It needs TaldaLiaSDK to hold an activity; JSON and launch failures are only logged.
 */
package com.taldalia.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.taldalia.sdk.ShareParams;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.extension.plugin.data.MidData;
import com.taldalia.sdk.log.TaldaLiaLog;

import org.json.JSONObject;

import java.io.File;

/**
 * Share entry (extended function 8001). No share SDK is packaged, so the content goes to the
 * system share sheet: text (title, content, link) and, when given, a local image or video file.
 * The shared content is kept as JSON in MidData for extended function 8002.
 */
public class TaldaLiaShare {

    private static TaldaLiaShare instance;

    private TaldaLiaShare() {
    }

    public static synchronized TaldaLiaShare getInstance() {
        if (instance == null) {
            instance = new TaldaLiaShare();
        }
        return instance;
    }

    public void share(ShareParams params) {
        Activity activity = TaldaLiaSDK.getInstance().getContext();
        if (activity == null || params == null) {
            TaldaLiaLog.e("share: sdk not initialised or no params");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("shareType", params.getShareType());
            data.put("title", params.getTitle());
            data.put("content", params.getContent());
            data.put("sourceUrl", params.getSourceUrl());
            data.put("imageUrl", params.getImageUrl());
            data.put("localUrl", params.getLocalUrl());
            data.put("videoPath", params.getVideoPath());
            data.put("extension", params.getExtension());
            // The JSON is stored before the intent is built, so it is kept even when the share
            // sheet fails to open.
            MidData.setShareData(data.toString());
        } catch (Exception e) {
            TaldaLiaLog.e("share data: " + e);
        }

        StringBuilder text = new StringBuilder();
        appendLine(text, params.getTitle());
        appendLine(text, params.getContent());
        appendLine(text, params.getSummary());
        appendLine(text, params.getSourceUrl());

        Intent intent = new Intent(Intent.ACTION_SEND);
        // A video path takes precedence over the local image path: with both set the video is
        // sent, and with only localUrl set the image is sent.
        String file = !TextUtils.isEmpty(params.getVideoPath()) ? params.getVideoPath() : params.getLocalUrl();
        // A path to a file that does not exist falls back to a text-only share.
        if (!TextUtils.isEmpty(file) && new File(file).exists()) {
            // The MIME type depends on which path was picked, found by comparing the chosen path
            // with the video path.
            intent.setType(file.equals(params.getVideoPath()) ? "video/*" : "image/*");
            // From Android 7 on, the receiving app reads the file through the SDK's FileProvider.
            intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".sdk.fileprovider", new File(file))
                    : Uri.fromFile(new File(file)));
            // The read grant lets the receiving app open the content URI handed out by the
            // provider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(params.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        }
        try {
            activity.startActivity(Intent.createChooser(intent, params.getAppName()));
        } catch (Exception e) {
            TaldaLiaLog.e("share failed: " + e);
        }
    }

    /**
     * Skips null and empty values and puts a newline only between kept values: title "A", empty
     * content and link "u" give "A\nu".
     */
    private static void appendLine(StringBuilder sb, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(value);
        }
    }
}
