/*
 * Adapts a CYMasterGotPayInfo callback to the Bundle callback the game expects. On success the
 * order id goes under key_order_id, the same key channelPay uses, and a failure passes the
 * original error through unchanged.
 */
package com.lib.cymaster.sdk;

import android.os.Bundle;

import com.rentetix.master.callback.CYMasterCallBack;
import com.rentetix.master.entity.CYMasterErrorInfo;
import com.rentetix.master.entity.pay.CYMasterGotPayInfo;

class PayInfoCallBack implements CYMasterCallBack<CYMasterGotPayInfo> {
    final CYMasterCallBack<Bundle> masterPayCallBack;

    PayInfoCallBack(CYMasterCallBack<Bundle> masterPayCallBack) {
        this.masterPayCallBack = masterPayCallBack;
    }

    @Override
    public void onSuccess(CYMasterGotPayInfo csMasterGotPayInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("key_order_id", csMasterGotPayInfo.getOrderId());
        masterPayCallBack.onSuccess(bundle);
    }

    @Override
    public void onFailed(CYMasterErrorInfo masterErrorInfo) {
        masterPayCallBack.onFailed(masterErrorInfo);
    }
}
