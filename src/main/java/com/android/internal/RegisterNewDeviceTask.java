package com.android.internal;

import android.content.Context;
import android.text.TextUtils;

import com.sy.check.plugin.SYRiskControl;

/**
 * Start-up task: a device the server has not yet accepted (no stored token) is registered now.
 */
public class RegisterNewDeviceTask implements Runnable {
    private final Context context;

    public RegisterNewDeviceTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(RiskServerState.getInstance().deviceToken)) {
            // known device: SYRiskControl queues the registration with its token itself
            return;
        }
        RiskRequestParams.newSession();
        String extraId = SYRiskControl.getInstance().getExtraId();
        new DeviceRegistrationTask("", RiskRequestParams.build(context, extraId),
                new RegistrationAnswerHandler(RiskState.getInstance(), context)).run();
    }
}
