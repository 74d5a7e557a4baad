/*
 * Abstract splash screen that asks for runtime permissions through JSPermissionUtil and hands
 * control to onSplashFinish once the utility's callback fires. The system's permission results are
 * routed back into the same utility so it can finish the flow it started.
 */
package com.lib.cymaster.sdk;

import android.os.Bundle;
import android.util.Log;

import com.cs.csgamesdk.activity.JSActivity;
import com.rentetix.master.callback.JSPermissionCallBack;
import com.rentetix.master.utils.JSPermissionUtil;
import com.rentetix.master.utils.LogUtil;

public abstract class CYMasterSplashActivity extends JSActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermission() {
        Log.e("examplevendor libMaster", "-----onRequestPermission-----");
        // The callback runs onSplashFinish on this activity, so subclasses reach their finish step
        // only after the permission flow reports back.
        JSPermissionUtil.initPermission(this, "chuangyue",new JSPermissionCallBack() {
            @Override
            public void onPermission() {
                Log.e("examplevendor libMaster", "-----onPermission-----");
                CYMasterSplashActivity.this.onSplashFinish();
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("==========CYMasterActivity onRequestPermissionsResult==========" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding after super gives JSPermissionUtil the outcome of the requests it started in
        // onRequestPermission.
        JSPermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
