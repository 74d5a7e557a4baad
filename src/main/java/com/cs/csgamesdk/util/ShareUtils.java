/*
 * Sends text with an ACTION_SEND intent. A recognised channel sends it straight to that client's
 * package, but only after checking that the package is installed. Any other channel opens the
 * system chooser. If starting the activity fails, a toast is shown instead of an exception.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shares plain text through the system share sheet, aimed at one client app when the channel
 * names one ("wechat"/"wx" = WeChat, "qq" = QQ) and it is installed.
 */
public class ShareUtils {

    public static void shareText(Context context, String channel, String text) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A null text is sent as an empty string, so the extra is never null.
        intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Channel names match ignoring case; any other channel, null included, leaves pkg null and
        // so takes the chooser branch.
        String pkg = null;
        if ("wechat".equalsIgnoreCase(channel) || "wx".equalsIgnoreCase(channel)) {
            pkg = "com.tencent.mm";
        } else if ("qq".equalsIgnoreCase(channel)) {
            pkg = "com.tencent.mobileqq";
        }
        try {
            if (!TextUtils.isEmpty(pkg)) {
                if (!CheckClientUtil.isAppInstalled(context, pkg)) {
                    Toast.makeText(context, "未安装对应的应用", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.setPackage(pkg);
                context.startActivity(intent);
            } else {
                Intent chooser = Intent.createChooser(intent, "分享到");
                // The chooser is a new intent wrapping the first, so it needs the NEW_TASK flag of
                // its own.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
        } catch (Exception e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
