/*
 * Default payment implementation: every method name is reported as supported, and pay only shows a
 * developer toast on the SDK singleton's context, without reading the pay parameters.
 */
package com.taldalia.sdk.impl;

import com.taldalia.sdk.IPay;
import com.taldalia.sdk.PayParams;
import com.taldalia.sdk.SDKTools;
import com.taldalia.sdk.TaldaLiaSDK;

public class SimpleDefaultPay implements IPay {
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams data) {
        SDKTools.showDevelopToast(TaldaLiaSDK.getInstance().getContext(), "SDK支付方法调用成功，请检查支付信息以及进行到账测试！");
    }
}
