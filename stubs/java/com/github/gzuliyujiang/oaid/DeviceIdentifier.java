// Stand-in for com.github.gzuliyujiang.oaid.DeviceIdentifier (Android_CN_OAID). The OAID comes
// from a phone vendor's id service; this host has none, so the synchronous lookup finds nothing
// and returns "", as the library does on devices without a supported service.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceIdentifier {

    private DeviceIdentifier() {
    }

    public static String getOAID(Context context) {
        return "";
    }
}
