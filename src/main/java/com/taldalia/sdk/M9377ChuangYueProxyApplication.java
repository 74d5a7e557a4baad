/*
 * Hooks the application proxy lifecycle to start CYMasterSDK. onProxyAttachBaseContext must run
 * first because it stores the context that complatformInit uses to open the channel properties
 * asset. onProxyCreate then reads the orientation from that file and passes it, with debug on,
 * into the SDK config. The remaining callbacks do nothing or return null.
 */
package com.taldalia.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.rentetix.master.entity.CYMasterConfig;
import com.lib.cymaster.sdk.CYMasterSDK;
import com.taldalia.sdk.log.TaldaLiaLog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class M9377ChuangYueProxyApplication implements IApplicationListener {
    private static final String CONFIG_FILE_NAME = "taldalia_channel_config.properties";
    private static Context appContext;
    /**
     * true means landscape; it stays true unless the config file asks for portrait.
     */
    private Boolean screenDir = true;
    private String oritentation = "2";


    public M9377ChuangYueProxyApplication() {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        appContext = base;

        TaldaLiaLog.d("M9377ChuangYueProxyApplication onProxyAttachBaseContext");
    }

    @Override
    public void onProxyCreate() {
        TaldaLiaLog.d("M9377ChuangYueProxyApplication onCreate");

        EventHandler.getInstance().addListener(new IEventListener() {

            @Override
            public void onEvent(Context context, int id, boolean state, String info, Object obj) {
            }
        });

        // Runs before the config is built so that setLandscape sees the value read from the file.
        complatformInit();
        CYMasterConfig cyconfig = new CYMasterConfig();
        cyconfig.setLandscape(screenDir);
        cyconfig.setDebug(true);
        // Passes the host application held by TaldaLiaSDK rather than the stored base context.
        CYMasterSDK.getInstance().initApplication(TaldaLiaSDK.getInstance().getApplication(), cyconfig);
        TaldaLiaLog.d("onProxyCreate execute CYMasterSDK.getInstance().initApplication");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public Resources onProxyGetResource() {
        return null;
    }

    @Override
    public Object onProxyGetSystemService(String name) {
        return null;
    }

    public void complatformInit() {
        String props = CONFIG_FILE_NAME;

        try {
            TaldaLiaLog.d("complatformInit00...");

            Properties pro = new Properties();
            try (InputStreamReader reader = new InputStreamReader(appContext.getAssets().open(props), StandardCharsets.UTF_8)) {
                pro.load(reader);
            }
            oritentation = pro.getProperty("M9377_CHUANGYUE_ORIENTATION");

            // Only "1" means portrait; any other value, e.g. "2", means landscape. A missing file
            // or key throws into the catch below, which leaves screenDir at true.
            if (oritentation.equals("1")) {
                screenDir = false;// 竖屏

                TaldaLiaLog.d("竖屏");
            } else {
                screenDir = true;//横屏

                TaldaLiaLog.d("横屏");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TaldaLiaLog.d("complatformInit11...");
        TaldaLiaLog.d("M9377_CHUANGYUE_ORIENTATION = " + oritentation);
    }
}
