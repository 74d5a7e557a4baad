package com.obmelor.fswy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.fendavel.tools.ApplicationInformationUtils;
import com.taldalia.sdk.TaldaLiaSDK;
import com.unity3d.player.AndroidInterface;

/**
 * The game activity started by the splash screen. It is the Unity bridge (AndroidInterface), sets
 * up the device/permission helper UnityPlayerActivityAdapter and passes activity results to the
 * SDK, which AndroidInterface does not.
 */
public class GameMainActivity extends AndroidInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        UnityPlayerActivityAdapter.getInstance().initialize(this, isDebug, getChannelId(), getSubChannelId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaldaLiaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /** Channel id from the channel config. */
    public String getChannelId() {
        return String.valueOf(TaldaLiaSDK.getInstance().getCurrChannelId());
    }

    /** Sub-channel id from the channel config. */
    public String getSubChannelId() {
        return TaldaLiaSDK.getInstance().getSubChannelId();
    }

    /** The device string of the device-id service, or the Android id while it has none. */
    public String getDeviceId_2() {
        String devStr = null;
        try {
            devStr = ApplicationInformationUtils.getInstance().getDevStr(this);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(devStr)) {
            devStr = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return devStr == null ? "" : devStr;
    }
}
