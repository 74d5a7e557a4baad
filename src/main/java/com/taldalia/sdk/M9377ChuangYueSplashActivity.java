/*
 * Splash screen built on CYMasterSplashActivity that, once the splash ends, reads the game
 * activity's class name from the channel properties asset, starts that activity by reflection and
 * closes itself.
 */
package com.taldalia.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lib.cymaster.sdk.CYMasterSplashActivity;
import com.taldalia.sdk.log.TaldaLiaLog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class M9377ChuangYueSplashActivity extends CYMasterSplashActivity {

    private static final String CONFIG_FILE_NAME = "taldalia_channel_config.properties";

    @Override
    public void onSplashBefore(Context context, Bundle savedInstanceState) {

    }

    public M9377ChuangYueSplashActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TaldaLiaLog.d("complatformInit...");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSplashFinish() {
        TaldaLiaLog.d("complatformInit0...");

        // Used only if reading the properties file throws before the lookup below replaces it.
        String mainActivityName = "com.obmelor.fswy.GameMainActivity";
        try {
            Properties pro = new Properties();
            try (InputStreamReader reader = new InputStreamReader(this.getAssets().open(CONFIG_FILE_NAME), StandardCharsets.UTF_8)) {
                pro.load(reader);
            }
            // getProperty returns null when the key is absent, which makes Class.forName below
            // throw into its catch.
            mainActivityName = pro.getProperty("GAME_ACTIVITY_NAME");
        } catch (Exception e) {
            e.printStackTrace();
        }

        TaldaLiaLog.d("complatformInit2...");
        TaldaLiaLog.d("GAME_ACTIVITY_NAME = " + mainActivityName);

        try {
            // The name must resolve to a class in this app; if loading or starting it fails, the
            // exception is logged and the splash stays open because finish is skipped.
            Class<?> clazz = Class.forName(mainActivityName);
            Intent activityIntent = new Intent(this, clazz);
            startActivity(activityIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
