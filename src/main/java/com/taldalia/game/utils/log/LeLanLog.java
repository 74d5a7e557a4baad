package com.taldalia.game.utils.log;

import com.taldalia.sdk.log.TaldaLiaLog;

/**
 * Float-ball module log; printed under the SDK's switch (TaldaLiaLog.DEBUGModel).
 */
public class LeLanLog {
    public static void d(String msg) {
        TaldaLiaLog.d(msg);
    }
}
