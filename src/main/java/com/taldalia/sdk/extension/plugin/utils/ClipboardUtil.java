/*
 * Writes plain text to the system clipboard and reads text from it, turning a missing context,
 * clipboard or clip, and any exception, into false or null rather than a throw.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    /** Puts text on the clipboard; false when there is no context or clipboard. */
    public static boolean write(Context context, String text) {
        // A null text is refused as well as a null context, so false does not only mean a missing
        // clipboard.
        if (context == null || text == null) {
            return false;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return false;
            }
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The clipboard's first item as text, or null. */
    public static String read(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null || !cm.hasPrimaryClip()) {
                return null;
            }
            ClipData clip = cm.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return null;
            }
            // coerceToText turns a non-text item such as a Uri or intent into text, so a result
            // does not prove the clip was plain text.
            CharSequence text = clip.getItemAt(0).coerceToText(context);
            return text == null ? null : text.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
