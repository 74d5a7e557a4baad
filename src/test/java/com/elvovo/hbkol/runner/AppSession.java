package com.elvovo.hbkol.runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** One run of the app under Robolectric: launch, then the typed steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HostMediaDrm.class, HostResources.class, HostWechatQr.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppSession {

    @Test
    public void run() {
        Host host = new Host(System.out);
        String[] steps = System.getProperty(AppRunner.STEPS, "").split("\n");
        int i = 0;
        // "loghelper STATE" lines first: the helper app is on the phone before the app starts
        for (; i < steps.length && steps[i].trim().startsWith("loghelper "); i++) {
            HostLogHelper.install(steps[i].trim().split("\\s+")[1]);
            System.out.println("host> log helper app installed, answering " + steps[i].trim().split("\\s+")[1]);
        }
        if (!host.launch()) {
            return;
        }
        for (; i < steps.length; i++) {
            if (!host.step(steps[i])) {
                break;
            }
        }
        host.close();
    }
}
