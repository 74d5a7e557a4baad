package com.elvovo.hbkol.runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** One run of the app under Robolectric: launch, then the typed steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HostMediaDrm.class, HostResources.class})
public class AppSession {

    @Test
    public void run() {
        Host host = new Host(System.out);
        if (!host.launch()) {
            return;
        }
        for (String step : System.getProperty(AppRunner.STEPS, "").split("\n")) {
            if (!host.step(step)) {
                break;
            }
        }
        host.close();
    }
}
