package com.taldalia.sdk.extension.plugin.data;

/**
 * Process-wide cache of plugin data: the privacy agreement info from the TaldaLia server and the
 * last shared content.
 */
public class MidData {

    private static String privacyData;
    private static String shareData;

    public static String getPrivacyData() {
        return privacyData;
    }

    public static void setPrivacyData(String data) {
        privacyData = data;
    }

    public static String getShareData() {
        return shareData;
    }

    public static void setShareData(String data) {
        shareData = data;
    }
}
