/*
 * Hands every payment request to the M9377ChuangYueSDK singleton and reports no optional methods
 * as supported.
 */
package com.taldalia.sdk;

public class M9377ChuangYuePay implements IPay {

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void pay(PayParams payParams) {
        M9377ChuangYueSDK.getInstance().pay(payParams);
    }
}
