// Stand-in for com.github.gzuliyujiang.oaid.DeviceID (Android_CN_OAID). No vendor id service is
// present on this host, so the asynchronous lookup reports an error, as the library does when the
// device's OAID service is unsupported.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;

public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        if (getter == null) {
            return;
        }
        getter.onOAIDGetError(new UnsupportedOperationException(
                "OAID is not supported on this device: " + Build.MANUFACTURER + " " + Build.MODEL));
    }
}
